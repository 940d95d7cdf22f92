/*
 * Shows a list of places for the current type code, held in a fragment, with an action bar and an
 * entry footer styled for that type. onCreate works out the type code, clears the selected place
 * id and adds the fragment under TAG_PLACE_LIST. completeSetFragment then builds the action bar
 * and lays out the footer, and sets mInitFlag so the next onResume skips doing it again. onResume
 * starts a search for nearby places again when the shared search state is 1. The back key, the
 * back button, a negative answer in the failed-search dialog and a refused location permission all
 * reset that state to 0 and close the screen through backMajiDetail.
 */
package jp.co.solnevan.majibu.activity;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.fragment.PlaceListFragment;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * Takes callbacks from the action bar, the footer entry button and the failed-search dialog. A
 * positive answer in that dialog retries the search and a negative one leaves the screen.
 */
public class PlaceListActivity extends AbstractFragmentActivity implements
		ActionBar.Callbacks,View.OnClickListener, MajibuAlertDialogFragment.OnDialogButtonClickListener {

	private static final String TAG = "PlaceListActivity";
	private Context mContext;
	private FragmentManager mFragmentManager;
	/**
	 * Each lookup below casts the found fragment to PlaceListFragment and calls it directly, so
	 * setFragment must have registered it under this tag first.
	 */
	private static final String TAG_PLACE_LIST = "tag_place_list";
	/**
	 * Public so the dialog can be shown under this tag. onPositiveButtonClick and
	 * onNegativeButtonClick act only when the tag matches it.
	 */
	public static final String TAG_FAILED_SEARCH_AROUND = "tag_failed_search_around";
// リクエストコード
		private static final int REQUEST_CODE_EXTERNAL_STORAGE = 2;
	
	/**
	 * Selects the colors, logo, strings, how-to images and entry record used by this screen.
	 */
	private String mShubetsuCd;
	
	/**
	 * True from onCreate until the end of the first onResume, so a freshly created screen never
	 * retries the search in onResume.
	 */
	private boolean mOnCreateFlag;
	/** 次回のonResume()で画面初期化を省略するためのフラグ */
	private boolean mInitFlag;
	/** エントリー成功から起動したかどうか */
	private boolean mIsFromEntry;
	
  /** マジエントリー情報Dao */
	private MajiEntryInfosDao mMajiEntryInfosDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_place_list_body);
		mContext = this;
		mFragmentManager = this.getFragmentManager();
		
		// Set here and cleared at the end of onResume, so only resumes after the first one count
		// as returning.
		mOnCreateFlag = true;
		
		mMajiEntryInfosDao = new MajiEntryInfosDao(mContext);

		// Intentが無い場合は不正遷移として終了します
		final Intent intent = this.getIntent();
		if (null == intent) {
			LogUtil.d(TAG, "onCreate() Intent is null. 不正遷移エラー");
			// Throws instead of finishing, so a launch with no Intent ends in an exception.
			throw new IllegalStateException();
		}
		
		mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
		// 種別コードが無い、または共通の場合はプリファレンスの値を使う
		if (StringUtil.isEmpty(mShubetsuCd) || mShubetsuCd.equals(getString(R.string.shubetsucd_common))) {
			// An empty or common code falls back to the code stored in preferences.
			mShubetsuCd = SharedPreferencesUtils.getShubetuCode(this.getApplicationContext());
		}
		
		// Missing extra means false. onResume can still set it to true from the called-activity
		// preference.
		mIsFromEntry = intent.getBooleanExtra("from_entry", false/** デフォルト */);
		LogUtil.d(TAG, "エントリ成功から起動: " + mIsFromEntry);
		
		//場所IDを初期化
		MajibuApplication.getMajiState().setPlaceId(null);
		
		//表示するFragmentを設定
		setFragment();
		
	 }

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("PermissionTest", "PlaceListActivity onResume ");
		
		// サーバーの現在時刻を取得
		MajibuUtils.execAsync(new GetServerCurrentDateTask(this), null);

		//近くのお店検索の結果で選択されるので初期化
		MajibuApplication.getMajiState().setPlaceId(null);

		//初期化済みの場合は画面初期化を省略
		if (!mInitFlag) {
			// initViewLayout removes this preference, so it is seen on one resume only.
			if (".activity.MajiEntryActivity".equals(SharedPreferencesUtils.getCalledActivity(mContext))) {
				mIsFromEntry = true;
				LogUtil.d(TAG, "エントリ成功から起動");
			}
			// Runs on every resume unless a share or completeSetFragment asked to skip it.
			initViewLayout();
		}
		
		//検索中ステータスの場合は、検索処理を再開する
		if (!mOnCreateFlag && MajibuApplication.getMajiState().getSearchingAroundState() == 1) {

			// State 1 means a search was running when the screen was left, so it is started again.
			LogUtil.d(TAG, "近くのお店検索中から復帰したのでリトライ");

			PlaceListFragment fragment = 
	   	           (PlaceListFragment) mFragmentManager.findFragmentByTag(TAG_PLACE_LIST);

	   	    fragment.startSearchAround();
			
		}
		
		// Both flags are cleared, so each skip request covers exactly one resume.
		mOnCreateFlag = false;
		mInitFlag = false;
	}
	

  /**
   * The shared state is saved before super.onPause.
   */
  @Override
  public void onPause() {

        //マジ情報の保存
	    MajibuUtils.saveMajiStateEntity(mContext);
	    
	    super.onPause();
  }
	
	////////////////////////////////////////////////////////////////////////
	//Override
	
	//　アクションバーのボタン - タップイベント
	@Override
	public void onActionButtonClick(View v) {
			int id = v.getId();
			// 戻るボタン
			if (id == R.id.actionbar_back) {
				backMajiDetail();
			// シェアボタン
			} else if (id == R.id.actionbar_share) {
				// The share text is looked up by type code and key.
				String shareText = MajibuUtils.getMajiStrings(mShubetsuCd, "sns_detail_tw");
				MajibuUtils.showShareMenu(this, shareText);
				// Returning from the share menu resumes the screen; this flag stops that resume
				// from rebuilding the footer.
				mInitFlag = true;
			// 説明ボタン
			} else if (id == R.id.actionbar_introduction) {
				MajibuUtils.showHowToModal(this);
			}
  }
	
 	 @Override
 	 public void onClick(View view) {
 		// エントリーボタンクリック
 		if (view.getId() == R.id.common_entry_footer_entry_button) {
 			// The search state becomes 0 before opening the entry screen, so coming back does not
 			// restart the search.
 			MajibuApplication.getMajiState().setSearchingAroundState(0);
			MajibuUtils.showMajiEntry(this);
		}
 	  }

    @Override
    public void onPositiveButtonClick(String tag) {
	  if (TAG_FAILED_SEARCH_AROUND.equals(tag)) {
         PlaceListFragment fragment = 
     	           (PlaceListFragment) mFragmentManager.findFragmentByTag(TAG_PLACE_LIST);
                       
	     // Retries the nearby search after a failure when the user accepts.
	     fragment.startSearchAround();
	  }
    }
        
    @Override
	public void onNegativeButtonClick(String tag) {
	  if (TAG_FAILED_SEARCH_AROUND.equals(tag)) {
	   	  backMajiDetail();
	  }
	}

	/**
     * 端末のバックキーでマジ詳細画面に戻る
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			LogUtil.d(TAG, "Clicked BackKey");
			backMajiDetail();
			// Returns false without calling super, so the default back handling does not run after
			// finish.
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the storage request code is handled; the loop looks only at location results.
		switch (requestCode) {
		case REQUEST_CODE_EXTERNAL_STORAGE:
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int grantResult = grantResults[i];
				switch (permission) {
				case Manifest.permission.ACCESS_FINE_LOCATION:
					LogUtil.d("PermissionTest", "onRequestPermissionsResult : ACCESS_FINE_LOCATION");
					LogUtil.d("PermissionTest", "onRequestPermissionsResult grantResult : "+grantResult);
					LogUtil.d("PermissionTest", "onRequestPermissionsResult checkSelfPermission : "+ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION));
					LogUtil.d("PermissionTest", "onRequestPermissionsResult shouldShowRequestPermissionRationale : "+ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION));
					// Counts as refused only when both the result and a fresh check say the
					// permission is not granted. Both branches leave the screen; the one where no
					// rationale would be shown also shows a toast.
					if (grantResult != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
							LogUtil.d("PermissionTest", "shouldShowRequestPermissionRationale : ACCESS_FINE_LOCATION OK");
							backMajiDetail();
						} else {
							LogUtil.d("PermissionTest", "shouldShowRequestPermissionRationale : ACCESS_FINE_LOCATION NG");
						Toast.makeText(this, getString(R.string.permission_error_grant_access_location), Toast.LENGTH_LONG).show();
							backMajiDetail();
						}
						// Skips the search start and super below.
						return;
					} else {
						LogUtil.d("PermissionTest", "onRequestPermissionsResult : ACCESS_FINE_LOCATION OK");
					}
					break;
				}
			}
		// Reached when no location entry was refused, including when the arrays are empty.
		LogUtil.d("PermissionTest", "onRequestPermissionsResult to startSearchAround");
				PlaceListFragment fragment =
						(PlaceListFragment) mFragmentManager.findFragmentByTag(TAG_PLACE_LIST);
				fragment.startSearchAround();
			break;

		}
		// Called for every request code, except after the refused-location return above.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	////////////////////////////////////////////////////////////////////////
	//Private
	
	//PlaceListFragment設定
  private void setFragment(){

		// A recreated screen keeps its restored fragment, whose arguments hold the search.
		if (mFragmentManager.findFragmentByTag(TAG_PLACE_LIST) != null) {
			return;
		}

		FragmentTransaction ft = mFragmentManager.beginTransaction();
			
        ft.replace(R.id.place_list_fragment_container,
        		            PlaceListFragment.newInstance(),
        		           TAG_PLACE_LIST);

		ft.commit();
		
		// Runs the commit at once, so findFragmentByTag can find the fragment as soon as this
		// returns.
		mFragmentManager.executePendingTransactions();
  }
  	
  private void setActionBar(){
	  
		//Majibuカラー設定
		MajibuConstants.MajiColorPattern pattern = MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd);
		// The bar color comes from the color pattern for the type code.
		int barColor = pattern.getMainColor(this);
				
		ActionBar mActionBar = (ActionBar)findViewById(R.id.actionbar);
		
		mActionBar.setBgColor(barColor);
		
		MajibuConstants.MajiLogoPattern logopattern = MajibuConstants.MajiLogoPattern.majiOf(this, mShubetsuCd);
		int majiLogoId = logopattern.getIconDrawableId();
		mActionBar.setLogo(majiLogoId);
		mActionBar.setBackButton(R.drawable.icon_hd_back);
		mActionBar.setShareButton(R.drawable.icon_hd_share);
		
		mActionBar.setShowBackEnabled(true);
		
		//マジHowToあるかないかの判断
		ImagePathDao imagePathDao = new ImagePathDao(this);
		// The how-to button is shown only when there are images with display id 0 for this type
		// code.
		List<ImagePathEntity> entityList = imagePathDao.getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd, 0);
		if (null != entityList && !entityList.isEmpty()) {
			mActionBar.setShowIntroductionButton(true);
		} else {
			mActionBar.setShowIntroductionButton(false);
		}
		mActionBar.setShowShareEnabled(true);
		mActionBar.setCallbacks(this);
	  
  }
  
  /** ここで、エントリー状態に応じた表示を行う */
	private void initViewLayout() {
		
		// Clears the called-activity preference, so the check in onResume fires once.
		SharedPreferencesUtils.removeCalledActivity(this);

		///////////////////////////////
		//エントリ状況の取得
    MajiEntryInfosEntity majiEntryEntity = mMajiEntryInfosDao
				.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		boolean isAccessToken = SharedPreferencesUtils.hasRikuponAccessToken(this);
		// A stored entry with no access token is reset to status 0 in the DAO and in this object.
		// The footer below then offers the entry button again.
		if (null != majiEntryEntity && !isAccessToken) {
			LogUtil.d(TAG, "エントリ状態初期化 アクセストークン無");
			// マジエントリー情報のエントリーステータスを「マジエントリーなし」に設定
			mMajiEntryInfosDao.updateNoEntryMajiEntryInfosEntity(majiEntryEntity);
			majiEntryEntity.setStatus(0);
		}
		
		///////////////////////////////
		//エントリ・完了の表示
		LinearLayout containerLayout = (LinearLayout) findViewById(R.id.place_list_fragment_container);
		containerLayout.setVisibility(View.VISIBLE);
		RelativeLayout mMajiEntryButton = (RelativeLayout) findViewById(R.id.common_entry_footer_layout);
		
		LinearLayout mAlreadyEntryLayout = (LinearLayout) findViewById(R.id.common_entry_footer_already_entry_layout);
		TextView mAlreadyEntryLabel = (TextView) findViewById(R.id.common_entry_footer_already_entry_label);
		mAlreadyEntryLabel.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry"));
		
		RelativeLayout mEntryButton = (RelativeLayout) findViewById(R.id.common_entry_footer_entry_button);
		TextView mEntryButtonText = (TextView) mEntryButton.findViewById(R.id.action_button_blue_text);
		mEntryButtonText.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry_btn"));

		//エントリしていなければエントリボタンを活性化
		if (null == majiEntryEntity || majiEntryEntity.getStatus() == 0) {
				LogUtil.d(TAG, "未エントリ");
				mMajiEntryButton.setVisibility(View.VISIBLE);
				mEntryButton.setOnClickListener(this);
				mEntryButton.setVisibility(View.VISIBLE);
				mAlreadyEntryLayout.setVisibility(View.GONE);
				
		} else {
				// Once entered, every footer part is hidden and the entry button loses its
				// listener.
				LogUtil.d(TAG, "エントリ済み");
				mMajiEntryButton.setVisibility(View.GONE);
				mAlreadyEntryLayout.setVisibility(View.GONE);
				mAlreadyEntryLabel.setVisibility(View.GONE);
				mEntryButton.setOnClickListener(null);
				mEntryButton.setVisibility(View.GONE);
				
				// エントリー成功から起動した場合
				if (mIsFromEntry) {
					// Cleared before the dialog is shown, so the success message appears only once
					// per entry.
					mIsFromEntry = false;
					
					// Either dialog button leads to the same how-to modal.
					MajibuUtils.showMessageMajiEntrySuccess(mFragmentManager,
							getString(R.string.label_dialog_maji_entry_api_success), new MajibuAlertDialogFragment.OnDialogButtonClickListener(){
						@Override
						public void onPositiveButtonClick(String tag) {
							showWebViewDialog();
						}
						@Override
						public void onNegativeButtonClick(String tag) {
							showWebViewDialog();
						}
					});
					
				}
				
		}
		
	}

	/**
	 * エントリー後のHowToモーダル表示
	 */
	private void showWebViewDialog() {
		
		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		// True for exactly the four listed types; it is passed on to the how-to modal.
		boolean isYuki = ((majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19) ||
											(majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20) ||
		  								(majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA) || 
		  								(majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24));
		
		MajibuUtils.showHowToModalAfterEntry(this, mShubetsuCd, isYuki);
	}
	
	/**
	 * 画面初期化
	 */
  private void initDispatcher() {
  	
     // 表示確定
  	initViewLayout();
  	
  	// Marks the layout as done, so the next onResume skips initViewLayout once.
  	mInitFlag = true;
  	
	}
  
  private void backMajiDetail(){
	  
	    LogUtil.d(TAG, "マジ詳細画面に戻る");
  		  
  		//近くのお店検索ステータスを「検索しない」に
  		MajibuApplication.getMajiState().setSearchingAroundState(0);

  		// Skips finish when the screen is already closing, since several paths can call this.
  		if(!isFinishing()){
  	  		this.finish();
  		}
	  
  }
  //////////////////////////////////////////////////////////////////////////
  //Public
  
  /**
   * セットアップ完了を行う
   */
	public void completeSetFragment() {
		// The action bar is set up before the footer layout and the init flag.
		setActionBar();
		initDispatcher();
	}
  
 
}
