/*
 * Shows the facilities for one category as an expandable list under a title header, and sends an
 * analytics event for each result. `onActivityCreated` picks the path by category type. Nearby
 * search (3 or 18) asks for location and builds the list in `onSuccess`, sorted by distance.
 * Calendar search (41) runs an API task and builds the list in `onTaskFinished`. Every other type
 * calls `init`, which queries local DAOs. All paths fill the same fields (`mAreaIdList`,
 * `mAreaNameList`, `mPlaceListEntityList`, `mPlaceDetailEntitiesMap`) before `init` binds them to
 * the adapter, and `onChildClick` reads them back to find the tapped place. A global
 * searching-around flag is set to 1 while a location search runs and is reset to 0 on most exits.
 */
package jp.co.solnevan.majibu.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.activity.PlaceListActivity;
import jp.co.solnevan.majibu.adapter.PlaceListAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.AreaListDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.MajiFavoriteListDao;
import jp.co.solnevan.majibu.ds.dao.MajiHistoryDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.AreaListEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.MajiFavoriteListEntity;
import jp.co.solnevan.majibu.ds.entity.MajiHistoryEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceListEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiClientGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiGetOpenClientRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiGetOpenClientResponseEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.ui.ExpandableListFragment;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuLocationManager;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.PlaceIconUtil;

import calvizo.core.util.StringUtil;

/**
 *  スポット一覧Fragmentクラス
 */
public class PlaceListFragment extends ExpandableListFragment implements
		MajibuLocationManager.MajibuLocationListener, UseApiTask.UseApiTaskCallback {

	private static final String TAG = "PlaceListFragment";

	/** Android Conditionキー */
	private static final String ANDROID_CONDITION_KEY = "category_condition_key";
	/** エリアIDキー */
	private static final String AREA_ID_KEY = "area_id";
	/** カテゴリ説明キー */
	private static final String CATEGORY_EXPLANATION_KEY = "category_explanation_key";
	/** 種別CDキー */
	private static final String SHUBETSU_CD_KEY = "shubetsu_cd";
	/** 検索カテゴリ種別キー */
	private static final String SEARCH_CATEGORY_TYPE_KEY = "search_category_type";
	/** 検索ワードキー */
	private static final String SEARCH_WORD_KEY = "search_word";

	/** 近くのお店検索件数 */
	private static final int SEARCH_AROUND_LIST_SIZE = 50;

	/**
	 * Cached in onCreateView and set to null in onDestroy; the async callbacks check it to tell
	 * whether the fragment is still usable, and onSuccess falls back to getActivity() when it is
	 * null.
	 */
	private Activity mActivity;

	/** 位置情報制御 */
	private MajibuLocationManager mMajibuLocationManager;
	/** 緯度 */
	private volatile double mLatitude;
	/** 経度 */
	private volatile double mLongitude;
	/** 種別CD */
	private String mShubetsuCd;
	/** マジ種別 */
	MajibuConstants.MajiShubetsu mMajiShubetsu;
	/** カテゴリ種別 */
	private int mCategoryType;
	/** エリアID */
	private String mAreaId;
	/** Android Condition */
	private String mAndroidCondition;
	/** カテゴリ説明 */
	private String mCategoryExplanation;
	/** 検索ワード */
	private String mSearchWord;
	/** 検索距離マップ */
	private Map<String, Integer> mDistanceToPlaceMap;
	/** 検索施設詳細エンティティMap */
	private Map<String, PlaceDetailEntity[]> mPlaceDetailEntitiesMap;

	/**
	 * One entry per list group; a group position indexes it, and the id found there is the key
	 * into mPlaceDetailEntitiesMap, which is how onChildClick turns a child position into a place
	 * id.
	 */
	private List<String> mAreaIdList;
	/**
	 * Group titles handed to PlaceListAdapter in the same order as mAreaIdList; a null entry gives
	 * a group with no title, used when the whole result is a single group.
	 */
	private List<String> mAreaNameList;
	/**
	 * One PlaceListEntity array per group; each list path replaces it, and init sums the array
	 * lengths to get the facility count.
	 */
	private List<PlaceListEntity[]> mPlaceListEntityList;
	/**
	 * Header title; it starts as the category explanation and is replaced by the formatted
	 * title-with-count once a list is built.
	 */
	private String mTitleText;
	/**
	 * Search term reported to analytics, kept apart from mTitleText because the title also carries
	 * the count.
	 */
	private String mTitleTextSiteCatalyst;
	/**
	 * Facility count as text, set by init; while empty, onResume sends no analytics, and
	 * sendSiteCatalyst replaces an empty value with "no_data".
	 */
	private String mPlaceListEntityListCount;

	/** 進捗ダイアログコントローラー */
	private MajibuProgressDialog mProgressDialog;

	/**
	 * The expandable list; the header and footer are added to it, and init finds the title and
	 * warning views through it.
	 */
	private ExpandableListView mPlaceListView;

	/**
	 * Set once a child tap starts the detail screen, so further taps are ignored until onResume
	 * clears it.
	 */
	private boolean mIsChildClicked;
	
	/**
	 * Filled by UseApiTask for the calendar search and read in onTaskFinished, so it must be
	 * created before the task starts.
	 */
	private MajiGetOpenClientResponseEntity mMajiGetOpenClientResponseEntity;

	/**
	 * @return スポット一覧Fragment
	 */
	public static PlaceListFragment newInstance() {
		// Arguments are copied from the global state when the fragment is created, so a recreated
		// fragment keeps the same category. The search word is added to them when the view is made.
		PlaceListFragment fragment = new PlaceListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(SHUBETSU_CD_KEY, MajibuApplication.getMajiState()
				.getShubetsuCd());
		bundle.putInt(SEARCH_CATEGORY_TYPE_KEY, MajibuApplication
				.getMajiState().getSearchCategoryType());
		bundle.putString(CATEGORY_EXPLANATION_KEY, MajibuApplication
				.getMajiState().getCategoryExplanation());
		bundle.putString(ANDROID_CONDITION_KEY, MajibuApplication.getMajiState()
				.getAndroidCondition());
		bundle.putString(AREA_ID_KEY, MajibuApplication.getMajiState()
				.getAreaId());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached here because later callbacks may run after getActivity() stops returning the
		// activity.
		mActivity = getActivity();

		// All category settings come from the arguments built in newInstance, not from the global
		// state, so they survive recreation.
		mShubetsuCd = getArguments().getString(SHUBETSU_CD_KEY);
		mCategoryType = getArguments().getInt(SEARCH_CATEGORY_TYPE_KEY);
		mCategoryExplanation = getArguments().getString(
				CATEGORY_EXPLANATION_KEY);

		mAndroidCondition = getArguments().getString(ANDROID_CONDITION_KEY);
		mAreaId = getArguments().getString(AREA_ID_KEY);

		// マジ種別を取得する。
		mMajiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity, mShubetsuCd);

		// Default title; each list path overwrites it with the explanation or area name plus a
		// count.
		mTitleText = mCategoryExplanation;

		// キーワード検索の場合は検索ワードを引き継ぐ。
		if (4 == mCategoryType) {
			if (MajibuApplication.getMajiState().getSearchWord() != null) {
				// Copied into the arguments only when the global word is set, so a recreated
				// fragment still finds it after the global value is cleared two lines below.
				getArguments().putString(SEARCH_WORD_KEY, MajibuApplication.getMajiState().getSearchWord());
			}
			mSearchWord = getArguments().getString(SEARCH_WORD_KEY);
			// Cleared so that a later fragment does not inherit this keyword.
			MajibuApplication.getMajiState().setSearchWord(null);
		}

		View rootView = inflater.inflate(R.layout.fragment_place_list,
				container, false);
		// init later looks up the header's title and warning views through this list view.
		mPlaceListView = rootView.findViewById(android.R.id.list);

		// リスト上のグループのインジケータを消す。
		mPlaceListView.setGroupIndicator(null);

		// ヘッダーとフッターを追加する。
		View headerLayout = inflater.inflate(R.layout.activity_place_list_header, null);
		View footerLayout = inflater.inflate(R.layout.activity_place_list_footer, null);
		// Added as not selectable so the header never reacts as a list item; it must be added
		// before init looks up its title view.
		mPlaceListView.addHeaderView(headerLayout, null, false);

		// The entry record for this category decides whether the footer's dummy area is shown.
		MajiEntryInfosDao majiEntryEntity = new MajiEntryInfosDao(mActivity);
		MajiEntryInfosEntity majiEntryInfosEntity = majiEntryEntity.getMajiEntryEntityByShubetsuCd(mShubetsuCd);

		ImageView placeListFooterDummyArea = footerLayout.findViewById(R.id.place_list_footer_dummy_area);
		// Hidden only when an entry record exists with status 1; a missing record or any other
		// status leaves it visible.
		if(majiEntryInfosEntity != null && (1 == majiEntryInfosEntity.getStatus())) {
			placeListFooterDummyArea.setVisibility(View.GONE);
		} else {
			placeListFooterDummyArea.setVisibility(View.VISIBLE);
		}
		// Also added as not selectable, like the header.
		mPlaceListView.addFooterView(footerLayout, null, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created for every category type, though only the nearby search paths start it.
		mMajibuLocationManager = new MajibuLocationManager(mActivity, this);
		// Types 3 and 18 are the nearby search and need fine location before searching.
		if (3 == mCategoryType || 18 == mCategoryType) {
			// 近くのお店検索
			boolean isPermission = ContextCompat.checkSelfPermission(getActivity(),
					"android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
			// With permission the search starts at once; otherwise the request is made with code 2
			// through the activity, and nothing is searched here, which leaves the start to a
			// later startSearchAround call.
			if(isPermission) {
				LogUtil.d("PermissionTest","onActivityCreated checkLocationPermission OK ");
				startSearchAround();
			} else {
				LogUtil.d("PermissionTest","onActivityCreated checkLocationPermission NG ");
				ActivityCompat.requestPermissions(getActivity(),
						new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 2);
			}
		}else if(41 == mCategoryType){
			//カレンダー検索
            MajiGetOpenClientRequestEntity majiGetOpenClientRequestEntity = new MajiGetOpenClientRequestEntity(
                    mActivity, mShubetsuCd, mAndroidCondition);
            // Kept in a field because the task fills it and onTaskFinished reads the response from
            // it.
            mMajiGetOpenClientResponseEntity = new MajiGetOpenClientResponseEntity();
            UseApiTask useApiTask =  new UseApiTask(this,majiGetOpenClientRequestEntity,mMajiGetOpenClientResponseEntity);
            // The task runs off this call; the dialog shown next is closed by clearProgressDialog
            // in onTaskFinished.
            MajibuUtils.execAsync(useApiTask, null);
            showProgressDialog();
		}else {
			// All other types build their list synchronously from local data.
			init();
		}

		// Called on every path, even while a nearby search or the API task is still running.
		if(getActivity() instanceof PlaceListActivity){
			((PlaceListActivity) getActivity()).completeSetFragment();
		}
	}

	/**
	 * Starts a nearby search once: guards against a second search, shows a cancellable progress
	 * dialog and starts location updates, whose outcome arrives in onSuccess, onFailed or
	 * onLocationSettingFailed.
	 */
	public void startSearchAround(){
		LogUtil.d("PermissionTest","startSearchAround ");
        // A global state of 1 means a nearby search is already running, so a repeated call returns
        // without starting another location request.
        if (MajibuApplication.getMajiState().getSearchingAroundState() == 1) {
            return;
        }
        
        // 近くのお店検索の起動の状態を格納する。
        MajibuApplication.getMajiState().setSearchingAroundState(1);
        
        // Without an activity no dialog is shown, but location updates are still started below.
        if (mActivity != null) {
        	// 進捗ダイアログを表示する。
        	mProgressDialog = new MajibuProgressDialog(mActivity);
        	// Cancelling only resets the global flag; the location manager is left running.
        	mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        		@Override
        		public void onCancel(DialogInterface dialog) {
        			LogUtil.d(TAG, "ProgressDialog.onCancel() 近くのお店検索キャンセル");
        			// 近くのお店検索の起動の状態を格納する。
        			MajibuApplication.getMajiState().setSearchingAroundState(0);
        		}
        	});
        	// コンテンツ外をクリックしてもダイアログをキャンセル（閉じる）しない。
        	mProgressDialog.setCanceledOnTouchOutside(false);
	 		
	 		// メッセージを表示する。
	 		String message = MajibuUtils.getMajiStrings(mShubetsuCd, "indicator_search");
	 		// The message text is looked up per category code under the key "indicator_search".
	 		mProgressDialog.setMessage(message);
	 		
	 		mProgressDialog.show();	
		}
		// Runs whether or not the dialog could be shown.
		mMajibuLocationManager.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Resends analytics on return from another screen, but only after init has counted a list.
		if (!StringUtil.isEmpty(mPlaceListEntityListCount)) {
			sendSiteCatalyst();
		}
		// Re-enables child taps after coming back from the detail screen.
		mIsChildClicked = false;
	}

	@Override
	public void onPause() {
		// 近くのお店検索のキャンセル
		MajibuApplication.getMajiState().setSearchingAroundState(0);
		
		super.onPause();

		// Pairs with the page tracking sent from sendSiteCatalyst.
		SiteCatalyst.pageTrackStatePause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// 近くのお店検索のキャンセル
		MajibuApplication.getMajiState().setSearchingAroundState(0);		
		
		// Dismissed here so a dialog left showing by an unfinished search does not outlive the
		// fragment.
		if (mProgressDialog != null) {
			LogUtil.d(TAG, "onDestroy() mProgressDialog clear.");
			if (mProgressDialog.isShowing()) {
				// ダイアログを閉じる。
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		if (mActivity != null) {
			LogUtil.d(TAG, "onDestroy() mActivity clear.");
			// After this, onTaskFinished returns early, and onSuccess has to fall back to
			// getActivity().
			mActivity = null;
		}		
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		LogUtil.d(TAG, "onGroupClick() ");
		// Only logs; returning false leaves the expand and collapse handling to the list view.
		LogUtil.d(TAG, "エリアID: " + mAreaIdList.get(groupPosition)
				+ " エリア名: " + mAreaNameList.get(groupPosition));

		// 親がタップされたイベントは特に処理しない。
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		LogUtil.d(TAG, "onChildClick()");
		// A second tap before onResume resets the flag is ignored, so the detail screen is not
		// opened twice.
		if (mIsChildClicked) {
			return false;
		}		
		
        // 現状通信が必要なので、通信が切れていたら、エラーダイアログを表示して終了
        if (!MajibuUtils.isNetworkAvailable(mActivity)) {
        	LogUtil.d(TAG, "Network is not available.");
            MajibuUtils.showMessageFragmentDialog(mActivity.getFragmentManager(), getString(R.string.label_dialog_common_network_error));
            return false;
        }
		// Group position gives the area id, the area id gives the group's array in
		// mPlaceDetailEntitiesMap, and the child position indexes that array; single-group lists
		// use area id "".
		String areaId = mAreaIdList.get(groupPosition);
		String placeId = mPlaceDetailEntitiesMap.get(areaId)[childPosition]
				.getPlaceId();
		LogUtil.d(TAG, "施設ID: " + placeId + " 施設名: "
				+ mPlaceDetailEntitiesMap.get(areaId)[childPosition].getShisetsuName());

		// 近くのお店検索のキャンセル
		MajibuApplication.getMajiState().setSearchingAroundState(0);		

		Intent intent = new Intent(mActivity, PlaceDetailActivity.class);
		// The place id reaches the detail screen through the global state, not the intent; the
		// intent only says the screen was not opened from the entry flow.
		MajibuApplication.getMajiState().setPlaceId(placeId);
		intent.putExtra("from_entry", false);
		startActivity(intent);
		// Set only after a successful start, so taps that failed the network check can be retried.
		mIsChildClicked = true;
		return true;
	}

	@Override
	public void onSuccess(Location location) {
		// Stored before anything else because getDistance reads these fields for every facility
		// below.
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();

		List<PlaceDetailEntity> existSortEntities = new ArrayList<>();

		// If the cached activity was cleared, the current one is used; when there is none, the
		// search ends as a failure, and because showFailedSearchAroundDialog returns at once with
		// no activity, only analytics is sent.
		if (mActivity == null) {
			if(getActivity() != null){
				mActivity = getActivity();
			}else{
				mPlaceListEntityList = new ArrayList<PlaceListEntity[]>();
				showFailedSearchAroundDialog();
				sendSiteCatalyst();
				return;
			}
		}
		
		// 施設詳細にデータがあるかチェック
		PlaceDetailEntity[] placeDetailEntities;
        // With no condition all facilities of the category are loaded; otherwise the condition
        // overload of the DAO narrows them.
        if (MajibuUtils.isEmptyString(mAndroidCondition)) {
            PlaceDetailDao dao = new PlaceDetailDao(mActivity);
            placeDetailEntities = dao.getPlaceDetailEntitiesByShubetsuCd(mShubetsuCd);
        } else {
            PlaceDetailDao dao = new PlaceDetailDao(mActivity);
            placeDetailEntities = dao.getPlaceDetailEntitiesByShubetsuCd(mShubetsuCd, mAndroidCondition);
        }
        
        Map<String, PlaceDetailEntity> entityMap = new HashMap<String, PlaceDetailEntity>();
        // With no stored facilities, the search goes on with none, so it ends as one that found
        // nothing near: the searching state is reset, the dialog closed and the failure shown.
        if (placeDetailEntities != null && placeDetailEntities.length > 0) {
        	// マップに施設詳細エンティティ情報を格納する。
        	for (PlaceDetailEntity entity : placeDetailEntities) {
	        	// Keyed by place id; a duplicate id keeps the entity loaded last.
	        	entityMap.put(entity.getPlaceId(), entity);
	        }
        } else {
        	LogUtil.d(TAG,"placeDetailEntities is null. 現在位置を取得中");
        	// With nothing stored, the empty array below makes the later steps end in the failure
        	// branch.
        	mPlaceListEntityList = new ArrayList<PlaceListEntity[]>();
        	placeDetailEntities = new PlaceDetailEntity[0];
        }
        
        // 現在地と一番近いデータを取得する。
        // Map<placeId, distance> のように生成する。
        mDistanceToPlaceMap = new HashMap<String, Integer>();
        // One distance per facility in whole meters, keyed by place id; the map stays in the
        // field, so getPlaceListEntities can attach distances to the list rows.
        for (PlaceDetailEntity placeDetailEntity : placeDetailEntities) {
        	String placeId = placeDetailEntity.getPlaceId();
        	LogUtil.d(TAG, "placeId: " + placeId);
        	Integer distance = getDistance(placeDetailEntity);
        	mDistanceToPlaceMap.put(placeId, distance);
        }
        
        // Comparatorの定義
	    Comparator<Map.Entry<String, Integer>> comparator = new Comparator<Map.Entry<String, Integer>>() {
	        public int compare(Map.Entry<String, Integer> entry1, Map.Entry<String, Integer> entry2) {
	        	return entry1.getValue().compareTo(entry2.getValue());
	        }
	    };
	    
        // Map.Entryのリストを作成する。
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(mDistanceToPlaceMap.entrySet());
 
        // Map.Entryのリストをソートする。（第２引数の比較方法で行う。）
        Collections.sort(entries, comparator);
        
        // SEARCH_AROUND_LIST_SIZE以下のリスト要素数分の最短距離の施設IDから施設詳細エンティティリストを取得する。
        int elementsToDisplay;
        // Keeps at most SEARCH_AROUND_LIST_SIZE entries: 120 facilities give the 50 nearest, and 7
        // give all 7.
        if (SEARCH_AROUND_LIST_SIZE > entries.size()) {
        	elementsToDisplay = entries.size();
        } else {
        	elementsToDisplay = SEARCH_AROUND_LIST_SIZE;
        }
        for (int i = 0; i < elementsToDisplay; i++) {
        	// Both maps were built from the same array, and any id without an entity is skipped
        	// rather than listed.
        	PlaceDetailEntity placeDetailEntity = entityMap.get(entries.get(i).getKey());
        	// placeDetailEntityがnullの場合は、追加しない
        	if (placeDetailEntity != null) {
        		existSortEntities.add(placeDetailEntity);
        	}
        }
        PlaceDetailEntity[] existPlaceDetailEntities = existSortEntities
                .toArray(new PlaceDetailEntity[] {});

		// 近くのお店検索の起動の状態を格納する。
		MajibuApplication.getMajiState().setSearchingAroundState(0);

		// A detached fragment must not touch its dialog or views, so the results are dropped here.
		if (!isAdded()) {
        	LogUtil.d(TAG, "Fragment not attached to Activity.");
            return;
        }

		// 進捗ダイアログを破棄する。
		if (mProgressDialog != null
				&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		// The result becomes one untitled group with area id "", which is the key onChildClick
		// uses to look up the tapped facility.
		if (existPlaceDetailEntities.length > 0) {
			mPlaceListEntityList = getPlaceListEntities(existPlaceDetailEntities);
			mAreaIdList = new LinkedList<String>();
			mAreaIdList.add("");
			mAreaNameList = new LinkedList<String>();
			mAreaNameList.add(null);
			mPlaceDetailEntitiesMap = new HashMap<String, PlaceDetailEntity[]>();
			mPlaceDetailEntitiesMap.put("", existPlaceDetailEntities);
			// The title combines the category explanation with the number of facilities actually
			// listed, at most 50.
			mTitleText = String.format(
					mActivity.getString(R.string.label_place_list_title_text),
					mCategoryExplanation, existPlaceDetailEntities.length);
			mTitleTextSiteCatalyst = mCategoryExplanation;
			// UIスレッドで一覧を表示する。
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					init();
				}
			});
		} else {
			// The list is left empty and init is not called, so no adapter is set; the failure
			// dialog is shown instead.
			mPlaceListEntityList = new ArrayList<PlaceListEntity[]>();
			showFailedSearchAroundDialog();
		}
		
		// The count is set only by init; if the posted init has not run yet, sendSiteCatalyst
		// reports "no_data".
		sendSiteCatalyst();
	}

	@Override
	public void onTaskFinished(int status, int apiCd) {
		// Returns when onDestroy has cleared the activity or the fragment is detached, before any
		// view or dialog is touched.
		if (mActivity == null || !isAdded()) {
			return;
		}
		// Only the open-client API of the calendar search is handled; any other API code skips
		// straight to clearing the dialog and sending analytics.
		if (apiCd == MajibuConstants.API_TYPE_GET_OPEN_CLIENT) {
			// マジ　オープンしてるお店検索
            if (status == 1) {
            	MajiGetOpenClientResponseEntity.Response response = mMajiGetOpenClientResponseEntity.getResponse();
            	// A successful status with no response body builds no list and calls no init; only
            	// the dialog is cleared and analytics sent.
            	if (response != null) {
            		mPlaceDetailEntitiesMap = new HashMap<String, PlaceDetailEntity[]>();
            		PlaceDetailEntity[] existPlaceDetailEntities;
            		List<PlaceDetailEntity> existSortEntities = new ArrayList<PlaceDetailEntity>();
            		List<MajiClientGetResponseEntity.MajiClientList> majiClientLists = response.getMajiClientList();
            		Map<String, String> clientIdMap = new HashMap<String, String>();
            		// Clients without a zip code are dropped; for a repeated client id the zip
            		// seen last is kept.
            		for (MajiClientGetResponseEntity.MajiClientList majiClientList : majiClientLists) {
            			if (majiClientList.getZip() != null) {
                			clientIdMap.put(majiClientList.getClientId(), majiClientList.getZip());
                		}
            		}

                    // Map.Entryのリストを作成する。
                    List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(clientIdMap.entrySet());

                    // Comparatorの定義
            	    Comparator<Map.Entry<String, String>> comparator = new Comparator<Map.Entry<String, String>>() {
            	        // Zip codes are compared as strings, so "100-0001" sorts before
            	        // "530-0001".
            	        public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
            	        	// 郵便番号に第1優先順位
            	        	return entry1.getValue().compareTo(entry2.getValue());
            	        }
            	    };
            	    
                    // Map.Entryのリストをソートする。（第２引数の比較方法で行う。）
                    Collections.sort(entries, comparator);

                    for (Map.Entry<String, String> map : entries) {
                    	PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
                    	// Each client id is looked up as a place id in the local store; clients
                    	// with no stored facility are skipped, so the list keeps only known
                    	// facilities, in zip order.
                    	PlaceDetailEntity placeDetailEntity = placeDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd, map.getKey());
                    	if (placeDetailEntity != null) {
                    		existSortEntities.add(placeDetailEntity);
                    	}
            		}
            		existPlaceDetailEntities = existSortEntities
                             .toArray(new PlaceDetailEntity[]{});
            		// As in the nearby search, the result is one untitled group keyed by "".
            		mPlaceListEntityList = getPlaceListEntities(existPlaceDetailEntities);
            		mAreaIdList = new LinkedList<String>();
    				mAreaIdList.add("");
    				mAreaNameList = new LinkedList<String>();
    				mAreaNameList.add(null);
        			mPlaceDetailEntitiesMap.put("", existPlaceDetailEntities);
        			mTitleText = String.format(mActivity.getString(R.string.label_place_list_title_text), mCategoryExplanation, existPlaceDetailEntities.length);
    				mTitleTextSiteCatalyst = mCategoryExplanation;
    				mActivity.runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						init();
    					}
    				});
            	}
            } else {
            	// 空のリストを定義
            	mPlaceListEntityList = new ArrayList<PlaceListEntity[]>();
				mAreaIdList = new LinkedList<String>();
				mAreaNameList = new LinkedList<String>();
				mPlaceDetailEntitiesMap = new HashMap<String, PlaceDetailEntity[]>();
				mTitleText = String.format(mActivity.getString(R.string.label_place_list_title_text), mCategoryExplanation, 0);
				mTitleTextSiteCatalyst = mCategoryExplanation;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						init();
					}
				});
            }
		}
		// Closed right after init is posted, whether or not any list was built.
		clearProgressDialog();

        sendSiteCatalyst();
	}

	/**
	 * Location failure: resets the search flag, then, if still attached, closes the dialog and
	 * shows the failure dialog with an empty list.
	 */
	@Override
	public void onFailed() {
		// 近くのお店検索のキャンセル
		MajibuApplication.getMajiState().setSearchingAroundState(0);
		
		if (!isAdded()) {
            return;
        }
		
		// 進捗ダイアログを破棄する。
		if (mProgressDialog != null
				&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		// Set so the list field is not null, though no adapter is bound on this path.
		mPlaceListEntityList = new ArrayList<PlaceListEntity[]>();
		showFailedSearchAroundDialog();
		
        sendSiteCatalyst();
	}

	@Override
	public void onLocationSettingFailed() {
		// 近くのお店検索のキャンセル
		MajibuApplication.getMajiState().setSearchingAroundState(0);
		
		if (!isAdded()) {
            return;
        }
		
		// 進捗ダイアログを破棄する。
		if (mProgressDialog != null
				&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		mPlaceListEntityList = new ArrayList<PlaceListEntity[]>();
		showFailedSearchAroundDialog();
		
        sendSiteCatalyst();
	}

	/**
	 * スポット一覧を表示する。
	 */
	private void init() {
		// 近くのお店検索のキャンセル
		MajibuApplication.getMajiState().setSearchingAroundState(0);

		// Area search (type 2, and type 39 unless the category is J_LEAGUE) lists the facilities
		// of one area.
		if (2 == mCategoryType
				|| (39 == mCategoryType && mMajiShubetsu != MajibuConstants.MajiShubetsu.J_LEAGUE)) {
			// エリアから探すの表示
			mPlaceListEntityList = getPlaceListEntitiesList();

		} else if (3 == mCategoryType
				|| 18 == mCategoryType
                || 41 == mCategoryType) {
			// 近くのお店検索・カレンダー検索は取得済みの一覧をそのまま表示する。
			
		} else if (34 == mCategoryType) {
			// エントリパターンから探す
			mPlaceListEntityList = getPlaceListEntitiesListByEntryPattern(mAndroidCondition);
		} else {
			// 特集から探すの表示
			// 「お気に入り」「閲覧履歴」の表示
			mPlaceListEntityList = getPlaceListEntitiesListByCategoryType();
		}

		// Total facilities over all groups; groups of 3 and 5 give "8".
		int placeCount = 0;
		for(PlaceListEntity[] placeListEntities:mPlaceListEntityList){
			placeCount += placeListEntities.length;
		}
		mPlaceListEntityListCount = String.valueOf(placeCount);

		// The title view lives in the header added in onCreateView, so it is reached through the
		// list view.
		TextView titleTextView = mPlaceListView
				.findViewById(R.id.activity_place_list_title);
		titleTextView.setText(mTitleText);

		RelativeLayout warningMessageView = mPlaceListView
				.findViewById(R.id.activity_place_list_warning_message);

		String message = MajibuUtils.getMajiStrings(mShubetsuCd,
				"list_attention_text");
		// The warning shows only when a message exists for the category code and at least one
		// facility is listed; otherwise it is hidden.
		if (!MajibuUtils.isEmptyString(message) && placeCount > 0) {
			if (mMajiShubetsu == MajibuConstants.MajiShubetsu.GOLF) {

				// For GOLF, the warning shows only if some listed facility has entry pattern "0";
				// the flag also ends the outer loop.
				boolean isInsideEntriePattern = false;
				for (PlaceListEntity[] placeListEntities : mPlaceListEntityList) {
					for (PlaceListEntity placelistEntity : placeListEntities) {
						if ("0".equals(placelistEntity.getEntryPattern())) {
							isInsideEntriePattern = true;
							break;
						}
					}
					if (isInsideEntriePattern) {
						TextView warningMessageTextView = warningMessageView
								.findViewById(R.id.warning_message_text_view);
						warningMessageTextView.setText(message);
						warningMessageView.setVisibility(View.VISIBLE);
						break;
					}
				}
			} else {
				TextView warningMessageTextView = warningMessageView
						.findViewById(R.id.warning_message_text_view);
				warningMessageTextView.setText(message);
				warningMessageView.setVisibility(View.VISIBLE);
			}
		} else {
			warningMessageView.setVisibility(View.GONE);
		}

		// Group titles and child arrays are passed in parallel, so mAreaNameList and
		// mPlaceListEntityList must be in the same group order.
		ExpandableListAdapter adapter = new PlaceListAdapter(
				mActivity,
				mAreaNameList.toArray(new String[] {}),
				mPlaceListEntityList
						.toArray(new PlaceListEntity[][] {}));

		setListAdapter(adapter);
		// A lone group is expanded at once, since most paths produce a single untitled group.
		if(adapter.getGroupCount() == 1 ){
			mPlaceListView.expandGroup(0);
		}
		
		// The empty-result text is set only for favorites (28), history (29) and calendar (41);
		// other types leave the view as it is.
		TextView notRecordView = getView().findViewById(R.id.list_not_data);
		if(28 == mCategoryType){
			notRecordView.setText(getString(R.string.favorite_not));
			notRecordView.setVisibility(placeCount==0 ? View.VISIBLE : View.GONE );
		}else if(29 == mCategoryType){
			notRecordView.setText(getString(R.string.history_not));
			notRecordView.setVisibility(placeCount==0 ? View.VISIBLE : View.GONE);
    	}else if(41 == mCategoryType){
    		notRecordView.setText(getString(R.string.calendar_search_result_no_record));
			notRecordView.setVisibility(placeCount==0 ? View.VISIBLE : View.GONE);
    	}
	}

	/**
	 * カテゴリ種別毎のスポット一覧を取得する。
	 * 
	 * @return スポット一覧
	 */
	private List<PlaceListEntity[]> getPlaceListEntitiesListByCategoryType() {
		LogUtil.d(TAG, "getPlaceListEntitiesListByCategoryType() start.");

		// Starts empty, so a category type not handled below lists nothing.
		PlaceDetailEntity[] placeDetailEntities = new PlaceDetailEntity[] {};

		List<PlaceListEntity[]> placeListEntities = new LinkedList<PlaceListEntity[]>();

		if (4 == mCategoryType) {
			placeDetailEntities = setPlaceCategoryRelatedEntitiesForSearchWord();
		} else if ((17 == mCategoryType)
				|| (36 == mCategoryType)
				|| (19 == mCategoryType)
				|| (39 == mCategoryType
						&& mMajiShubetsu == MajibuConstants.MajiShubetsu.J_LEAGUE)) {
			// 特集から探す
			placeDetailEntities = setPlaceCategoryRelatedEntitiesForCategoryAndroidCondition();
		} else if (14 == mCategoryType) {
			// フリーシーズン
			placeDetailEntities = setPlaceCategoryRelatedEntitiesForFreeSeason();
		} else if (28 == mCategoryType) {
			// お気に入り
			placeDetailEntities = setPlaceCategoryRelatedEntitiesForFavorite();
		} else if (29 == mCategoryType) {
			// 閲覧履歴
			placeDetailEntities = setPlaceCategoryRelatedEntitiesForHistoy();
        } else if (43 == mCategoryType || 44 == mCategoryType) {
			// ソート番号（施設条件10）が1～99の施設をソート番号順に、それ以外を郵便番号順に並べる。

			List<PlaceDetailEntity> existSortEntities = new ArrayList<PlaceDetailEntity>();
			List<PlaceDetailEntity> notExistSortEntities = new ArrayList<PlaceDetailEntity>();
	
			PlaceDetailEntity[] searchPlaceDetailEntities = setPlaceCategoryRelatedEntitiesForCategoryAndroidCondition();
			for (PlaceDetailEntity placeDetailEntity: searchPlaceDetailEntities) {
				String sortNumber = placeDetailEntity.getShisetsuCondition10();
				// An empty or non-numeric sort number sends the facility to the zip-ordered part.
				if (MajibuUtils.isEmptyString(sortNumber) || !MajibuUtils.isNumber(sortNumber)) {
					notExistSortEntities.add(placeDetailEntity);
				} else {
					try {
						int number = Integer.parseInt(sortNumber);
						// "5" joins the numbered part; "0" or "150" goes to the zip-ordered part.
						if (number >= 1 && number <= 99) {
							existSortEntities.add(placeDetailEntity);
						} else {
							notExistSortEntities.add(placeDetailEntity);
						}
					} catch (Exception e) {
						// A value that passes isNumber but does not fit in an int, for example,
						// ends up in the zip-ordered part.
						LogUtil.e(TAG, e.getMessage());
						notExistSortEntities.add(placeDetailEntity);
					}
				}
			}
	
			// Comparatorの定義
			Comparator<PlaceDetailEntity> mComparator = new Comparator<PlaceDetailEntity>() {
				public int compare(PlaceDetailEntity e1, PlaceDetailEntity e2) {
					int result = 0;
					try {
						result = Integer.valueOf(Integer.parseInt(e1.getShisetsuCondition10())).compareTo(
								Integer.valueOf(Integer.parseInt(e2.getShisetsuCondition10())));
					} catch (Exception e) {
						// 数値変換判定済みのため、このルートは通過しないはず
						LogUtil.e(TAG, e.getMessage());
					}
					return result;
				}
			};
	
			// Listにあるエレメントをソートする。（第２引数の比較方法で行う。）
			Collections.sort(existSortEntities, mComparator);
	
			// Comparatorの定義
			Comparator<PlaceDetailEntity> mNotExistSortNumberComparator = new Comparator<PlaceDetailEntity>() {
				public int compare(PlaceDetailEntity e1, PlaceDetailEntity e2) {
					// 郵便番号に第1優先順位
					int result = e1.getPostNumber().compareTo(e2.getPostNumber());
					return result;
				}
			};
	
			// Listにあるエレメントをソートする。（第２引数の比較方法で行う。）
			Collections.sort(notExistSortEntities, mNotExistSortNumberComparator);
	
			// Example: sort numbers "2", "1", "" and "300" give "1", then "2", then "" and "300"
			// ordered by their zip codes.
			List<PlaceDetailEntity> sortedEntities = new ArrayList<PlaceDetailEntity>(existSortEntities);
			sortedEntities.addAll(notExistSortEntities);
			placeDetailEntities = sortedEntities.toArray(new PlaceDetailEntity[]{});
		}

		// Every category type here produces at most one group, with area id "" and no title.
		AreaListEntity areaListEntity = new AreaListEntity();
		areaListEntity.setShubetsuCd(mShubetsuCd);
		areaListEntity.setAreaId("");
		areaListEntity.setAreaName(null);
		mAreaIdList = new LinkedList<String>();
		mAreaNameList = new LinkedList<String>();
		mPlaceDetailEntitiesMap = new HashMap<String, PlaceDetailEntity[]>();

		String areaId;
		String areaName;
		int length = 0;

		// With no facilities no group is added, so the adapter gets zero groups.
		if (placeDetailEntities != null && placeDetailEntities.length > 0) {
			areaId = areaListEntity.getAreaId();
			areaName = areaListEntity.getAreaName();
			areaName = TextUtils.isEmpty(mSearchWord) ? areaName : null;
			length = placeDetailEntities.length;
			LogUtil.d(TAG, "マジ種別CD: " + mShubetsuCd
					+ " エリアID: " + areaId
					+ " 施設詳細エンティティ件数: " + length);
			mAreaIdList.add(areaId);
			mAreaNameList.add(areaName);
			mPlaceDetailEntitiesMap.put(areaId, placeDetailEntities);
			placeListEntities = getPlaceListEntities(placeDetailEntities);
		} else {
			LogUtil.d(TAG, "施設詳細情報なし" + " マジ種別CD: "
					+ mShubetsuCd);
		}

		// The keyword search titles the list with the word and its count, then clears the field;
		// analytics keeps the word in mTitleTextSiteCatalyst.
		if (4 == mCategoryType) {
			// 検索の表示
			mTitleText = String.format(
					mActivity.getString(R.string.label_place_list_title_text),
					mSearchWord, length);
			mTitleTextSiteCatalyst = mSearchWord;
			mSearchWord = null;
		} else if ((14 == mCategoryType)
				|| (17 == mCategoryType)
				|| (36 == mCategoryType)
				|| (19 == mCategoryType)
				|| (28 == mCategoryType)
				|| (29 == mCategoryType)
                || (43 == mCategoryType)
                || (44 == mCategoryType)
				|| (39 == mCategoryType
						&& mMajiShubetsu == MajibuConstants.MajiShubetsu.J_LEAGUE)) {
			// カテゴリ説明をタイトルに表示する。
			mTitleText = String.format(
					mActivity.getString(R.string.label_place_list_title_text),
					mCategoryExplanation, length);
			mTitleTextSiteCatalyst = mCategoryExplanation;
		}
		return placeListEntities;
	}

	/**
	 * エリアから探す指定の
	 * スポット一覧を取得する。
	 * 
	 * @return スポット一覧
	 */
	private List<PlaceListEntity[]> getPlaceListEntitiesList() {
		LogUtil.d(TAG, "getPlaceListEntitiesList() start.");

		List<PlaceListEntity[]> placeListEntities = new LinkedList<PlaceListEntity[]>();
		PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
		AreaListEntity[] areaListEntities = null;
		// The only caller reaches this method for these types, so a single area is loaded by
		// mAreaId; a missing area leaves the array null and no groups are built.
		if (2 == mCategoryType
				|| (39 == mCategoryType && mMajiShubetsu != MajibuConstants.MajiShubetsu.J_LEAGUE)) {
			// エリアから探す エリアIDを1つに限定する。
			AreaListDao areaListDao = new AreaListDao(mActivity);
			AreaListEntity areaListEntity = areaListDao
					.getAreaListEntityByAreaId(mShubetsuCd, mAreaId);
			if (areaListEntity != null) {
				areaListEntities = new AreaListEntity[] { areaListEntity };
			}
		} else {
			// エリアから探す
			areaListEntities = new AreaListDao(mActivity)
					.getAreaListEntityByShubetsuCd(mShubetsuCd);
			
		}

		PlaceDetailEntity[] placeDetailEntities;
		mAreaIdList = new LinkedList<String>();
		mAreaNameList = new LinkedList<String>();
		mPlaceDetailEntitiesMap = new HashMap<String, PlaceDetailEntity[]>();
		if (areaListEntities != null) {
			for (AreaListEntity areaListEntity : areaListEntities) {
				String areaId = areaListEntity.getAreaId();
				String areaName = areaListEntity.getAreaName();
				// Without a search word, OYU_OITA looks facilities up by area code, and the others
				// by prefecture code, with or without the condition.
				if (TextUtils.isEmpty(mSearchWord)) {
					if (MajibuConstants.MajiShubetsu.OYU_OITA == mMajiShubetsu) {
						placeDetailEntities = placeDetailDao
								.getPlaceDetailEntitiesByAreaCd(mShubetsuCd,
										areaId);
					} else if (!StringUtil.isEmpty(mAndroidCondition)) {
						placeDetailEntities = placeDetailDao.getPlaceDetailEntitiesByTodofukenCd(
								mShubetsuCd, areaId, mAndroidCondition);
					} else {
						placeDetailEntities = placeDetailDao
								.getPlaceDetailEntitiesByTodofukenCd(mShubetsuCd, areaId);
					}
				} else {
					if (!StringUtil.isEmpty(mAndroidCondition)) {
						placeDetailEntities = placeDetailDao.getPlaceDetailEntitiesByTodofukenCdWithSearchWord(
								mShubetsuCd, areaId, mSearchWord, mAndroidCondition);
					} else {
						placeDetailEntities = placeDetailDao.getPlaceDetailEntitiesByTodofukenCdWithSearchWord(
								mShubetsuCd, areaId, mSearchWord);
					}
				}

				// An area without data adds no group, so the id, name and map lists stay aligned.
				if (placeDetailEntities == null) {
					LogUtil.d(TAG,"施設詳細情報なし" + " マジ種別CD: " + mShubetsuCd
							+ " エリアID: " + areaId + " 検索ワード: " + mSearchWord);
					continue;
				}
				int length = placeDetailEntities.length;
				LogUtil.d(TAG, "マジ種別CD: " + mShubetsuCd + " エリアID: " + areaId + " 施設詳細エンティティ件数: " + length);

				// For a single area the area name moves into the title and the group title becomes
				// null: area "X" with 12 facilities gives the title built from "X" and 12.
				if (2 == mCategoryType
						|| (39 == mCategoryType && mMajiShubetsu != MajibuConstants.MajiShubetsu.J_LEAGUE)) {
					mTitleText = String
							.format(mActivity
									.getString(R.string.label_place_list_title_text),
									areaName, length);
					mTitleTextSiteCatalyst = areaName;
					areaName = null;
				}
				mAreaIdList.add(areaId);
				mAreaNameList.add(areaName);
				mPlaceDetailEntitiesMap.put(areaId, placeDetailEntities);
				// The call builds one array for this area's facilities, replacing the list built
				// for any previous area.
				placeListEntities = getPlaceListEntities(placeDetailEntities);
			}
		}
		return placeListEntities;
	}

	/**
	 * エントリパターン指定のスポット一覧を取得する。
	 * 
	 * @return スポット一覧
	 */
	private List<PlaceListEntity[]> getPlaceListEntitiesListByEntryPattern(
			String entryPattern) {
		LogUtil.d(TAG, "getPlaceListEntitiesList() start.");

		List<PlaceListEntity[]> placeListEntities = new LinkedList<PlaceListEntity[]>();
		PlaceDetailDao placeDetailDao = new PlaceDetailDao(
				mActivity);

		AreaListDao areaListDao = new AreaListDao(mActivity);
		AreaListEntity areaListEntity = areaListDao
				.getAreaListEntityByAreaId(mShubetsuCd, mAreaId);
		// Zero or one area: a missing area gives an empty array and so no groups.
		AreaListEntity[] areaListEntities = areaListEntity != null
				? new AreaListEntity[] { areaListEntity } : new AreaListEntity[] {};

		PlaceDetailEntity[] placeDetailEntities;
		mAreaIdList = new LinkedList<String>();
		mAreaNameList = new LinkedList<String>();
		mPlaceDetailEntitiesMap = new HashMap<String, PlaceDetailEntity[]>();
		for (int i = 0; i < areaListEntities.length; i++) {
			areaListEntity = areaListEntities[i];
			String areaId = areaListEntity.getAreaId();
			String areaName = areaListEntity.getAreaName();
			// The entry pattern passed in is matched together with the area's prefecture code.
			placeDetailEntities = placeDetailDao
					.getPlaceDetailEntitiesByTodofukenCdAndEntryPattern(mShubetsuCd, areaId, entryPattern
							);

			if (placeDetailEntities == null) {
				LogUtil.d(TAG,"施設詳細情報なし" + " マジ種別CD: " + mShubetsuCd + " エリアID: " + areaId + " エントリーパターン: " + entryPattern);
				continue;
			}
			int length = placeDetailEntities.length;
			LogUtil.d(TAG, "マジ種別CD: " + mShubetsuCd + " エリアID: " + areaId + " 施設詳細エンティティ件数: " + length);

			// As in the area search, the area name and count go to the title and the group is left
			// untitled.
			mTitleText = String.format(
					mActivity.getString(R.string.label_place_list_title_text),
					areaName, length);
			mTitleTextSiteCatalyst = areaName;
			areaName = null;
			mAreaIdList.add(areaId);
			mAreaNameList.add(areaName);
			mPlaceDetailEntitiesMap.put(areaId, placeDetailEntities);
			placeListEntities = getPlaceListEntities(placeDetailEntities);
		}

		return placeListEntities;

	}

	/**
	 * 施設詳細情報をスポット一覧情報に変換する。
	 * 
	 * @param placeDetailEntities
	 * @return List<PlaceListEntity[]>
	 */
	private List<PlaceListEntity[]> getPlaceListEntities(
			PlaceDetailEntity[] placeDetailEntities) {

		// All facilities are put into a single array, so the returned list always holds exactly
		// one group.
		List<PlaceListEntity[]> placeListEntities = new ArrayList<>();
		List<PlaceListEntity> entityList = new LinkedList<PlaceListEntity>();
		for (PlaceDetailEntity placeDetailEntity : placeDetailEntities) {
			PlaceListEntity placeListEntity = PlaceIconUtil
					.convertPlaceDetailEntityToPlaceListEntity(placeDetailEntity);

			// 現在地からの距離を設定する。
			if (mDistanceToPlaceMap != null) {
				placeListEntity.setDistance(mDistanceToPlaceMap
						.get(placeDetailEntity.getPlaceId()));
			}

			entityList.add(placeListEntity);

		}
		placeListEntities.add(entityList.toArray(new PlaceListEntity[] {}));

		return placeListEntities;
	}

	/**
	 * 検索ワード指定のスポット一覧に表示する施設詳細情報を取得する。
	 * 
	 * @return スポット一覧に表示する施設詳細情報
	 */
	private PlaceDetailEntity[] setPlaceCategoryRelatedEntitiesForSearchWord() {

		PlaceDetailEntity[] placeDetailEntities;
		PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
		// A null result becomes an empty array so callers can read the length without a null
		// check.
		placeDetailEntities = placeDetailDao
				.getPlaceDetailEntitiesByShubetsuCdWithSearchWord(mShubetsuCd,
						mSearchWord, mAndroidCondition);
		if (placeDetailEntities == null) {
			placeDetailEntities = new PlaceDetailEntity[] {};
		}

		return placeDetailEntities;
	}

	/**
	 * ジャンル（Android Condition）配下のスポット一覧に表示する施設詳細情報を取得する。
	 * 
	 * @return ジャンル（Android Condition）配下の施設詳細情報
	 */
	private PlaceDetailEntity[] setPlaceCategoryRelatedEntitiesForCategoryAndroidCondition() {

		PlaceDetailEntity[] placeDetailEntities;
		// The Android condition string is split by MajibuUtils into a condition and its values for
		// the DAO query.
		String condition = MajibuUtils
				.getCategoryListCondition(mAndroidCondition);
		String[] conditionValues = MajibuUtils
				.getCategoryListConditionValues(mAndroidCondition);
		PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
		placeDetailEntities = placeDetailDao.getPlaceDetailEntitiesByCondition(
				mShubetsuCd, condition, conditionValues);

		if (placeDetailEntities == null) {
			placeDetailEntities = new PlaceDetailEntity[] {};
		}

		return placeDetailEntities;
	}

	/**
	 * ジャンル（Android Condition）配下の施設詳細情報を取得する。
	 * 
	 * @return ジャンル（Android Condition）配下の施設詳細情報
	 */
	private PlaceDetailEntity[] getExistSortNumberEntities() {
		// Runs the same condition query as
		// setPlaceCategoryRelatedEntitiesForCategoryAndroidCondition and returns an empty array
		// instead of null.
		PlaceDetailEntity[] placeDetailEntities;
		String condition = MajibuUtils
				.getCategoryListCondition(mAndroidCondition);
		String[] conditionValues = MajibuUtils
				.getCategoryListConditionValues(mAndroidCondition);
		PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
		placeDetailEntities = placeDetailDao.getPlaceDetailEntitiesByCondition(
				mShubetsuCd, condition, conditionValues);

		if (placeDetailEntities == null) {
			placeDetailEntities = new PlaceDetailEntity[] {};
		}

		return placeDetailEntities;
	}

	/**
	 * ジャンル（Android Condition）配下の施設詳細情報を取得する。
	 * 
	 * @return ジャンル（Android Condition）配下の施設詳細情報
	 */
	private PlaceDetailEntity[] getNotExistSortNumberEntities() {
		// Identical query to getExistSortNumberEntities; nothing here splits the result by sort
		// number.
		PlaceDetailEntity[] placeDetailEntities;
		String condition = MajibuUtils
				.getCategoryListCondition(mAndroidCondition);
		String[] conditionValues = MajibuUtils
				.getCategoryListConditionValues(mAndroidCondition);
		PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
		placeDetailEntities = placeDetailDao.getPlaceDetailEntitiesByCondition(
				mShubetsuCd, condition, conditionValues);

		if (placeDetailEntities == null) {
			placeDetailEntities = new PlaceDetailEntity[] {};
		}

		return placeDetailEntities;
	}


	/**
	 * フリーシーズン配下のスポット一覧に表示する施設詳細情報を取得する。
	 * 
	 * @return フリーシーズン配下の施設詳細情報
	 */
	private PlaceDetailEntity[] setPlaceCategoryRelatedEntitiesForFreeSeason() {

		PlaceDetailEntity[] placeDetailEntities;
		PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
		// Facilities selected by season for this category; a null result becomes an empty array.
		placeDetailEntities = placeDetailDao
				.getPlaceDetailEntitiesByMajiSeason(mShubetsuCd);
		if (placeDetailEntities == null) {
			placeDetailEntities = new PlaceDetailEntity[] {};
		}
		return placeDetailEntities;
	}

	/**
	 * お気に入り配下のスポット一覧に表示する施設詳細情報を取得する。
	 * 
	 * @return お気に入り配下の施設詳細情報
	 */
	private PlaceDetailEntity[] setPlaceCategoryRelatedEntitiesForFavorite() {
		// Uses getActivity() here, where the other DAOs use mActivity.
		MajiFavoriteListDao majiFavoriteListDao = new MajiFavoriteListDao(
				getActivity());
		MajiFavoriteListEntity[] majiFavoriteListEntities = majiFavoriteListDao
				.getMajiFavoriteListEntity(mShubetsuCd);

		PlaceDetailEntity[] placeDetailEntities;
		PlaceDetailDao placeDetailDao;
		if (MajibuUtils.isEmptyString(mAndroidCondition)) {
			placeDetailDao = new PlaceDetailDao(mActivity);
			placeDetailEntities = placeDetailDao
					.getPlaceDetailEntitiesByShubetsuCd(mShubetsuCd);
		} else {
			placeDetailDao = new PlaceDetailDao(mActivity);
			placeDetailEntities = placeDetailDao.getPlaceDetailEntitiesByShubetsuCd(
					mShubetsuCd, mAndroidCondition);
		}

        Map<String, PlaceDetailEntity> entityMap = new HashMap<String, PlaceDetailEntity>();
        // Place id to entity map, used to resolve the favorites; when nothing is loaded it stays
        // empty.
        if (placeDetailEntities != null && placeDetailEntities.length > 0) {
        	// マップに施設詳細エンティティ情報を格納する。
        	for (PlaceDetailEntity entity : placeDetailEntities) {
	        	entityMap.put(entity.getPlaceId(), entity);
	        }
        }

		List<PlaceDetailEntity> existSortEntities = new ArrayList<PlaceDetailEntity>();
		if (majiFavoriteListEntities != null) {
			// The output follows the favorites' order, and favorites whose facility was not loaded
			// are dropped: favorites A, C, B with C missing give A, B.
			for (MajiFavoriteListEntity entity : majiFavoriteListEntities) {
				PlaceDetailEntity placeDetailEntity = entityMap.get(entity.getPlaceId());
				if (placeDetailEntity != null) {
					existSortEntities.add(placeDetailEntity);
				}
			}
		}
		placeDetailEntities = existSortEntities
                .toArray(new PlaceDetailEntity[]{});

		return placeDetailEntities;
	}

	/**
	 * 閲覧履歴配下のスポット一覧に表示する施設詳細情報を取得する。
	 * 
	 * @return 閲覧履歴配下の施設詳細情報
	 */
	private PlaceDetailEntity[] setPlaceCategoryRelatedEntitiesForHistoy() {
		// Uses getActivity() here, where the other DAOs use mActivity.
		MajiHistoryDao majiHistoryDao = new MajiHistoryDao(getActivity());
		MajiHistoryEntity[] majiHistoryEntities = majiHistoryDao
				.getMajiHistoryEntitiesByShubetsuCd(mShubetsuCd);

		PlaceDetailEntity[] placeDetailEntities;
		PlaceDetailDao placeDetailDao;
		if (MajibuUtils.isEmptyString(mAndroidCondition)) {
			placeDetailDao = new PlaceDetailDao(mActivity);
			placeDetailEntities = placeDetailDao
					.getPlaceDetailEntitiesByShubetsuCd(mShubetsuCd);
		} else {
			placeDetailDao = new PlaceDetailDao(mActivity);
			placeDetailEntities = placeDetailDao.getPlaceDetailEntitiesByShubetsuCd(
					mShubetsuCd, mAndroidCondition);
		}

        Map<String, PlaceDetailEntity> entityMap = new HashMap<String, PlaceDetailEntity>();
        if (placeDetailEntities != null && placeDetailEntities.length > 0) {
        	// マップに施設詳細エンティティ情報を格納する。
        	for (PlaceDetailEntity entity : placeDetailEntities) {
	        	entityMap.put(entity.getPlaceId(), entity);
	        }
        }
        
    	List<PlaceDetailEntity> existSortEntities = new ArrayList<PlaceDetailEntity>();
    	if (majiHistoryEntities != null) {
    		// As with favorites, the output keeps the history's order and skips entries whose
    		// facility was not loaded.
    		for (MajiHistoryEntity entity : majiHistoryEntities) {
    			PlaceDetailEntity placeDetailEntity = entityMap.get(entity.getPlaceId());
        		if (placeDetailEntity != null) {
        			existSortEntities.add(placeDetailEntity);
        		}
        	}
    	}
		placeDetailEntities = existSortEntities
                .toArray(new PlaceDetailEntity[]{});

		return placeDetailEntities;
	}

	private void showFailedSearchAroundDialog() {
		// Without an activity nothing is shown, and callers carry on.
		if (mActivity == null) {
			return;
		}
		// ダイアログ表示
		String message = MajibuUtils.getMajiStrings(mShubetsuCd,
				"dialog_geo_fail_content");
		FragmentManager fragmentManager = mActivity.getFragmentManager();
		MajibuAlertDialogFragment dialogFragment = MajibuAlertDialogFragment
				.newInstance(
						MajibuUtils.getMajiStrings(mShubetsuCd,
								"dialog_geo_fail_title"), message,
								MajibuUtils.getMajiStrings(mShubetsuCd,
										"dialog_geo_fail_ok"),
										MajibuUtils.getMajiStrings(mShubetsuCd,
												"dialog_geo_fail_cancel"));
		// The activity must implement OnDialogButtonClickListener, or this cast throws
		// ClassCastException.
		dialogFragment.setListener((MajibuAlertDialogFragment.OnDialogButtonClickListener) mActivity);
		// The tag identifies this dialog to the button listener.
		dialogFragment.setTag("tag_failed_search_around");
		// Not cancelable, so it closes only through one of its buttons.
		dialogFragment.setCancelable(false);
		// アニメーションありで表示する。
		dialogFragment.show(fragmentManager, true);
	}

	/**
	 * 端末位置から施設の距離を取得する。
	 * 
	 * @param placeDetailEntity
	 *            施設詳細情報
	 * @return 距離
	 */
	private Integer getDistance(PlaceDetailEntity placeDetailEntity) {
		LogUtil.d(TAG, "getDistance() start.");

		float[] results = new float[1];
		// Throws if the stored latitude or longitude is null or not a number; there is no catch
		// here, so the failure propagates out of onSuccess.
		double latTo = Double.parseDouble(placeDetailEntity.getLatitude());
		double lngTo = Double.parseDouble(placeDetailEntity.getLongitude());
		// distanceBetween writes the distance in meters into results[0].
		Location.distanceBetween(mLatitude, mLongitude, latTo, lngTo, results);
		// The cast truncates: 152.9 m becomes 152.
		int distance = (int) results[0]; // Distance in meters

		LogUtil.d(TAG, "*** 施設緯度: " + latTo + " 施設経度: " + lngTo);
		LogUtil.d(TAG, String.format(Locale.JAPANESE, "*** 施設までの距離: %d m",
				distance));

		return distance;
	}
	
	private void sendSiteCatalyst() {
        // EVENT5 by default; the nearby search switches to EVENT6 and sends no search term.
        String key = SiteCatalyst.Event.EVENT5.getKey();
        String search = mTitleTextSiteCatalyst;
        String category = mCategoryExplanation;
        // Each branch maps a category type to the analytics category label; types not listed keep
        // the category explanation.
        if (2 == mCategoryType || 34 == mCategoryType
                || (39 == mCategoryType && mMajiShubetsu != MajibuConstants.MajiShubetsu.J_LEAGUE)) {
            // エリアから探す
            category = "エリアから探す";
        } else if (3 == mCategoryType || 18 == mCategoryType) {
            // 近くのお店
        	key = SiteCatalyst.Event.EVENT6.getKey();
        	search = null;
        } else if (4 == mCategoryType) {
            // 検索結果一覧の表示時
            category = "FW";
        } else if ((17 == mCategoryType) || (36 == mCategoryType) || (19 == mCategoryType)
                || (43 == mCategoryType) || (44 == mCategoryType)) {
            category = "特集から探す";
        } else if (28 == mCategoryType) {
            category = "お気に入り";
            search = null;
        } else if (29 == mCategoryType) {
            category = "閲覧履歴";
            search = null;
        }
        // Storing "no_data" makes the field non-empty, so the next onResume sends analytics again.
        if (StringUtil.isEmpty(mPlaceListEntityListCount)) {
        	mPlaceListEntityListCount = "no_data";
        }
        SiteCatalyst.pageTrackingSearchPlaceList(key, search, category, mPlaceListEntityListCount, mShubetsuCd);
	}

    private void showProgressDialog(){

        // An existing dialog, such as one left from a nearby search, is reused.
        if (mProgressDialog == null) {
            mProgressDialog = new MajibuProgressDialog(mActivity);
        }

        mProgressDialog
                .setMessage(mActivity.getString(R.string.favorite_dialog_message));
        // Back can cancel it, but a touch outside cannot.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }
    
    private void clearProgressDialog(){
        // The field is cleared only when the dialog was showing; a dialog that was already closed
        // stays referenced.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
