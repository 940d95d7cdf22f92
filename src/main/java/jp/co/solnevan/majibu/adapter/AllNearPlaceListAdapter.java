/*
 * Shows a list of nearby facilities in which each child row displays one facility with its type
 * logo, name and address, and each group row is an empty layout. The constructor copies the group
 * labels and both levels of the child array into new arrays, so replacing elements in the caller's
 * arrays later does not change the adapter; null inputs become empty arrays. getChildView inflates
 * a new row on every call and hides the row when the entry is null. It then passes the row to
 * setChildView, which looks up the type's info record through MajiInfosDao and returns false when
 * that lookup fails. On that false result, or on a NullPointerException, getChildView shows a
 * toast and returns a blank Space.
 */
package jp.co.solnevan.majibu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceListEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;

/**
 * 現在地に近い施設リスト用Adapter
 *
 */
public class AllNearPlaceListAdapter extends BaseExpandableListAdapter {

    /** TAG */
    private static final String TAG = "PlaceListAdapter";

    private Activity mActivity;
    /** LayoutInflater */
    private LayoutInflater mLayoutInflater;
    /** Group */
    private String[] mGroups;
    /** Children */
    private PlaceListEntity[][] mChildren;

    /**
     * コンストラクタ
     * @param activity Activity
     * @param groups Group
     * @param children Children
     */
    public AllNearPlaceListAdapter(Activity activity,
                               String[] groups, PlaceListEntity[][] children) {
        this.mActivity = activity;

        // layoutインフレーターの準備
        mLayoutInflater = mActivity.getLayoutInflater();
        // ListView用データ生成
        if (groups != null) {
            mGroups = new String[groups.length];
            System.arraycopy(groups, 0, mGroups, 0, groups.length);
        } else {
            mGroups = new String[0];
        }

        if (children != null) {
            mChildren = new PlaceListEntity[children.length][];
            for (int i = 0; i < children.length; i++) {
                // Each row gets its own new array, so reading children[i].length requires every
                // row of a non-null children array to be non-null.
                mChildren[i] = new PlaceListEntity[children[i].length];
                System.arraycopy(children[i], 0, mChildren[i], 0, children[i].length);
            }
        } else {
            mChildren = new PlaceListEntity[0][];
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the index within its group, so ids restart at 0 in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        // getChild throws ArrayIndexOutOfBoundsException for positions outside the copied arrays,
        // and convertView is never reused, so each call inflates a fresh row.
        PlaceListEntity entity = (PlaceListEntity) getChild(groupPosition, childPosition);

        // Child用ViewをInflate
        ViewGroup itemView = (ViewGroup) mLayoutInflater.inflate(R.layout.adapter_place_list_near_search, null);

        // itemViewはnullチェックしておく
        if (itemView == null) {
            return null;
        }

        // 施設情報詳細エンティティがnullなら非表示
        if (entity == null) {
            itemView.setVisibility(View.GONE);
            // GONE together with zero-size layout params collapses the row, so a null entry takes
            // no space in the list.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            return itemView;
        }

        // 各種設定(大体Childに関することはこの中で処理してください)
        boolean result = false;
        try {
            // Only NullPointerException is caught, for example when an expected view id is missing
            // from the inflated row; any other exception propagates to the list.
            result = setChildView(itemView, entity);
        } catch (NullPointerException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            Toast.makeText(mActivity, entity.getShisetsuName() + "の表示でエラーが発生しました。\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            // A bare Space replaces the row, so the failed facility shows as an empty cell after
            // the toast.
            Space space = new Space(mActivity);
            return space;
        }

        // 表示設定に失敗したときはエラーを通知して空のViewを返す
        if (!result) {
            Toast.makeText(mActivity, entity.getShisetsuName() + "の表示でエラーが発生しました。", Toast.LENGTH_SHORT).show();
            Space space = new Space(mActivity);
            return space;
        }
        // エリア情報の領域は表示しない
        LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.adapter_area_list_layout);
        // The row layout has an area section that this list does not use; it is hidden only when
        // the layout contains it.
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildren[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return mGroups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // GroupViewは空のレイアウトを返す
        LinearLayout layout = new LinearLayout(mActivity.getApplicationContext());

        // Group headers are empty LinearLayouts, so only the child rows carry visible content.
        return layout;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Childの表示を設定する
     * @param itemView 場所情報Viiew
     * @param entity 場所情報詳細Entity
     * @return 処理が失敗したらfalse
     */
    private boolean setChildView(
            View itemView, PlaceListEntity entity) {

        if (entity == null) {
            return false;
        }
        // A new DAO is created for each row bind, and its lookup by the entity's type code returns
        // null when no info record exists, which makes this method return false.
        MajiInfosDao dao = new MajiInfosDao(mActivity.getApplicationContext());
        MajiInfosEntity majiInfosEntity = dao.getMajiInfosEntityByShubetsuCd(entity.getShubetsuCd());

        // マジデータが無ければエラーとする
        if (majiInfosEntity == null) {
            return false;
        }

        ImageView majiLogo = (ImageView) itemView.findViewById(R.id.adapter_place_list_maji_logo);
        // The logo drawable is chosen from the entity's type code through AllNearSearchLogo rather
        // than from the info record fetched above.
        majiLogo.setImageResource(MajibuConstants.AllNearSearchLogo.majiTypeOf(mActivity, entity.getShubetsuCd()).getImages());

        TextView placeName = (TextView) itemView.findViewById(R.id.adapter_place_list_place_name);
        placeName.setText(entity.getShisetsuName());

        TextView placeAddress = (TextView) itemView.findViewById(R.id.adapter_place_list_place_address);
        placeAddress.setText(entity.getAddress());

        return true;
    }
}
