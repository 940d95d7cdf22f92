/*
 * Builds an expandable area list in which each group is a coloured heading and each child is an
 * area showing how many facilities it holds. The constructor reads the current type code and
 * condition from the application-wide state only once. It derives the theme colour from that type
 * code and deep-copies the children by building new AreaListEntity objects. Null groups or
 * children leave the arrays null rather than empty. Each getChildView call counts facilities
 * through PlaceDetailDao, using the area-code query for OYU_OITA and the prefecture-code query
 * with the condition for every other type.
 */
package jp.co.solnevan.majibu.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.AreaListEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;

/**
 * 都道府県別リスト用Adapter
 *
 */
public class AreaListAdapter extends BaseExpandableListAdapter {

    /** TAG */
    private static final String TAG = "AreaListAdapter";

    private Activity mActivity;
    /** MajiShubetsuCd */
    private String mShubetsuCd;
    /** Condition */
    private String mCondition;
    /** mThemeColor */
    private int mThemeColor;
    /** Group */
    private String[] mGroups;
    /** Children */
    private AreaListEntity[][] mChildren;

    /**
     * コンストラクタ
     * @param activity Activity
     * @param groups String配列
     * @param children AreaListEntity配列
     */
    public AreaListAdapter(Activity activity,
                               String[] groups, AreaListEntity[][] children) {
        this.mActivity = activity;
        // The type code and condition are captured here, so later changes to the shared state are
        // not seen until a new adapter is built.
        mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();

        MajibuConstants.MajiColorPattern bar = MajibuConstants.MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd);
        // The theme colour is used in getGroupView to tint the heading title and the expand arrow.
        mThemeColor = bar.getMainColor(mActivity);

        mCondition = MajibuApplication.getMajiState().getAndroidCondition();

        // 初期化
        if (groups != null) {
            mGroups = new String[groups.length];
            System.arraycopy(groups, 0, mGroups, 0, groups.length);
        } else {
            // With mGroups left null, getGroupCount fails when it reads mGroups.length, so a
            // non-null groups array is needed before the list uses the adapter.
            mGroups = null;
        }

        if (children != null) {
            mChildren = new AreaListEntity[children.length][];
            for (int i = 0; i < mChildren.length; i++) {
                if (children[i] != null) {
                    mChildren[i] = new AreaListEntity[children[i].length];
                    for (int j = 0; j < mChildren[i].length; j++) {
                        // Each child is rebuilt from its six fields into a new entity, so edits to
                        // the caller's objects do not reach the adapter; a null element inside a
                        // non-null row fails at getRowid.
                        mChildren[i][j] = new AreaListEntity(
                                children[i][j].getRowid(),
                                children[i][j].getShubetsuCd(),
                                children[i][j].getAreaId(),
                                children[i][j].getAreaName(),
                                children[i][j].getParentId(),
                                children[i][j].getSequence());
                    }
                } else {
                    // A null row stays null here, and getChildrenCount for that group then fails
                    // when it reads the row's length.
                    mChildren[i] = null;
                }
            }
        } else {
            mChildren = null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        AreaListEntity entity = (AreaListEntity) getChild(groupPosition, childPosition);

        // A new row is inflated on every call because convertView is not reused.
        LinearLayout item = getGenericView();

        if (entity == null) {
            LogUtil.d(TAG, "データなし");
            item.setVisibility(View.GONE);
            // GONE plus zero-size layout params collapses the row so a null entry occupies no
            // space.
            item.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            return item;
        }

        // エリア名置き換え
        TextView text = (TextView) item.findViewById(R.id.adapter_area_list_name);
        text.setText(entity.getAreaName());

        // 件数
        TextView cntText = (TextView) item.findViewById(R.id.adapter_area_list_cnt);
        // 種別コード毎に振り分け
        PlaceDetailDao dao = new PlaceDetailDao(mActivity.getApplicationContext());
        PlaceDetailEntity[] detailEntities = null;
        MajibuConstants.MajiShubetsu majiType = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity, mShubetsuCd);
        // Both queries take the entity's area id; only the non-OYU_OITA query also filters by the
        // stored condition.
        if (MajibuConstants.MajiShubetsu.OYU_OITA == majiType) {
            detailEntities = dao.getPlaceDetailEntitiesByAreaCd(
                    mShubetsuCd, entity.getAreaId());
        } else {
            detailEntities = dao.getPlaceDetailEntitiesByTodofukenCd(
                    mShubetsuCd, entity.getAreaId(), mCondition);
        }

        // The count is the length of the returned array, so the DAO must not return null; for
        // example, 12 matching facilities are passed as 12 into label_area_list_cnt_format.
        cntText.setText(mActivity.getString(R.string.label_area_list_cnt_format, detailEntities.length));

        // ParentViewは不要
        View parentView = item.findViewById(R.id.adapter_parent_list_layout);
        // The common layout holds both a heading section and an area section; a child row hides
        // the heading part.
        parentView.setVisibility(View.GONE);

        return item;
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
        Object group = getGroup(groupPosition);

        // Group用ViewをInflate
        LinearLayout layout = getGenericView();

        // Viewが生成できるか判断
        if (group == null) {
            // A null group yields a plain empty layout instead of a heading.
            return new LinearLayout(mActivity.getApplicationContext());
        }
        Resources res = mActivity.getResources();
        Drawable draw = res.getDrawable(R.drawable.list_item_orange);
        // SRC_IN with white fills the drawable's visible shape with white, so the heading
        // background is white whatever the drawable's own colour is.
        draw.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        layout.findViewById(R.id.adapter_parent_list_layout).setBackgroundDrawable(draw);

        // タイトル
        TextView text = (TextView) layout.findViewById(R.id.adapter_parent_list_name);
        text.setTextColor(mThemeColor);
        text.setText(group.toString());
        // 三角
        ImageView image = (ImageView) layout.findViewById(R.id.adapter_parent_list_indicator);
        if (isExpanded) {
            image.setImageResource(R.drawable.icon_arrow_new_open);
        } else {
            image.setImageResource(R.drawable.icon_arrow_new_close);
        }
        // The arrow image is recoloured with the theme colour in the same way as the title text.
        image.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN);

        // LayoutGroupは不要
        View v = layout.findViewById(R.id.adapter_area_list_layout);
        // The heading hides the area section, mirroring what getChildView does with the heading
        // part.
        v.setVisibility(View.GONE);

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
     * Group用のViewを取得する
     * @return Group用View
     */
    private LinearLayout getGenericView() {
        // Heading rows and child rows both come from this one layout, and each caller hides the
        // section it does not use; inflating with a null root means the root's own layout_
        // attributes are not applied.
        LinearLayout button = (LinearLayout) View.inflate(mActivity, R.layout.adapter_area_list_common, null);
        return button;
    }
}
