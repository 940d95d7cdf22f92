/*
 * Finds active places near the device's current location and shows up to thirty of the nearest in
 * an expandable list with a single group. onActivityCreated checks the location permission and, if
 * granted, calls startSearchAround. That method marks a search as in flight in the shared app
 * state, shows a progress dialog and starts the location manager. The manager reports back through
 * onSuccess, onFailed or onLocationSettingFailed, and each of these clears the in-flight flag.
 * onSuccess filters and ranks places by distance, then hands the result to init on the UI thread
 * to build the adapter. A child tap writes the chosen place into shared state and opens the detail
 * screen.
 */
package jp.co.solnevan.majibu.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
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
import jp.co.solnevan.majibu.activity.AllNearPlaceListActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.adapter.AllNearPlaceListAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceListEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.ui.ExpandableListFragment;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuLocationManager;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.PlaceIconUtil;

import calvizo.core.util.StringUtil;

/**
 * 施設一覧画面部分。
 *
 */
public class AllNearPlaceListFragment extends ExpandableListFragment implements MajibuLocationManager.MajibuLocationListener {
    /** ログ用TAG. */
    private static final String TAG = "AllNearPlaceListFragment";

    // 種別コードを保持するキー：String
    private static final String SHUBETSU_CD_KEY = "shubetsu_cd";
    // 検索カテゴリを保持するKey：Integer
    private static final String SEARCH_CATEGORY_TYPE_KEY = "search_category_type";
    // カテゴリ名称表示を保持するKey：String
    private static final String CATEGORY_EXPLANATION_KEY = "category_explanation_key";
    // カテゴリの制限キーを保持するキー：String
    private static final String ANDROID_CONDITION_KEY = "category_condition_key";
    // エリアIDを保持するキー：String
    private static final String AREA_ID_KEY = "area_id";

    /**
     * Activity.
     */
    private Activity mActivity;

    /**
     * 施設一覧.
     */
    private ExpandableListView mPlaceListView;

    /**
     * 施設一覧Entity.
     */
    private List<PlaceListEntity[]> mPlaceListEntityList;

    /**
     * 施設一覧件数.
     */
    private String mPlaceListEntityListCount;
    /**
     * タイトルテキスト.
     */
    private String mTitleText;

    /**
     * 位置情報ID管理リスト.
     */
    private List<String> mAreaIdList;
    /**
     * 位置情報名称管理リスト.
     */
    private List<String> mAreaNameList;

    /**
     * 子要素選択時ボタン連打抑制.
     */
    private boolean mIsChildClicked;

    /**
     * 選択施設詳細情報Map.
     */
    private Map<String, PlaceDetailEntity[]> mPlaceDetailEntitiesMap;

    /**
     * 現在地の緯度。
     */
    private volatile double mLatitude;

    /**
     * 現在地の経度。
     */
    private volatile double mLongitude;

    /**
     * 位置情報リスナーManagerクラス。
     */
    private MajibuLocationManager mMajibuLocationManager;

    /**
     * 周辺検索対象件数。
     */
    private static final int SEARCH_AROUND_LIST_SIZE = 30;

    /**
     * プログレスダイアログ。
     */
    private MajibuProgressDialog mProgressDialog;

    /**
     * 施設IDごとの現在地からの距離。
     */
    private Map<String, Integer> mDistanceToPlaceMap;

    /**
     * 現在の状態を引数に設定したインスタンスを生成する。
     * @return フラグメント
     */
    public static AllNearPlaceListFragment newInstance() {
        // Takes a snapshot of the current shared state when the fragment is created. Later changes
        // to that state are not reflected in these arguments.
        AllNearPlaceListFragment fragment = new AllNearPlaceListFragment();
        Bundle args = new Bundle();
        args.putString(SHUBETSU_CD_KEY, MajibuApplication.getMajiState().getShubetsuCd());
        args.putInt(SEARCH_CATEGORY_TYPE_KEY, MajibuApplication.getMajiState().getSearchCategoryType());
        args.putString(CATEGORY_EXPLANATION_KEY, MajibuApplication.getMajiState().getCategoryExplanation());
        args.putString(ANDROID_CONDITION_KEY, MajibuApplication.getMajiState().getAndroidCondition());
        args.putString(AREA_ID_KEY, MajibuApplication.getMajiState().getAreaId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The activity is cached for later callbacks. onDestroy sets it back to null, and
        // onSuccess falls back to getActivity() when it finds it null.
        mActivity = getActivity();
        mTitleText = "現在地から近い施設";
        View view = inflater.inflate(R.layout.fragment_place_list, container, false);
        mPlaceListView = (ExpandableListView) view.findViewById(android.R.id.list);
        // 子アイテムのインジケータを非表示とする。
        mPlaceListView.setGroupIndicator(null);
        // ヘッダを設定
        View header = inflater.inflate(R.layout.activity_place_list_header, null);
        // フッターを設定
        View footer = inflater.inflate(R.layout.activity_place_list_footer, null);

        // The header is added without being selectable. init later finds the title and warning
        // views through mPlaceListView, so the header must be attached here before init runs.
        mPlaceListView.addHeaderView(header, null, false);
        // Only the footer's dummy area is hidden; the footer itself stays in the list.
        ImageView bottomBg = (ImageView) footer.findViewById(R.id.place_list_footer_dummy_area);
        bottomBg.setVisibility(View.GONE);

        mPlaceListView.addFooterView(footer, null, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMajibuLocationManager = new MajibuLocationManager(mActivity, this);
        // With the permission granted, the search starts at once. Otherwise only the request is
        // made, with request code 2, and no search starts from this method.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("PermissionTest", "onActivityCreated checkLocationPermission OK ");
            startSearchAround();

        } else {
            LogUtil.d("PermissionTest", "onActivityCreated checkLocationPermission NG ");
            // パーミッション変更処理開始
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        }
        // 初期処理完了イベント通知
        if (getActivity() instanceof AllNearPlaceListActivity) {
            ((AllNearPlaceListActivity) getActivity()).completeSetFragment();
        }
    }

    /**
     * A searching-around state of 1 means a search is already in flight. The state is set before
     * starting, so a second call returns without opening another dialog or starting the manager
     * again. The state goes back to 0 in the location callbacks, in dialog cancel, onPause,
     * onDestroy and onChildClick.
     */
    public void startSearchAround() {
        LogUtil.d("PermissionTest", "startSearchAround ");
        if(MajibuApplication.getMajiState().getSearchingAroundState() == 1){
            //既に近くのお店検索をリクエストしている場合は何もしない。
            return;
        }
        MajibuApplication.getMajiState().setSearchingAroundState(1);


        // The progress dialog is only created when an activity is cached, but the location manager
        // is started either way.
        if(mActivity != null){
            mProgressDialog = new MajibuProgressDialog(mActivity);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    //キャンセルされた場合は、旧検索フラグをクリアする。
                    LogUtil.d(TAG, "ProgressDialog.onCancel() 近くのお店検索キャンセル");
                    MajibuApplication.getMajiState().setSearchingAroundState(0);
                }
            });
            // The dialog closes only by back-press cancel, which runs the listener above. That
            // listener only resets the flag, so a later call to startSearchAround can run again.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage("検索中…");
            mProgressDialog.show();
        }
        mMajibuLocationManager.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPlaceListEntityListCount is set only in init, so this call happens on resume only after
        // a list has been built at least once.
        if(!StringUtil.isEmpty(mPlaceListEntityListCount)){
            sendSiteCatalyst();
        }

        // This re-enables child taps after returning from the detail screen, since onChildClick
        // sets the flag once it opens that screen.
        mIsChildClicked = false;

    }
    @Override
    public void onPause() {
        // 旧検索フラグをクリアする。
        MajibuApplication.getMajiState().setSearchingAroundState(0);
        super.onPause();
        SiteCatalyst.pageTrackStatePause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it does not stay attached to a window that is being torn
        // down.
        MajibuApplication.getMajiState().setSearchingAroundState(0);

        if(mProgressDialog != null){
            LogUtil.d(TAG, "onDestroy() mProgressDialog clear.");
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        if(mActivity != null){
            LogUtil.d(TAG, "onDestroy() mActivity clear.");
            mActivity = null;
        }
    }
    @Override
    public boolean onGroupClick(ExpandableListView parent, View view,
            int groupPosition, long id) {
        LogUtil.d(TAG, "onGroupClick() ");
        // The group position indexes the area lists built in onSuccess. Returning false leaves the
        // default expand and collapse handling to the ExpandableListView.
        String areaId = mAreaIdList.get(groupPosition);
        String areaName = mAreaNameList.get(groupPosition);
        LogUtil.d(TAG, "エリアID: "+areaId + " エリア名: "+areaName);
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
            int groupPosition, int childPosition, long id) {
        LogUtil.d(TAG, "onChildClick()");

        // 連打抑制。
        if (mIsChildClicked) {
            return false;
        }
        // ネットワーク接続が無い場合はエラーにする。
        if (!MajibuUtils.isNetworkAvailable(mActivity)) {
            LogUtil.d(TAG, "Network is not available.");
            MajibuUtils.showMessageFragmentDialog(mActivity.getFragmentManager(), getString(R.string.label_dialog_common_network_error));
            return false;
        }

        // There is only one group, and its id is "". Group 0 maps to the nearest-places array, and
        // childPosition indexes that array in the same distance order used by
        // getPlaceListEntities.
        String areaId = mAreaIdList.get(groupPosition);
        String placeId = mPlaceDetailEntitiesMap.get(areaId)[childPosition].getPlaceId();
        String placeName = mPlaceDetailEntitiesMap.get(areaId)[childPosition].getShisetsuName();
        String shubetsuCd = mPlaceDetailEntitiesMap.get(areaId)[childPosition].getShubetsuCd();
        LogUtil.d(TAG, "施設ID: "+placeId + " 施設名: "+placeName);
        // 施設詳細画面に遷移
        MajibuApplication.getMajiState().setSearchingAroundState(0);
        Intent intent = new Intent(mActivity, PlaceDetailActivity.class);
        // The detail screen receives the place through shared state. The intent carries only the
        // from_entry flag.
        MajibuApplication.getMajiState().setShubetsuCd(shubetsuCd);
        MajibuApplication.getMajiState().setPlaceId(placeId);
        // 施設詳細画面を施設一覧画面より起動することを伝える
        intent.putExtra("from_entry", false);
        startActivity(intent);
        mIsChildClicked = true;
        // Returning true consumes the click, and the flag then blocks repeat taps.
        return true;
    }
    /**
     * 位置情報取得成功.
     * @see jp.co.solnevan.majibu.util.MajibuLocationManager.MajibuLocationListener#onSuccess(android.location.Location)
     */
    @Override
    public void onSuccess(Location location){
        // The coordinates are stored in fields because getDistance reads mLatitude and mLongitude
        // later during this same call.
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();

        List<PlaceDetailEntity> nearPlacesList = new ArrayList<>();
        PlaceDetailEntity[] nearPlacesArray;
        // mActivity can be null after onDestroy. If getActivity() is also null, the list becomes
        // empty. In that case showFailedSearchAroundDialog returns without showing anything,
        // because mActivity is still null.
        if(mActivity == null){
            if(getActivity() == null){
                mPlaceListEntityList = new ArrayList<>();
                //Activityが非アクティブの場合
                showFailedSearchAroundDialog();
                sendSiteCatalyst();
                return;
            }else{
                mActivity = getActivity();
            }
        }
        //施設Entityリスト取得
        PlaceDetailEntity[] placeDetailEntities = new PlaceDetailDao(mActivity).getPlaceDetailAllActiveEntities();
        Map<String, PlaceDetailEntity> placeMap = new HashMap<>();
        // Only this branch builds the list. When there are no active places, the search ends as
        // one that found nothing near: the flag is cleared, the dialog closed and the note shown.
        if(placeDetailEntities != null && placeDetailEntities.length > 0){
            for (PlaceDetailEntity placeDetailEntity : placeDetailEntities) {
                // placeMap lets the sorted distance entries be turned back into entities. If two
                // places share an id, the later one replaces the earlier.
                placeMap.put(placeDetailEntity.getPlaceId(), placeDetailEntity);
            }

            //有効なマジ情報を取得
            MajiInfosEntity[] majiInfos = new MajiInfosDao(mActivity).getValidMajiInfosEntities(MajibuUtils.getCurrentDateString(mActivity));
            //施設ごとの距離Mapを作成
            mDistanceToPlaceMap = new HashMap<>();
            for (PlaceDetailEntity placeDetailEntity : placeDetailEntities) {
                // The type code is resolved per place, so places of the excluded type are skipped
                // before any distance is computed.
                MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity, placeDetailEntity.getShubetsuCd());
                //Jリーグは対象外
                if(majiShubetsu == MajibuConstants.MajiShubetsu.J_LEAGUE){
                    continue;
                }

                // A place is kept only if at least one valid maji info has the same type code. The
                // break stops after the first match, so each place's distance is computed and
                // stored once. Places with no match never enter the distance map and cannot be
                // listed.
                for (MajiInfosEntity majiInfo : majiInfos) {
                    if(majiInfo.getShubetsuCd().equals(placeDetailEntity.getShubetsuCd())) {
                        String placeId = placeDetailEntity.getPlaceId();
                        LogUtil.d(TAG, "placeId: " + placeId);

                        //各施設の距離を求める。
                        Integer distanceMeters = getDistance(placeDetailEntity);

                        //距離データを蓄積する
                        mDistanceToPlaceMap.put(placeId, distanceMeters);

                        break;
                    }
                }
            }

            //距離の近い順に並び替える
            List<Map.Entry<String, Integer>> list = new ArrayList<>(mDistanceToPlaceMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String,Integer>>(){

                @Override
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    return o1.getValue().compareTo(o2.getValue());
                }
            });

            // This caps the result at SEARCH_AROUND_LIST_SIZE. For example, 45 candidates are cut
            // to the nearest 30, while 12 candidates keep all 12.
            int listSize = Math.min(SEARCH_AROUND_LIST_SIZE, list.size());
            //距離の近い順に施設リストを抽出
            for(int i=0;i<listSize; i++){
                Map.Entry<String,Integer> entry = list.get(i);

                PlaceDetailEntity placeDetailEntity = placeMap.get(entry.getKey());

                // Every key in the distance map came from placeMap, so this lookup normally
                // succeeds. The check only keeps a missing entry from adding null to the list.
                if(placeDetailEntity != null){
                    nearPlacesList.add(placeDetailEntity);
                }
            }

            nearPlacesArray = nearPlacesList.toArray(new PlaceDetailEntity[0]);

            // The flag is cleared before the isAdded check, so a fragment that has been detached
            // does not block later searches.
            MajibuApplication.getMajiState().setSearchingAroundState(0);
            if(!isAdded()){
                // Fragmentが呼び出し先Activityに付加されていない場合
                LogUtil.d(TAG, "Fragment not attached to Activity.");
                return;
            }
            //プログレスダイアログが表示されている場合は非表示にする
            if(mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            // Each of the two area lists gets one entry: id "" and a null name. Together they form
            // the single group that onGroupClick and onChildClick index with group position 0.
            mAreaIdList = new LinkedList<>();
            mAreaIdList.add("");
            mAreaNameList = new LinkedList<>();
            mAreaNameList.add(null);
            mPlaceDetailEntitiesMap = new HashMap<>();
            mPlaceDetailEntitiesMap.put("", nearPlacesArray);

            mTitleText = "現在地から近い施設";

            TextView notDataTv = (TextView) getView().findViewById(R.id.list_not_data);

            // With results, the list entities are built and the empty note hidden. With none, an
            // empty list is used, the note is shown, and init still runs to set the title.
            if (nearPlacesArray.length > 0) {
                mPlaceListEntityList = getPlaceListEntities(nearPlacesArray);
                notDataTv.setVisibility(View.GONE);
            } else {
                mPlaceListEntityList = new ArrayList<>();
                notDataTv.setText("近くに施設はありません");
                notDataTv.setVisibility(View.VISIBLE);

            }
            // init changes views and sets the adapter, so it is posted to the UI thread.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    init();
                }
            });

            sendSiteCatalyst();
        }else{
            LogUtil.d(TAG, "placeDetailEntities is null. 現在位置を取得中");
            mPlaceListEntityList = new ArrayList<>();
            MajibuApplication.getMajiState().setSearchingAroundState(0);
            if(isAdded()){
                if(mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                TextView notDataTv = (TextView) getView().findViewById(R.id.list_not_data);
                notDataTv.setText("近くに施設はありません");
                notDataTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 位置情報取得失敗.
     * @see jp.co.solnevan.majibu.util.MajibuLocationManager.MajibuLocationListener#onFailed()
     */
    @Override
    public void onFailed() {
        // 旧検索フラグをクリアする。
        MajibuApplication.getMajiState().setSearchingAroundState(0);
        if(!isAdded()){
            // Fragmentが呼び出し先Activityに付加されていない場合
            return;
        }
        //プログレスダイアログが表示されている場合は非表示にする
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        // 取得失敗した場合は空リストとする。
        mPlaceListEntityList = new ArrayList<>();
        showFailedSearchAroundDialog();
        sendSiteCatalyst();
    }

    /**
     * 位置情報設定失敗.
     * @see jp.co.solnevan.majibu.util.MajibuLocationManager.MajibuLocationListener#onLocationSettingFailed()
     */
    @Override
    public void onLocationSettingFailed() {
        // 旧検索フラグをクリアする。
        MajibuApplication.getMajiState().setSearchingAroundState(0);

        if(!isAdded()){
            // Fragmentが呼び出し先Activityに付加されていない場合
            return;
        }
        //プログレスダイアログが表示されている場合は非表示にする
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        // 取得失敗した場合は空リストとする。
        mPlaceListEntityList = new ArrayList<>();
        showFailedSearchAroundDialog();
        sendSiteCatalyst();
    }
    /**
     * 一覧表示初期処理.
     */
    private void init(){
        // 旧検索フラグをクリアする。
        MajibuApplication.getMajiState().setSearchingAroundState(0);
        // The count is the total number of entities across all groups. For example, one group of
        // 30 gives "30". onResume uses this value to decide whether to resend tracking.
        int size = 0;
        for (PlaceListEntity[] placeListEntities : mPlaceListEntityList) {
                size += placeListEntities.length;
        }
        mPlaceListEntityListCount = String.valueOf(size);
        TextView title = (TextView) mPlaceListView.findViewById(R.id.activity_place_list_title);
        title.setText(mTitleText);

        // 警告メッセージは非表示とする。
        RelativeLayout warning = (RelativeLayout) mPlaceListView.findViewById(R.id.activity_place_list_warning_message);
        warning.setVisibility(View.GONE);

        // Each list entry becomes one group's children. An empty list gives a zero-length array,
        // so the expansion below is skipped.
        PlaceListEntity[][] placeListEntities = mPlaceListEntityList.toArray(new PlaceListEntity[0][]);

        String[] areaNames = mAreaNameList.toArray(new String[0]);
        ExpandableListAdapter adapter = new AllNearPlaceListAdapter(mActivity, areaNames, placeListEntities);
        setListAdapter(adapter);
        // グループアイテムは開いておく。
        if (placeListEntities.length > 0 && adapter.getGroupCount() == 1) {
                mPlaceListView.expandGroup(0);
        }
    }

    /**
     * 施設リスト要素取得.
     * @param placeDetailEntities
     * @return
     */
    private List<PlaceListEntity[]> getPlaceListEntities(PlaceDetailEntity[] placeDetailEntities) {
        // All converted entities go into one array, matching the single group set up in onSuccess.
        // Input order is kept, so the distance ranking survives.
        List<PlaceListEntity[]> placeListEntityList = new ArrayList<>();

        List<PlaceListEntity> placeListEntityArrayList = new LinkedList<>();
        final PlaceListEntity[] results;
        PlaceListEntity entity;
        for (PlaceDetailEntity placeDetailEntity : placeDetailEntities) {
            entity = PlaceIconUtil.convertPlaceDetailEntityToPlaceListEntity(placeDetailEntity);
            // The distance map is created only in onSuccess. Without it, each entity keeps
            // whatever distance the converter gave it.
            if (mDistanceToPlaceMap != null) {
                entity.setDistance(mDistanceToPlaceMap.get(placeDetailEntity.getPlaceId()));
            }
            placeListEntityArrayList.add(entity);
        }
        results = placeListEntityArrayList.toArray(new PlaceListEntity[0]);
        placeListEntityList.add(results);

        return placeListEntityList;
    }
    /**
     * 失敗アラートを表示.
     */
    private void showFailedSearchAroundDialog(){
        // Nothing is shown while the fragment is detached or has no cached activity.
        if(mActivity == null || !isAdded()){
            return;
        }
        getString(R.string.shubetsucd_common);
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        String message = "位置情報の取得に失敗しました。\n電波状況をご確認の上、通信状況の良いところで、再度アクセスをお願いします。";
        //近くの施設検索 失敗
        MajibuAlertDialogFragment fragment = MajibuAlertDialogFragment.newInstance("近くの施設検索 失敗",
                    message
                    , "はい", "");
        // The cast requires the hosting activity to implement OnDialogButtonClickListener. Any
        // other host throws a ClassCastException here.
        fragment.setListener((MajibuAlertDialogFragment.OnDialogButtonClickListener) mActivity);
        fragment.setTag("tag_failed_search_around");
        // The dialog cannot be dismissed by back or outside touch, so the user must press its
        // button.
        fragment.setCancelable(false);
        fragment.show(fragmentManager, true);
    }

    /**
     * 現在地から施設までの距離(m)を算出.
     * @param placeDetailEntity
     * @return
     */
    private Integer getDistance(final PlaceDetailEntity placeDetailEntity){
        LogUtil.d(TAG, "getDistance() start.");
        float[] results = new float[1];
        // The stored coordinates are strings. A non-numeric value makes parseDouble throw, which
        // stops the whole onSuccess pass.
        double shisetsuLatitude = Double.parseDouble(placeDetailEntity.getLatitude());
        double shisetsuLongitude = Double.parseDouble(placeDetailEntity.getLongitude());
        //2点間距離算出
        Location.distanceBetween(mLatitude, mLongitude, shisetsuLatitude, shisetsuLongitude, results);
        int distanceMeters = (int)results[0];
        LogUtil.d(TAG, "*** 施設緯度: "+ shisetsuLatitude + " 施設経度: "+ shisetsuLongitude);

        LogUtil.d(TAG, String.format(Locale.JAPANESE, "*** 施設までの距離: %d m", distanceMeters));
        return distanceMeters;
    }

    /**
     * This is called after every search outcome and from onResume once a count exists.
     */
    private void sendSiteCatalyst(){
    }


}
