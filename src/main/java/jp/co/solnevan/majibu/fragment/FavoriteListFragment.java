/*
 * Shows the user's favourite places grouped by category code in an expandable list, or login and
 * register buttons when no access token is stored. onActivityCreated raises a refresh flag in
 * shared preferences and calls init. init clears the flag and rebuilds the groups only while the
 * flag is set, so a later call redraws only after the flag is raised again.
 * getPlaceListEntitiesList fills mMajiCdList and mPlaceDetailEntitiesMap, which the adapter and
 * the child-click handler index by group and child position. Each child tap stores the category
 * and place id in the global Maji state before opening the detail screen.
 */
package jp.co.solnevan.majibu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.adapter.FavoriteListAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.MajiFavoriteListDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.MajiFavoriteListEntity;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceListEntity;
import jp.co.solnevan.majibu.ui.ExpandableListFragment;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.PlaceIconUtil;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * お気に入り施設一覧の表示フラグメントです。
 */
public class FavoriteListFragment extends ExpandableListFragment implements View.OnClickListener {

    /**
     * Log tag passed to LogUtil by every log call in this class.
     */
    private static final String TAG = "FavoriteListFragment";

    /**
     * Host activity saved in onCreateView and used as the context for the DAOs, the preferences
     * and the intents.
     */
    private Activity mActivity;

    /**
     * Set only when the host is a MajiTopActivity; onClick forwards the register and login buttons
     * to it.
     */
    private MajiTopActivity mMajiTopActivity;

    /**
     * PlaceDetailEntityの配列のマップ.
     * [種別CD、[種別CDに対応するPlaceDetailEntity]]
     */
    private Map<String, PlaceDetailEntity[]> mPlaceDetailEntitiesMap;

    /**
     * 種別CDのリスト
     */
    private List<String> mMajiCdList;

    /**
     * FavoriteListFragmentのインスタンスを生成します。
     */
    public static FavoriteListFragment newInstance() {

        FavoriteListFragment fragment = new FavoriteListFragment();

        // 引数を設定
        Bundle args = new Bundle();
        // The argument bundle stays empty, because init reads everything from the preferences and
        // the DAOs.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.mActivity = getActivity();

        if (mActivity instanceof MajiTopActivity) {
            this.mMajiTopActivity = (MajiTopActivity) mActivity;
        }

        View rootView = inflater.inflate(R.layout.fragment_favorite_list, container, false);

        // 独自のListViewを取得
        ExpandableListView mPlaceListView = (ExpandableListView) rootView.findViewById(android.R.id.list);
        // アイコン非表示
        mPlaceListView.setGroupIndicator(null);

        return rootView;
    }

    /**
     * The refresh flag is set to true before init, so the first init after the view is created
     * always rebuilds the list when the user is logged in.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferencesUtils.saveFavoriteFragmentRefreshFlag(mActivity, true);
        init();
    }

    /*
     * 種別リストのクリック時の処理。
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        LogUtil.d(TAG, "onGroupClick() ");
        LogUtil.d(TAG, "エリアID: " + mMajiCdList.get(groupPosition)
                + " エリア名: " + mMajiCdList.get(groupPosition));

        // The group is toggled by hand and true is returned, which stops the list's default
        // group-click handling.
        if (parent.isGroupExpanded(groupPosition)) {
            // 展開している場合は収縮させる
            parent.collapseGroup(groupPosition);
        } else {
            // 収縮している場合は展開させる
            parent.expandGroup(groupPosition);
        }

        return true;
    }

    /**
     * Each expanded group is scrolled so that its header becomes the selected position.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        // 開いたグループを選択位置に表示
        getExpandableListView().setSelectedGroup(groupPosition);
    }

    /*
     * 施設リストのクリック時の処理。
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

        // 選択されたグループの種別CDを取得
        String shubetsu_cd = mMajiCdList.get(groupPosition);
        // The group position indexes mMajiCdList, and the child position indexes that code's array
        // in mPlaceDetailEntitiesMap; the adapter is built from the same arrays in the same order.
        String place_id = mPlaceDetailEntitiesMap.get(shubetsu_cd)[childPosition].getPlaceId();
        LogUtil.d(TAG, "施設ID: " + place_id + " 施設名: " +
                mPlaceDetailEntitiesMap.get(shubetsu_cd)[childPosition].getShisetsuName());

        // The searching-around state is reset to 0, and the category code and place id reach
        // PlaceDetailActivity through the global Maji state; the intent only marks that the tap
        // came from the favourite tab and not from an entry.
        MajibuApplication.getMajiState().setSearchingAroundState(0);
        // Activity遷移
        Intent intent = new Intent(mActivity, PlaceDetailActivity.class);

        MajibuApplication.getMajiState().setShubetsuCd(shubetsu_cd);
        MajibuApplication.getMajiState().setPlaceId(place_id);
        intent.putExtra("from_entry", false);
        intent.putExtra("from_top_favorite_tab", true);
        startActivity(intent);

        return true;
    }

    /**
     * リスト画面の初期設定をする。
     */
    public void init() {
        boolean isLoged = SharedPreferencesUtils.hasRikuponAccessToken(mActivity);
        LinearLayout loginLayout = (LinearLayout) getView().findViewById(R.id.list_login_layout);
        // The login layout is hidden exactly when an access token is stored.
        loginLayout.setVisibility((isLoged ? View.GONE : View.VISIBLE));
        if (isLoged) {
            //リプへのログイン成功したとき
            if (!SharedPreferencesUtils.isNeedRefreshFavoriteFragment(mActivity)) {
                // When the flag is already false, the current list is left untouched; the flag is
                // cleared before rebuilding, so repeated calls do not reload until something
                // raises it again.
                return;
            }
            SharedPreferencesUtils.saveFavoriteFragmentRefreshFlag(mActivity, false);


            // 種別ごとの施設リストの取得
            List<PlaceListEntity[]> placeListEntities = getPlaceListEntitiesList();

            // 施設数を計算
            int placeCount = 0;
            // The total sums every group's length, so a group can exist with zero children; a
            // total of 0 removes the adapter and shows the no-data image, even when category
            // groups were found.
            for (PlaceListEntity[] parentAreas : placeListEntities) {
                placeCount += parentAreas.length;
            }

            PlaceListEntity[][] tempGroupEntities = placeListEntities.toArray(new PlaceListEntity[0][0]);

            ImageView notDataImageView = (ImageView) getView().findViewById(R.id.list_not_data_image_view);
            if (placeCount > 0) {
                FavoriteListAdapter adapter = new FavoriteListAdapter(mActivity, tempGroupEntities,
                        mMajiCdList, mPlaceDetailEntitiesMap);
                setListAdapter(adapter);
                // 種別が1件のみの場合は開いた状態とする。
                if (adapter.getGroupCount() == 1) {
                    // One group starts expanded; when there are several, each is collapsed
                    // explicitly so the list always starts folded.
                    getExpandableListView().expandGroup(0);
                } else if (adapter.getGroupCount() > 1) {
                    // 複数の場合は全部閉じる。
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        getExpandableListView().collapseGroup(i);
                    }
                }
                notDataImageView.setVisibility(View.GONE);
            } else {
                setListAdapter(null);
                notDataImageView.setVisibility(View.VISIBLE);
            }
        } else {
            //リプへのログイン成功していないときの処理
            // 登録するボタン
            RelativeLayout registLayout = (RelativeLayout) getView().findViewById(R.id.list_regist_button);
            TextView registTextView = (TextView) registLayout.findViewById(R.id.action_button_red_text);
            registTextView.setText(getString(R.string.label_maji_top_regist_button));

            // ログインするボタン
            RelativeLayout loginButtonLayout = (RelativeLayout) getView().findViewById(R.id.list_login_button);
            TextView loginTextView = (TextView) loginButtonLayout.findViewById(R.id.action_button_blue_text);
            loginTextView.setText(getString(R.string.label_maji_top_login_button_registed));

            MajibuUtils.UserJoinStatus userStatus = MajibuUtils.getUserJoinStatus(mActivity);
            // NOT_LOGIN shows only the login button, and NEVER_LOGIN shows both the register and
            // login buttons with listeners; any other status leaves both buttons' visibility and
            // listeners unchanged.
            if (userStatus == MajibuUtils.UserJoinStatus.NOT_LOGIN) {
                loginButtonLayout.setOnClickListener(this);
                loginButtonLayout.setVisibility(View.VISIBLE);
                registLayout.setVisibility(View.GONE);
            } else if (userStatus == MajibuUtils.UserJoinStatus.NEVER_LOGIN) {
                registLayout.setOnClickListener(this);
                registLayout.setVisibility(View.VISIBLE);
                loginButtonLayout.setOnClickListener(this);
                loginButtonLayout.setVisibility(View.VISIBLE);
            }
            // The adapter is removed and the no-data image hidden, so only the login area is
            // shown.
            setListAdapter(null);
            ((ImageView) getView().findViewById(R.id.list_not_data_image_view))
                .setVisibility(View.GONE);

        }
    }


    /**
     * 項目リストを取得する。
     *
     * @return 項目リスト
     */
    private List<PlaceListEntity[]> getPlaceListEntitiesList() {
        LogUtil.d(TAG, "getPlaceListEntitiesList() start.");

        // mMajiCdList is recreated on every call so that its indexes match the returned list;
        // without stored user info, an empty list is returned and mPlaceDetailEntitiesMap is not
        // rebuilt.
        mMajiCdList = new LinkedList<String>();

        List<PlaceListEntity[]> placeListEntitiesList = new LinkedList<PlaceListEntity[]>();

        // お気に入り施設リストを取得
        MajiFavoriteListDao mFavoriteListDao = new MajiFavoriteListDao(mActivity);
        List<MajiFavoriteListEntity> mFavoriteEntityList = mFavoriteListDao.getAllMajiFavoriteListEntity();
        MajiInfosDao majiInfosDao = new MajiInfosDao(mActivity);
        UserInfoDao mUserInfoDao = new UserInfoDao(mActivity);
        if (mUserInfoDao.getUserInfoEntity() == null) {
            return placeListEntitiesList;
        }
        // Categories are fetched using the current date and the stored birthday, converted by
        // MajibuUtils from the server format.
        MajiInfosEntity[] mMajiInfosEntities = majiInfosDao.getValidAndTargetAgeMajiInfosEntities(
                MajibuUtils.getCurrentDateString(mActivity),
                MajibuUtils.convertServerDateToBirthday(mActivity, mUserInfoDao.getUserInfoEntity().getBirthday()));

        if (mFavoriteEntityList != null && mMajiInfosEntities != null) {
            // The LinkedHashMap works as an ordered set of codes: a code is kept once when at
            // least one favourite has it, in the order of the category array. Example: categories
            // A, B and C with favourites in B, A and B give groups A then B.
            Map<String, String> mMajiCDMap = new LinkedHashMap<String, String>();
            for (MajiInfosEntity majiInfosEntity : mMajiInfosEntities) {
                for (MajiFavoriteListEntity entity : mFavoriteEntityList) {
                    if (majiInfosEntity.getShubetsuCd().equals(entity.getShubetsuCd())) {
                        // <マジ種別CD,マジ種別CD>の連想配列
                        mMajiCDMap
                                .put(majiInfosEntity.getShubetsuCd(), majiInfosEntity.getShubetsuCd());
                    }
                }
            }

            mPlaceDetailEntitiesMap = new HashMap<String, PlaceDetailEntity[]>();

            /* 親エリア「種別CD」 */
            for (String parentAreaShubetsuCd : mMajiCDMap.keySet()) {

                // Each kept code becomes one group at the same index in mMajiCdList and in the
                // returned list, and it also keys its detail array in mPlaceDetailEntitiesMap.
                mMajiCdList.add(parentAreaShubetsuCd);

                PlaceDetailEntity placeDetailEntities[] = getPlaceEntitiesForFavorite(parentAreaShubetsuCd);
                mPlaceDetailEntitiesMap.put(parentAreaShubetsuCd, placeDetailEntities);

                // 施設一覧用エンティティに変換
                PlaceListEntity[] placeListEntities = getPlaceListEntityByShubetsuCd(placeDetailEntities);

                placeListEntitiesList.add(placeListEntities);

            }
        }

        return placeListEntitiesList;
    }

    /**
     * お気に入り種別の施設一覧を取得します。
     *
     * @param parentAreaShubetsuCd
     *            お気に入り種別CD
     * @return 施設一覧
     */
    private PlaceDetailEntity[] getPlaceEntitiesForFavorite(String parentAreaShubetsuCd) {
        MajiFavoriteListDao mFavoriteListDao = new MajiFavoriteListDao(mActivity);
        MajiFavoriteListEntity[] mFavoriteListEntities = mFavoriteListDao
                .getMajiFavoriteListEntity(parentAreaShubetsuCd);

        /* 親エリア「種別CD」に登録されるPlaceDetailEntity */
        List<PlaceDetailEntity> placeEntitiesElement = new ArrayList<PlaceDetailEntity>();

        PlaceDetailDao mPlaceDetailDao = new PlaceDetailDao(mActivity);
        // Places of the category are indexed by place id, so a later duplicate id replaces an
        // earlier one; favourites are then resolved in their own order, and any favourite whose
        // place id has no detail record is dropped.
        PlaceDetailEntity[] placeDetailEntities = mPlaceDetailDao
                .getPlaceDetailEntitiesByShubetsuCd(parentAreaShubetsuCd);

        // 種別の施設の<施設ID,施設詳細>マップを作成
        Map<String, PlaceDetailEntity> placeDetailEntitiesMap = new HashMap<String, PlaceDetailEntity>();
        for (PlaceDetailEntity placeDetailEntity : placeDetailEntities) {
            placeDetailEntitiesMap.put(placeDetailEntity.getPlaceId(), placeDetailEntity);
        }

        if (mFavoriteListEntities != null) {
            /* 子エリア「施設」 */
            for (MajiFavoriteListEntity mFavoriteListEntity : mFavoriteListEntities) {
                PlaceDetailEntity entity = placeDetailEntitiesMap.get(mFavoriteListEntity.getPlaceId());
                if(entity != null) {
                    placeEntitiesElement.add(entity);
                }
            }
        }
        // The result may be empty, in which case the category is still listed as a group with no
        // children.
        return placeEntitiesElement.toArray(new PlaceDetailEntity[0]);
    }

    /**
     * 施設詳細エンティティを施設一覧エンティティに変換する。
     */
    private PlaceListEntity[] getPlaceListEntityByShubetsuCd(PlaceDetailEntity[] placeDetailEntities) {

        // The conversion keeps order and length, so child positions match the detail array that
        // onChildClick reads.
        List<PlaceListEntity> placeList = new LinkedList<PlaceListEntity>();

        for (PlaceDetailEntity placeDetailEntity : placeDetailEntities) {
            PlaceListEntity placeListEntity = PlaceIconUtil.convertPlaceDetailEntityToPlaceListEntity(placeDetailEntity);
            placeList.add(placeListEntity);
        }
        return placeList.toArray(new PlaceListEntity[0]);
    }

    /**
     * Clicks are told apart by view id, and both buttons are forwarded to mMajiTopActivity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.list_regist_button) {
            // 登録する・受け取るボタン押下時の処理
            mMajiTopActivity.clickedRegistButton();

        } else if (v.getId() == R.id.list_login_button) {
            // ログインするボタン押下時の処理
            mMajiTopActivity.clickedLoginButton();
        }
    }

}
