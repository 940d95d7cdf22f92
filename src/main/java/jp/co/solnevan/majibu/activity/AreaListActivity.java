/*
 * Shows an area-selection screen: an area list fragment above an entry footer whose state depends
 * on the stored entry info for the current shubetsu code. onCreate resolves mShubetsuCd, clears
 * the place ID in the shared maji state and adds AreaListFragment. setCompleteFragmentListener
 * sets up the action bar and, when an access token exists, builds the footer and sets mInitFlag.
 * onResume builds the footer only when mInitFlag is false and then clears the flag, so a build
 * made just before (or a return from the share menu) is not repeated. onPause saves the maji
 * state.
 */
package jp.co.solnevan.majibu.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.fragment.AreaListFragment;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * エリア選択画面
 *
 */
public class AreaListActivity extends AbstractFragmentActivity implements ActionBar.Callbacks,
			View.OnClickListener {


	/** ログ出力 */
	private static final String TAG = "AreaListActivity";

	/* フラグメントタグ */
	private static final String TAG_AREA_LIST = "tag_area_list";


	/** コンテキスト */
	private Context mContext;

	/** 種別CD */
	private String mShubetsuCd;

	/** フラグメントマネージャー */
	private FragmentManager mFragmentManager;

	/** 初期化フラグ */
	private boolean mInitFlag;

	/** エントリ成功から起動されたかどうか */
	private boolean mIsFromEntry;

	/** MajiEntryInfosDao */
	private MajiEntryInfosDao mMajiEntryInfosDao;

/******************************************************************************
 * 親クラスオーバーライド
 ******************************************************************************/

	/**
	 * 生成時
	 *
	 * @param savedInstanceState 保存された状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		// 親クラスコール
	   	super.onCreate(savedInstanceState);
	   	// カレントビュー
	   	setContentView(R.layout.activity_area_list_body);
		// コンテキスト取得
		mContext = this;
		// フラグメントマネージャー取得
		mFragmentManager = this.getFragmentManager();
		// Dao 生成
		mMajiEntryInfosDao = new MajiEntryInfosDao(mContext);
		// インテント
		Intent intent = getIntent();
		// All setup happens only with an intent; without one the activity throws instead of
		// showing a half-built screen.
		if (intent != null) {
			// マジ状態取得
			mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
			// An empty code, or one equal to the common shubetsu code, is replaced by the code
			// saved in shared preferences, so later lookups use a concrete shubetsu.
			if (StringUtil.isEmpty(mShubetsuCd) || mShubetsuCd.equals(getString(R.string.shubetsucd_common))) {
				mShubetsuCd = SharedPreferencesUtils.getShubetuCode(getApplicationContext());
			}
			// エントリ成功から起動されたかどうかを取得する
			mIsFromEntry = intent.getBooleanExtra("from_entry", false);
			LogUtil.d(TAG, "エントリ成功から起動: " + mIsFromEntry);
			// マジの場IDをクリア
			MajibuApplication.getMajiState().setPlaceId(null);
			// フラグメントトランザクション開始
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			// エリア一覧フラグメント追加
			AreaListFragment areaListFragment = AreaListFragment.newInstance();
			// The tag lets the fragment be found again later, and replace keeps the container to a
			// single list fragment.
			fragmentTransaction.replace(R.id.area_list_fragment_container, areaListFragment, TAG_AREA_LIST);
			// フラグメントトランザクション確定
			fragmentTransaction.commit();
		} else {
			LogUtil.d(TAG, "onCreate() Intent is null. 不正遷移エラー");
			// Rejects the launch outright instead of continuing with an unset mShubetsuCd.
			throw new IllegalStateException();
		}
	}

	/**
	 * 再開時の処理を行うメソッド
	 */
	@Override
	protected void onResume(){
	   	// 親クラスコール
	   	super.onResume();

	   	// サーバー日時を取得
		MajibuUtils.execAsync(new GetServerCurrentDateTask(this), null);

	   	// Skipped when setCompleteFragmentListener or the share button has already set mInitFlag
	   	// since the last resume.
	   	if (!mInitFlag) {
	   		// The preference records which activity launched this one; matching the entry activity
	   		// marks this start as coming from a successful entry.
	   		boolean isMajiEntry = ".activity.MajiEntryActivity".equals(SharedPreferencesUtils.getCalledActivity(mContext));
	   		if (isMajiEntry) {
	   			// エントリ成功からの起動
	   			mIsFromEntry = true;
	   			LogUtil.d(TAG, "エントリ成功から起動");
	   			// Removing the marker makes it apply to one resume only, so later resumes do not
	   			// show the success dialog again.
	   			SharedPreferencesUtils.removeCalledActivity(mContext);
	   		}
			LogUtil.d(TAG, "onResume() 未初期化時 マジチェックインクライアント取得非同期処理実行");
			initViewLayout();
	   	}
	   	// Clearing the flag on every resume means the skip applies to exactly one resume.
	   	mInitFlag = false;
	}

	/**
	 * 停止時の処理を行うメソッド
	 */
	@Override
	public void onPause() {
		// マジ状態を保存
		MajibuUtils.saveMajiStateEntity(mContext);
		// The maji state is saved before the superclass pause runs.
		super.onPause();
	}
/******************************************************************************
 * インターフェイス実装
 ******************************************************************************/

    @Override
	public void onActionButtonClick(View actionView) {
		// Dispatches on the tapped view ID; IDs other than these three are ignored.
		final int id = actionView.getId();
    	if (id == R.id.actionbar_back) {
			// バックボタン押下、マジ詳細画面に戻る
			backMajiDetail();
    	} else if (id == R.id.actionbar_share) {
			// The share text is looked up per shubetsu under the key sns_detail_tw.
			MajibuUtils.showShareMenu(this, MajibuUtils.getMajiStrings(mShubetsuCd, "sns_detail_tw"));
			// Setting the flag makes the next onResume, on returning from the share menu, skip
			// rebuilding the footer.
			mInitFlag = true;
    	} else if (id == R.id.actionbar_introduction) {
    		MajibuUtils.showHowToModal(this);
    	}
	}


	/**
	 * ビュータップ時のaction処理を行うメソッド.
	 * @param view view情報
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();

		// Only the footer entry button is handled here; it receives this listener only in the
		// not-entered footer state.
		if (id == R.id.common_entry_footer_entry_button) {
			// マジエントリ処理
			MajibuUtils.showMajiEntry(this);
		}
	}
/******************************************************************************
 * ライフサイクル
 ******************************************************************************/
	/**
	 * 戻るキーを押すと、前の画面の表示
	 * @return キーイベント
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
			LogUtil.d(TAG, "Clicked BackKey");
			backMajiDetail();
			// Back is handled by finishing this screen and returning without passing the event to
			// the superclass; all other keys fall through to super.
			return false;
        default:
        }
		return super.onKeyDown(keyCode, event);
	}
/******************************************************************************
 * アプリケーションロジック
 ******************************************************************************/
	/**
	 * アクションバー設定
	 */
	private void setActionBar() {
		// 背景色
		int colorPattern = MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd).getMainColor(this);
		// The background colour and logo are chosen from mShubetsuCd, so it must be resolved
		// before this runs.
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setBgColor(colorPattern);
		actionbar.setLogo(MajibuConstants.MajiLogoPattern.majiOf(this, mShubetsuCd).getIconDrawableId());
		actionbar.setBackButton(R.drawable.icon_hd_back);
		actionbar.setShareButton(R.drawable.icon_hd_share);
		// バックボタン使用可否
		actionbar.setShowBackEnabled(true);
		// はじめてのマジ使用可否
		List<ImagePathEntity> output = new ImagePathDao(this).
				getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd, 0);
		// The introduction button appears only when image paths exist for this shubetsu with
		// display ID 0; a null or empty result hides it.
		if (output == null || output.isEmpty()) {
			actionbar.setShowIntroductionButton(false);
		} else {
			actionbar.setShowIntroductionButton(true);
		}
		// シェアボタンの表示をする
		actionbar.setShowShareEnabled(true);
		// コールバック通知
		actionbar.setCallbacks(this);
	}

	/**
	 * 画面情報初期化
	 * 
	 */
	private void initViewLayout() {
		// マジ設定エンティティ
		MajiEntryInfosEntity infos = mMajiEntryInfosDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		// アクセストークンの確認
		boolean thereRikuponAccessToken = SharedPreferencesUtils.hasRikuponAccessToken(mContext);
		// An entry record without an access token is reset in storage, and its local status is set
		// to 0 so the footer below shows the not-entered state. For example, a record with status
		// 1 and no token ends up showing the entry button.
		if (infos != null && !thereRikuponAccessToken) { // アクセストークンが無い場合はエントリ情報をクリア
			LogUtil.d(TAG, "エントリ状態初期化 アクセストークン無:");
			mMajiEntryInfosDao.updateNoEntryMajiEntryInfosEntity(infos);
			infos.setStatus(0);
		}
		// The fragment container is made visible on every rebuild.
		LinearLayout areaListFragment = (LinearLayout)findViewById(R.id.area_list_fragment_container);
		areaListFragment.setVisibility(View.VISIBLE);
        // エントリボタン領域のレイアウトを入れ替え
		RelativeLayout footerLayout = (RelativeLayout)findViewById(R.id.common_entry_footer_layout);
		LinearLayout entryStatusLayout = (LinearLayout)findViewById(R.id.common_entry_footer_already_entry_layout);
		TextView alreadyEntryLabel = (TextView) findViewById(R.id.common_entry_footer_already_entry_label);
		// Label texts come from per-shubetsu strings, so the footer follows the active shubetsu.
		alreadyEntryLabel.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry"));
		// ボタン
		final RelativeLayout entryEntryButton = (RelativeLayout)findViewById(R.id.common_entry_footer_entry_button);
		TextView alreadyEntryText = (TextView) entryEntryButton.findViewById(R.id.action_button_blue_text);
		alreadyEntryText.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry_btn"));
		// 残り回数の表示
		LinearLayout remainingLayout = (LinearLayout) findViewById(R.id.common_entry_footer_remaining_layout);
		TextView countOverLabel = (TextView) findViewById(R.id.common_entry_footer_count_over_label);
		// A missing record or status 0 means not entered; any other status is treated as entered
		// and hides the whole footer.
		if (infos == null || infos.getStatus() == 0) {// 未エントリ
			LogUtil.d(TAG, "未エントリ");
			// エントリボタン
			entryEntryButton.setOnClickListener(this);
			footerLayout.setVisibility(View.VISIBLE);
			entryEntryButton.setVisibility(View.VISIBLE);
			entryStatusLayout.setVisibility(View.GONE);
			remainingLayout.setVisibility(View.GONE);
			countOverLabel.setVisibility(View.GONE);
		} else { 							// エントリ済み
			LogUtil.d(TAG, "エントリ済み");
			footerLayout.setVisibility(View.GONE);
			entryStatusLayout.setVisibility(View.GONE);
			alreadyEntryLabel.setVisibility(View.GONE);
			// The listener is removed as well as the button being hidden, so a tap cannot start a
			// second entry.
			entryEntryButton.setOnClickListener(null);
			entryEntryButton.setVisibility(View.GONE);
			// エントリ完了ダイアログ出力
			if (mIsFromEntry) {
				// The flag is cleared before the dialog is shown, so a later rebuild does not show
				// the success dialog again.
				mIsFromEntry = false;
				// Both dialog buttons lead to the same how-to modal, so closing the dialog either
				// way continues the flow.
				MajibuUtils.showMessageMajiEntrySuccess(mFragmentManager, getString(R.string.label_dialog_maji_entry_api_success), new MajibuAlertDialogFragment.OnDialogButtonClickListener() {
					@Override
					public void onPositiveButtonClick(String tagName) {
						showWebViewDialog();
					}

					@Override
					public void onNegativeButtonClick(String tagName) {
						showWebViewDialog();
					}
				});
			}
		}
	}

	private void showWebViewDialog () {
		MajibuConstants.MajiShubetsu shubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		boolean isYukiActivate = false;
		// These four shubetsu values turn on the Yuki flag; every other value, including an
		// unknown one, leaves it false.
		if (shubetsu == MajibuConstants.MajiShubetsu.YUKI19
				|| shubetsu == MajibuConstants.MajiShubetsu.YUKI20
				|| shubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
				|| shubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24) {
			isYukiActivate = true;
		}
		// Shows the post-entry how-to modal for the current shubetsu with the flag computed above.
		MajibuUtils.showHowToModalAfterEntry(this, mShubetsuCd, isYukiActivate);
	}

	/**
	 * 初期判定処理
	 */
	private void initDispatcher() {
		// Without a token nothing is built here and mInitFlag stays false, so the footer is built
		// by onResume instead.
		if (!SharedPreferencesUtils.hasRikuponAccessToken(mContext)) {
			// アクセストークン無し
			LogUtil.d(TAG, "アクセストークンなし");
		} else {
			initViewLayout();
			// Tells the following onResume that the footer was just built.
			mInitFlag = true;
		}
	}

	/**
	 * マジ詳細画面に戻る
	 */
	private void backMajiDetail() {
    	LogUtil.d(TAG, "マジ詳細画面に戻る");
		// The check stops finish from being called again when the activity is already finishing,
		// for example after repeated back presses.
		if(!isFinishing()){
			finish();
		}
	}
/*****************************************************************************
 * コールバック
 ******************************************************************************/

 	/**
 	 * フラグメントの生成完了通知をする
 	 */
 	public void setCompleteFragmentListener() {
 		// アクションバー情報初期化
		setActionBar();
		// ディスパッチャ呼び出し
		initDispatcher();
 	}
}
