/*
 * Builds an expandable list of parent areas and their child areas for the category code held in
 * the global Maji state, and opens the place list for the area the user picks. newInstance copies
 * the category code, explanation text and condition from that state into the arguments.
 * onCreateView reads them back, creates the place DAO and adds the header and footer.
 * onActivityCreated then runs init, which fills the parallel id and name lists and the
 * id-to-children map that the click handlers index by group and child position. For the OYU_OITA
 * category a parent is listed only if it has places of its own, and tapping it opens the places
 * directly instead of expanding the group.
 */
package jp.co.solnevan.majibu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AreaListActivity;
import jp.co.solnevan.majibu.activity.PlaceListActivity;
import jp.co.solnevan.majibu.adapter.AreaListAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.AreaListDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.AreaListEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ui.ExpandableListFragment;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * エリア一覧表示フラグメントです。
 */
public class AreaListFragment extends ExpandableListFragment {

    /**
     * Log tag passed to LogUtil by every log call in this class.
     */
    private static final String TAG = "AreaListFragment";

    /**
     * Host activity saved in onCreateView and used as the context for the DAOs, the Intent and the
     * network check.
     */
    private Activity mActivity;

    /**
     * Argument keys written by newInstance and read back in onCreateView, so each key must match
     * between the two.
     */
    private static final String SHUBETSU_CD_KEY = "shubetsu_cd";
    private static final String CATEGORY_EXPLANATION_KEY = "category_explanation_key";
    private static final String CATEGORY_CONDITION_KEY = "category_condition_key";

    /**
     * Text shown in the header title, set by init.
     */
    private String mCategoryExplanation;
    /**
     * Category code that selects which parent areas, child areas and places are loaded, and which
     * MajiShubetsu branch applies.
     */
    private String mShubetsuCd;

    /**
     * Created in onCreateView and used only by isNoData, so init must not run before onCreateView.
     */
    private PlaceDetailDao mPlaceDetailDao;
    /**
     * Extra condition passed to the prefecture-code place lookup in isNoData; the OYU_OITA branch
     * does not use it.
     */
    private String mCondition;

    // 親エリアIDのリスト
    private List<String> mAreaIdList;

    // 親エリア名のリスト
    private List<String> mAreaNameList;

    /* <親エリアID, 子エリアリスト> */
    private Map<String, AreaListEntity[]> mAreaListEntitiesMap;

    /** エリア一覧のリスト */
    private ExpandableListView mAreaListView;

    /**
     * AreaListFragmentのインスタンスを生成します。 このFragmentに渡す引数を設定します。
     */
    public static AreaListFragment newInstance() {

        AreaListFragment fragment = new AreaListFragment();

        // 引数を設定
        Bundle args = new Bundle();
        // The values are read from the global state here, so the fragment keeps the category that
        // was current at creation even if that state changes later.
        args.putString(SHUBETSU_CD_KEY, MajibuApplication.getMajiState().getShubetsuCd());
        args.putString(CATEGORY_EXPLANATION_KEY,
                MajibuApplication.getMajiState().getCategoryExplanation());
        args.putString(CATEGORY_CONDITION_KEY,
                MajibuApplication.getMajiState().getAndroidCondition());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mActivity = getActivity();

        // 遷移元から渡される種別コード
        mShubetsuCd = getArguments().getString(SHUBETSU_CD_KEY);

        // カテゴリ説明
        mCategoryExplanation = getArguments().getString(CATEGORY_EXPLANATION_KEY);

        // Built before init runs, because init reaches this DAO through removeNodata and isNoData.
        mPlaceDetailDao = new PlaceDetailDao(mActivity.getApplicationContext());

        mCondition = getArguments().getString(CATEGORY_CONDITION_KEY);

        View rootView = inflater.inflate(R.layout.fragment_area_list, container, false);

        // 独自のListViewを取得
        this.mAreaListView = (ExpandableListView) rootView.findViewById(android.R.id.list);
        // アイコン非表示
        mAreaListView.setGroupIndicator(null);

        // header用layout
        View headerView = inflater.inflate(R.layout.activity_area_list_header, null);
        // footer用layout
        View footerView = inflater.inflate(R.layout.activity_area_list_footer, null);

        // Header and footer are added as non-selectable rows before init sets the adapter; the
        // title TextView that init looks up lives in this header.
        mAreaListView.addHeaderView(headerView, null, false);

        MajiEntryInfosDao majiEntryInfoDao = new MajiEntryInfosDao(mActivity);
        MajiEntryInfosEntity mMajiEntryInfosEntity = majiEntryInfoDao
                .getMajiEntryEntityByShubetsuCd(mShubetsuCd);

        // The dummy footer image is hidden only when an entry record exists for the category and
        // its status is exactly 1; a missing record or any other status shows it.
        ImageView dummyAreaImageView = (ImageView) footerView
                .findViewById(R.id.area_list_footer_dummy_area);
        // 種別エントリー情報ステータスが1の場合はfooterのダミー領域を隠し、それ以外は表示する
        if (mMajiEntryInfosEntity != null
                && mMajiEntryInfosEntity.getStatus() == 1) {
            dummyAreaImageView.setVisibility(View.GONE);
        } else {
            dummyAreaImageView.setVisibility(View.VISIBLE);
        }

        mAreaListView.addFooterView(footerView, null, false);

        return rootView;
    }

    /**
     * init runs here, after the view exists, because it calls getView(); the host is then cast to
     * AreaListActivity, so this fragment only works inside that activity, which is told the list
     * is ready after it has been filled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
        // 作成完了のリスナーを呼び出す
        ((AreaListActivity) getActivity()).setCompleteFragmentListener();
    }

    /*
     * 親エリアリストのクリック時の処理。
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        LogUtil.d(TAG, "onGroupClick() ");
        // Group positions index mAreaIdList and mAreaNameList, which getAreaListEntitiesList fills
        // in the same order as the adapter's groups.
        String mAreaId = mAreaIdList.get(groupPosition);
        String mAreaName = mAreaNameList.get(groupPosition);
        LogUtil.d(TAG, "親エリアID: " + mAreaId + " 親エリア名: " + mAreaName);

        // 種別の種類を取得する。
        MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity,
                mShubetsuCd);
        // For OYU_OITA the parent itself is opened and true consumes the click, so the group does
        // not expand; for other categories false leaves the default expand and collapse.
        if (MajibuConstants.MajiShubetsu.OYU_OITA == majiShubetsu) {
            intentPlace(mAreaId, mAreaName);
            return true;
        }

        return false;
    }

    /*
     * 子エリアリストのクリック時の処理。
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        LogUtil.d(TAG, "onChildClick()");
        // An offline tap shows the common network error dialog and returns false without opening
        // anything.
        if (!MajibuUtils.isNetworkAvailable(mActivity)) {
            LogUtil.d(TAG, "Network is not available.");
            MajibuUtils.showMessageFragmentDialog(mActivity.getFragmentManager(),
                    getString(R.string.label_dialog_common_network_error));
            return false;
        }

        // The parent id from the group position selects the child array in mAreaListEntitiesMap,
        // and childPosition indexes that array; the adapter shows the same filtered array, so the
        // positions line up.
        String mAreaId = mAreaIdList.get(groupPosition);
        intentPlace(mAreaListEntitiesMap.get(mAreaId)[childPosition].getAreaId(),
                mAreaListEntitiesMap.get(mAreaId)[childPosition].getAreaName());

        return true;
    }

    /**
     * エリア行クリック時、PlaceListActivityへ遷移する処理を行う。
     */
    private void intentPlace(String areaId, String areaName) {

        LogUtil.d(TAG, "エリアID: " + areaId + " エリア名: " + areaName);

        Intent intent = new Intent(mActivity, PlaceListActivity.class);

        // The chosen area id reaches PlaceListActivity through the global Maji state, not through
        // the intent; the intent carries only from_entry set to false.
        MajibuApplication.getMajiState().setAreaId(areaId);
        intent.putExtra("from_entry", false);

        startActivity(intent);
    }

    /**
     * リスト画面の初期設定をする。
     */
    private void init() {

        // 親エリアごとのエリアリストの取得
        List<AreaListEntity[]> areaListEntities = getAreaListEntitiesList();

        // カテゴリ説明
        TextView titleTextView = (TextView) this.mAreaListView
                .findViewById(R.id.activity_area_list_title);
        // The title view is found through the list view because it sits in the header added in
        // onCreateView.
        titleTextView.setText(mCategoryExplanation);

        // getAreaListEntitiesList fills mAreaNameList as a side effect, so it must run before this
        // line; group names come from that list and child arrays from the returned list.
        AreaListEntity[][] tempGroupEntities = areaListEntities.toArray(new AreaListEntity[0][0]);
        String[] tempParentArea = mAreaNameList.toArray(new String[0]);

        ExpandableListAdapter adapter = new AreaListAdapter(mActivity, tempParentArea,
                tempGroupEntities);
        setListAdapter(adapter);

        LogUtil.d(TAG, "getGroupCount : " + adapter.getGroupCount());
        // グループ合計が1件のみの場合、リストを開く。
        if (adapter.getGroupCount() == 1) {
            // A single group is expanded up front; with two or more groups, all of them start
            // collapsed.
            this.mAreaListView.expandGroup(0);
        }

        TextView notDataTextView = (TextView) getView().findViewById(R.id.list_not_data);
        notDataTextView.setText(getString(R.string.search_result_no_record));
        // The no-records text appears only when no parent survived the filtering.
        if (adapter.getGroupCount() == 0) {
            notDataTextView.setVisibility(View.VISIBLE);
        } else {
            notDataTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 該当する種別のエリアリストを取得する。
     * @return エリアリスト
     */
    private List<AreaListEntity[]> getAreaListEntitiesList() {
        LogUtil.d(TAG, "getAreaListEntitiesList() start.");
        List<AreaListEntity[]> areaListEntitiesList = new LinkedList<AreaListEntity[]>();

        AreaListDao areaListDao = new AreaListDao(mActivity);

        AreaListDao parentAreaListDao = new AreaListDao(mActivity);

        // 親エリアを取得
        AreaListEntity[] parentAreaListEntities = parentAreaListDao.getParentListEntityByShubetsuCd(mShubetsuCd);

        // The lists and the map are recreated on every call, so groups from an earlier build never
        // remain; the id at index i always pairs with the name at index i.
        mAreaIdList = new LinkedList<String>();
        mAreaNameList = new LinkedList<String>();

        mAreaListEntitiesMap = new HashMap<String, AreaListEntity[]>();

        // 子エリア一覧を取得
        if (parentAreaListEntities != null) {

            // 該当する種別のエリアリストを取得
            for (AreaListEntity parentAreaListEntity : parentAreaListEntities) {
                String parentAreaId = parentAreaListEntity.getAreaId();
                String parentAreaName = parentAreaListEntity.getAreaName();
                AreaListEntity[] areaListEntities = null;

                int areaListCnt = 0;
                // 種別の種類を取得する。
                MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(
                        mActivity, mShubetsuCd);
                // The category kind is looked up again for each parent, although it depends only
                // on mShubetsuCd. For OYU_OITA, a parent joins the id and name lists when a lookup
                // by its own area code returns at least one place; areaListCnt stays 0, so no
                // child array is mapped or added to the returned list.
                if (MajibuConstants.MajiShubetsu.OYU_OITA == majiShubetsu) {
                    PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
                    PlaceDetailEntity[] placeDetailEntities = placeDetailDao
                            .getPlaceDetailEntitiesByAreaCd(mShubetsuCd, parentAreaId);
                    if (placeDetailEntities != null && placeDetailEntities.length > 0) {
                        mAreaIdList.add(parentAreaId);
                        mAreaNameList.add(parentAreaName);
                    }
                } else {
                    // Children come from the area DAO and are filtered by removeNodata; a null or
                    // empty result gives a count of 0 and the parent is dropped. Example: children
                    // X, Y and Z where only Y has no places keep X and Z, for a count of 2.
                    areaListEntities = areaListDao.getAreaListEntityByShubetsuCd(mShubetsuCd,
                            parentAreaId);
                    areaListEntities = removeNodata(areaListEntities);
                    if (areaListEntities != null) {
                        areaListCnt = areaListEntities.length;
                    } else {
                        areaListCnt = 0;
                    }
                }

                LogUtil.d(TAG, "マジ種別CD: " + mShubetsuCd + " 親エリアID: " + parentAreaId
                        + " エリア一覧エンティティ件数: " + areaListCnt);

                // Only parents with at least one child that has places are added, which keeps the
                // id list, name list, map and returned list aligned.
                if (areaListCnt > 0) {
                    mAreaIdList.add(parentAreaId);
                    mAreaNameList.add(parentAreaName);
                    // 子エリアリストマップ
                    mAreaListEntitiesMap.put(parentAreaId, areaListEntities);

                    areaListEntitiesList.add(areaListEntities);
                }

            }
        }
        return areaListEntitiesList;
    }


    /**
     * 施設データのないエリアを取り除く。
     * @param areaListEntities エリアリスト
     * @return 施設データのあるエリアのみのリスト（引数がnullの場合はnull）
     */
    private AreaListEntity[] removeNodata(AreaListEntity[] areaListEntities) {
        // A null input returns null; otherwise the result is a new array, possibly empty, that
        // keeps the input order and drops each child for which isNoData is true.
        AreaListEntity[] result = null;
        if (areaListEntities != null) {
            List<AreaListEntity> areaList = new LinkedList<AreaListEntity>();
            for (AreaListEntity entity : areaListEntities) {
                if(isNoData(entity.getAreaId())) {
                    LogUtil.d(TAG, "データなし: " + entity.getAreaName());
                } else {
                    LogUtil.d(TAG, "データありー＞: " + entity.getAreaName());
                    areaList.add(entity);
                }
            }
            result = areaList.toArray(new AreaListEntity[0]);
        }
        return result;
    }


    /**
     * エリアに施設データがないかを判定する。
     * @param areaId エリアID
     * @return 施設データがない場合true
     */
    private boolean isNoData(String areaId) {

        // 種別の種類を取得する。
        PlaceDetailEntity[] placeDetailEntities = null;
        // OYU_OITA looks places up by area code, while other categories look them up by prefecture
        // code together with mCondition; a null or empty array counts as no data.
        MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(
                mActivity, mShubetsuCd);
        if (MajibuConstants.MajiShubetsu.OYU_OITA == majiShubetsu) {
            placeDetailEntities = mPlaceDetailDao.getPlaceDetailEntitiesByAreaCd(mShubetsuCd, areaId);
        } else {
            placeDetailEntities = mPlaceDetailDao
                    .getPlaceDetailEntitiesByTodofukenCd(mShubetsuCd, areaId,
                            mCondition);
        }

        return (placeDetailEntities == null || placeDetailEntities.length <= 0);
    }
}
