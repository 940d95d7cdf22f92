/*
 * Screen that lists nearby places through an AllNearPlaceListFragment, which onCreate puts in
 * place synchronously under TAG_PLACE_LIST. completeSetFragment sets up the action bar and hides
 * the entry footer, then raises mInitFlag so that the next onResume skips reinitializing the
 * views. onResume sets the common business code, starts a server-time check, clears the selected
 * place, and restarts the fragment's nearby search when the activity returns in the middle of a
 * search. The back key, either button of the failed-search dialog, and a denied location
 * permission all go to backMajiDetail. That method resets the search state to 0 and finishes the
 * activity.
 */
package jp.co.solnevan.majibu.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.fragment.AllNearPlaceListFragment;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * 店舗を選択する画面のActivity
 *
 */
public class AllNearPlaceListActivity extends AbstractFragmentActivity implements
		ActionBar.Callbacks, View.OnClickListener, MajibuAlertDialogFragment.OnDialogButtonClickListener {

	/**
	 * The log tag differs from the class name, so log output from this screen appears under
	 * "PlaceListActivity".
	 */
	private static final String TAG = "PlaceListActivity";

	/**
	 * 失敗ダイアログのタグ
	 */
	public static final String TAG_FAILED_SEARCH_AROUND = "tag_failed_search_around";

	/** PlaceListFragmentのtag */
	private static final String TAG_PLACE_LIST = "tag_place_list";

    // パーミッションコード
    private final static int REQUEST_PERMISSION_ACCESS_LOCATION = 2; // 位置情報取得許可

	private Context mContext;
	private FragmentManager mFragmentManager;
	// 初期化済みフラグ
	private boolean mInitFlag;
	// onCreate実行時をtrueにする
	private boolean mOnCreateFlag;
	// エントリー成功画面からの起動か
	private boolean mIsFromEntry;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_place_list_body);
		// Context
		mContext = this;
		// FragmentManager
		mFragmentManager = getFragmentManager();
		mOnCreateFlag = true;

		// インテントデータ取得
		Intent intent = getIntent();
		// A missing intent is treated as an invalid transition and stops creation with
		// IllegalStateException.
		if (intent == null) {
			LogUtil.d(TAG, "onCreate() Intent is null. 不正遷移エラー");
			throw new IllegalStateException();
		}
		mIsFromEntry = intent.getBooleanExtra("from_entry", false);
		LogUtil.d(TAG, "エントリ成功から起動: " + mIsFromEntry);
		// 選択店舗をクリア
		MajibuApplication.getMajiState().setPlaceId(null);

		// Fragment差し替え処理
		setFragment();
	}

	@Override
	protected void onResume() {
		// 共通のphpが使えるように業種コードを切り替える
		MajibuApplication.getMajiState().setShubetsuCd(this.getString(R.string.shubetsucd_common));

		super.onResume();
		LogUtil.d("PermissionTest", "PlaceListActivity onResume ");

		// 端末時刻とサーバ時刻の確認
		MajibuUtils.execAsync(new GetServerCurrentDateTask(this), null);

		// 選択店舗をクリア
		MajibuApplication.getMajiState().setPlaceId(null);

		// ViewInit
		if (!mInitFlag) {
			// 呼び出しActivityを確認
			String calledActivity = SharedPreferencesUtils.getCalledActivity(mContext);
			// The stored caller name is also a way to mark an entry-screen launch; initViewLayout
			// then removes it, so it is read only once.
			if (".activity.MajiEntryActivity".equals(calledActivity)) {
				mIsFromEntry = true;
				LogUtil.d(TAG, "エントリ成功から起動");
			}

			initViewLayout();
		}
		// A searching state of 1 that survives a pause restarts the search. For example, if the
		// user leaves mid-search and comes back, onCreate does not run again, mOnCreateFlag is
		// false, the state is still 1, and startSearchAround is called.
		if (!mOnCreateFlag && MajibuApplication.getMajiState().getSearchingAroundState() == 1) {
			// 近くのお店検索中に別アプリに遷移後復帰する際に
			// 再度近くのお店の検索を実行
			LogUtil.d(TAG, "近くのお店検索中から復帰したのでリトライ");
			((AllNearPlaceListFragment) mFragmentManager.findFragmentByTag(TAG_PLACE_LIST)).startSearchAround();
		}

		// Both flags are cleared after every resume, so each skip or retry applies to one resume
		// only.
		mOnCreateFlag = false;
		mInitFlag = false;
	}

	@Override
	public void onPause() {
		// MajiStateEntityを保存
		MajibuUtils.saveMajiStateEntity(mContext);

		super.onPause();
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.solnevan.majibu.ui.ActionBar.Callbacks#onActionButtonClick(android.view.View)
	 */
	@Override
	public void onActionButtonClick(final View v) {
		switch (v.getId()) {
		case R.id.actionbar_share :
			// SNSで誘う（業種コードとファクターコードをここでセット）
			MajibuUtils.showShareMenu(this, MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common), "sns_top_tw"));
			// Opening the share menu pauses this activity; the flag keeps the views from being
			// reinitialized on the resume that follows.
			mInitFlag = true;
			break;
		case R.id.actionbar_introduction:
			// アプリの紹介
			MajibuUtils.showHowToModal(this);
			break;
		case R.id.actionbar_back :
			// 詳細画面戻る
			backMajiDetail();
			break;
		default:
			break;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// エントリーボタン
		case R.id.common_entry_footer_entry_button :
			// The search state is reset before leaving for the entry screen, so coming back does
			// not trigger the mid-search retry in onResume.
			MajibuApplication.getMajiState().setSearchingAroundState(0);
			MajibuUtils.showMajiEntry(this);
			break;
		default :
		}
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment.OnDialogButtonClickListener#onPositiveButtonClick(java.lang.String)
	 */
	@Override
	public void onPositiveButtonClick(final String tag) {
		if (TAG_FAILED_SEARCH_AROUND.equals(tag)) {
			// マジ詳細画面に戻る
			backMajiDetail();
		}
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment.OnDialogButtonClickListener#onNegativeButtonClick(java.lang.String)
	 */
	@Override
	public void onNegativeButtonClick(final String tag) {
		if (TAG_FAILED_SEARCH_AROUND.equals(tag)) {
			// マジ詳細画面に戻る
			backMajiDetail();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK :
			LogUtil.d(TAG, "Clicked BackKey");
			backMajiDetail();
			// Back is handled here by finishing through backMajiDetail, and the key is not passed
			// to the superclass.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        // Each permission result is checked; a denied fine-location permission returns early
        // without calling super, and anything else falls through to start the search.
        switch (requestCode) {
            case REQUEST_PERMISSION_ACCESS_LOCATION:
                for (int i = 0 ; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];

                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            LogUtil.d("PermissionTest", "onRequestPermissionsResult : ACCESS_FINE_LOCATION");
                            LogUtil.d("PermissionTest", "onRequestPermissionsResult grantResult : " + grantResult);
                            LogUtil.d("PermissionTest", "onRequestPermissionsResult checkSelfPermission : "
                                    + ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));
                            LogUtil.d("PermissionTest", "onRequestPermissionsResult shouldShowRequestPermissionRationale : "
                                    + ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION));
                            // Both the reported result and a fresh self-check must be non-granted,
                            // so a permission that was granted in the meantime still counts as
                            // allowed. For example, with grantResults {PERMISSION_DENIED} and a
                            // self-check that is still denied, the activity finishes; when a
                            // rationale should not be shown, a toast explains the error first.
                            if (grantResult != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    LogUtil.d("PermissionTest", "shouldShowRequestPermissionRationale : ACCESS_FINE_LOCATION OK");

                                    backMajiDetail();

                                } else {
                                    LogUtil.d("PermissionTest", "shouldShowRequestPermissionRationale : ACCESS_FINE_LOCATION NG");
                                    Toast.makeText(this, getString(R.string.permission_error_grant_access_location), Toast.LENGTH_LONG).show();

                                    backMajiDetail();
                                }
                                return;
                            }
                            LogUtil.d("PermissionTest", "onRequestPermissionsResult : ACCESS_FINE_LOCATION OK");
                            break;
                    }
                }

                // 許可が取れたので近くのお店一覧を取得する
                LogUtil.d("PermissionTest", "onRequestPermissionsResult to startSearchAround");
                ((AllNearPlaceListFragment) mFragmentManager
                        .findFragmentByTag(TAG_PLACE_LIST)).startSearchAround();
                // Reached only when no denied fine-location entry caused an early return,
                // including when the results contain no fine-location entry at all.
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	/**
	 * PlaceListFragmentをセットする
	 */
	private void setFragment() {

		// Fragmentの差し替え
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Fragment作成
		Fragment fragment = AllNearPlaceListFragment.newInstance();
		// Fragmentセット
		transaction.replace(R.id.place_list_fragment_container, fragment, TAG_PLACE_LIST);
		// コミット
		transaction.commit();
		// Running the transaction at once makes the fragment findable by TAG_PLACE_LIST right
		// away, which the casts in onResume and onRequestPermissionsResult rely on.
		mFragmentManager.executePendingTransactions();
	}

	/**
	 * ActionBarをセットする
	 */
	private void setActionBar() {

		// The action bar is a custom view found in the layout; it reports taps to
		// onActionButtonClick through setCallbacks.
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		// 背景色
		actionBar.setBgColor(Color.WHITE);
		// ロゴパターン
		actionBar.setLogo(MajibuConstants.MajiLogoPattern.NONE.getIconDrawableId());
		// 戻るボタンパターン
		actionBar.setBackButton(R.drawable.action_back);
		// 戻るボタン表示フラグ
		actionBar.setShowBackEnabled(true);
		// 紹介ボタン表示フラグ
		actionBar.setShowIntroductionButton(false);
		// シェアボタン表示フラグ
		actionBar.setShowShareEnabled(true);
		// リスナー登録
		actionBar.setCallbacks(this);
	}

    /**
     * ViewをInitする
     */
    private void initViewLayout() {

        // 呼び出しActivityを削除
        SharedPreferencesUtils.removeCalledActivity(mContext);

        // The list container is made visible while the whole entry footer is hidden, so this
        // screen shows only the place list.
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.place_list_fragment_container);
        containerLayout.setVisibility(View.VISIBLE);

        RelativeLayout entryContainer = (RelativeLayout) findViewById(R.id.common_entry_footer_layout);
        LinearLayout alreadyEntryLayout = (LinearLayout) findViewById(R.id.common_entry_footer_already_entry_layout);
        TextView alreadyEntryLabel = (TextView) findViewById(R.id.common_entry_footer_already_entry_label);
        RelativeLayout entryButton = (RelativeLayout) findViewById(R.id.common_entry_footer_entry_button);

        // エントリーフッターを非表示
        entryContainer.setVisibility(View.GONE);
        alreadyEntryLayout.setVisibility(View.GONE);
        alreadyEntryLabel.setVisibility(View.GONE);
        // The footer button loses its click listener as well as its visibility.
        entryButton.setOnClickListener(null);
        entryButton.setVisibility(View.GONE);
    }

	/**
	 * DispatcherやListenerなどのインスタンスを作り直す
	 */
	private void initDispatcher() {
		// ViewInit
		initViewLayout();
		// ViewInit済み
		mInitFlag = true;
	}

	/**
	 * マジ詳細画面に戻る
	 */
	private void backMajiDetail() {
		LogUtil.d(TAG, "マジ詳細画面に戻る");

		// Resetting the state to 0 keeps a later resume from restarting the nearby search.
		MajibuApplication.getMajiState().setSearchingAroundState(0);

		// Several paths can call this method, for example the back key and a dialog button; the
		// isFinishing guard calls finish only once.
		if (!this.isFinishing()) {
			this.finish();
		}
	}

	/**
	 * セットフラグメントの処理を完了させる
	 */
	public void completeSetFragment() {
		// The action bar is set up and the views initialized; initDispatcher also raises
		// mInitFlag, so the following onResume skips initViewLayout.
		setActionBar();
		initDispatcher();
	}

}
