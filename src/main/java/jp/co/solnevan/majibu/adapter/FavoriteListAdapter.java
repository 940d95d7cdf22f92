/*
 * Shows favourites grouped by type code. Each group header shows the type's logo on a background
 * tinted with that type's theme colour, and each child row shows a facility's name, address, list
 * image and a favourite toggle. mMajiCdList sets the order and number of groups, and mChildren
 * gives the rows for each group, so the two must line up by index. mPlaceDetailEntitiesMap must
 * hold an array for each code whose indexes match the children, because the toggle's place id is
 * read from that map rather than from the child entity. Toggle clicks are forwarded to the hosting
 * activity, which must be a MajiTopActivity.
 */
package jp.co.solnevan.majibu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Map;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceListEntity;
import jp.co.solnevan.majibu.util.FavoriteUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuImageUtil;

/**
 * お気に入り用リスト用Adapter
 *
 */
public class FavoriteListAdapter extends BaseExpandableListAdapter {

    /** Activityクラス */
    private Activity mActivity;
    /** Group位置とマジ種別コードの関係 */
    private List<String> mMajiCdList;
    /** 種別コード毎の施設詳細情報 */
    private Map<String, PlaceDetailEntity[]> mPlaceDetailEntitiesMap;
    /** お気に入り関連のユーティリティクラス */
    private FavoriteUtil mFavoriteUtil;
    /** LayoutInflater */
    private LayoutInflater mLayoutInflater;
    /** 施設情報Entity */
    private PlaceListEntity[][] mChildren;
    /** mThemeColor */
    private int mThemeColor;

    /**
     * コンストラクタ
     * @param activity Activityクラス
     * @param children PlaceListEntity
     * @param majiCdList Group位置とマジ種別コードの関係
     * @param placeDetailEntitiesMap 種別コード毎の施設詳細情報
     */
    public FavoriteListAdapter(Activity activity,
            PlaceListEntity[][] children, List<String> majiCdList,
            Map<String, PlaceDetailEntity[]> placeDetailEntitiesMap) {
        mActivity = activity;
        mMajiCdList = majiCdList;
        // The list and map are stored as given, so changes the caller later makes to them are seen
        // by the adapter.
        mPlaceDetailEntitiesMap = placeDetailEntitiesMap;
        // One FavoriteUtil is shared by all child rows and is used to set each toggle's image.
        mFavoriteUtil = new FavoriteUtil(mActivity);

        // layoutインフレーターの準備
        mLayoutInflater = mActivity.getLayoutInflater();

        // ListView用データ生成
        if (children != null) {
            mChildren = new PlaceListEntity[children.length][];
            for (int i = 0; i < children.length; i++) {
                mChildren[i] = new PlaceListEntity[children[i].length];
                // Each row is copied into its own new array, which requires every row of a
                // non-null children array to be non-null.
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
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        // getChild throws ArrayIndexOutOfBoundsException for positions outside the copied arrays.
        PlaceListEntity entity = (PlaceListEntity) getChild(groupPosition,
                childPosition);

        // Child用ViewをInflate
        ViewGroup itemView = getGenericView();

        // 施設情報詳細エンティティがnullなら非表示
        if (entity == null) {
            itemView.setVisibility(View.GONE);
            // GONE plus zero-size layout params collapses the row so a null entry takes no space.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            return itemView;
        }

        // 各種設定(大体Childに関することはこの中で処理してください)
        setChildView(itemView, entity, groupPosition, childPosition);

        // エリア情報の領域は表示しない
        LinearLayout layout = (LinearLayout) itemView
                .findViewById(R.id.adapter_area_list_layout);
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
        // The group object is the type code string at that position, and getGroupView matches it
        // against the info records.
        return mMajiCdList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mMajiCdList.size();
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
        ViewGroup layout = getGenericView();

        // Viewが生成できるか判断
        if (group == null) {
            return new LinearLayout(mActivity.getApplicationContext());
        }

        // Every header bind reads all info records and scans for the one whose type code equals
        // the group's code.
        MajiInfosDao dao = new MajiInfosDao(mActivity.getApplicationContext());
        MajiInfosEntity[] entities = dao.getMajiInfosEntity();
        String majiCd = null;
        for ( MajiInfosEntity majiInfosEntity : entities) {
            if (majiInfosEntity.getShubetsuCd().equals(group.toString())) {
                String str = "#" + majiInfosEntity.getThemeColor();
                // The stored colour lacks a leading '#', so one is added, turning a value such as
                // FF8800 into #FF8800 for Color.parseColor. mThemeColor is shared between headers,
                // so when no record matches, it keeps the previous header's colour and majiCd
                // stays null.
                mThemeColor = Color.parseColor(str);
                majiCd = majiInfosEntity.getShubetsuCd();
                break;
            }
        }

        // A null result, for example when no record matched, leads to an empty layout instead of a
        // header.
        MajibuConstants.FavoriteShubetsuType majiType = MajibuConstants.FavoriteShubetsuType.majiTypeOf(mActivity, majiCd);

        // マジデータを見つけられなければ空のレイアウトを返す
        if (majiType == null) {
            return new LinearLayout(mActivity.getApplicationContext());
        }

        Drawable draw = ContextCompat.getDrawable(mActivity, R.drawable.list_item_orange);
        // SRC_IN fills the drawable's shape with the theme colour found in the loop above.
        draw.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN);
        FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.adapter_favorite_list_layout);
        frameLayout.setBackground(draw);

        // お気にいりデータ一覧のマジタイプのロゴを設置
        ImageView majiTypeLogo = (ImageView) layout.findViewById(R.id.adapter_favorite_list_name);
        majiTypeLogo.setBackgroundResource(majiType.getImages());

        // 三角
        ImageView image = (ImageView) layout.findViewById(R.id.adapter_favorite_list_indicator);
        if (isExpanded) {
            image.setImageResource(R.drawable.icon_arrow_new_open);
        } else {
            image.setImageResource(R.drawable.icon_arrow_new_close);
        }

        // PlaceListViewは不要
        View v = layout.findViewById(R.id.adapter_place_list_layout);
        // The shared layout also contains the child section, which the header hides.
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
     * @return GroupのView
     */
    private ViewGroup getGenericView() {
        // Headers and child rows both inflate this one layout; each is inflated anew per call, so
        // visibility changes never carry over between rows.
        ViewGroup button = (ViewGroup) mLayoutInflater.inflate(
                R.layout.adapter_place_list_favorite, null);
        return button;
    }

    /**
     * Childの表示を設定する
     * @param itemView 場所情報Viiew
     * @param entity 場所情報詳細Entity
     * @param groupPosition Groupの位置
     * @param childPosition 選択された子供のposition
     */
    private void setChildView(ViewGroup itemView, PlaceListEntity entity,
            final int groupPosition, final int childPosition) {

        TextView textViewPlaceName = (TextView) itemView
                .findViewById(R.id.adapter_place_list_place_text);
        textViewPlaceName.setText(entity.getShisetsuName());

        TextView textViewAdress = (TextView) itemView
                .findViewById(R.id.adapter_place_list_location_text);
        textViewAdress.setText(entity.getAddress());

        // 施設画像表示
        ImageView imageView = (ImageView) itemView
                .findViewById(R.id.adapter_place_list_image);

        // 一覧表示用画像ファイル名
        String listImagePath1 = MajibuImageUtil.getFileName(entity.getListImagePath1());
        // When getFileName yields an empty or null name, the image view is hidden.
        if (TextUtils.isEmpty(listImagePath1)) {
            // お気に入り一覧画像がない場合非表示
            imageView.setVisibility(View.GONE);
        } else {
            // The image directory is the type code, a slash and the list image directory string,
            // for example code A1 and directory list give A1/list.
            String path = entity.getShubetsuCd() + "/"
                    + mActivity.getString(R.string.path_list_image_dir);
            MajibuImageUtil.majibuImageLoad(mActivity, listImagePath1, path, imageView);
        }

        // お気に入りボタンの処理対象となる種別コードと施設ID
        final String shubetsucd = mMajiCdList.get(groupPosition);
        // The place id is read from the map by the same child index, so the map must contain the
        // group's code and an array at least as long as that group's children; otherwise this line
        // throws.
        final String placeId = mPlaceDetailEntitiesMap.get(shubetsucd)[childPosition].getPlaceId();

        // お気に入りボタン＆お気に入りボタンをクリックしイベントを処理する
        RelativeLayout favoriteButton = (RelativeLayout) itemView.findViewById(R.id.adapter_place_list_favorite);
        // The toggle's image is set to match the current favourite state of this type code and
        // place id.
        mFavoriteUtil.changeImageFavoriteButton(favoriteButton, shubetsucd, placeId);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MajiTopActivity) mActivity).checkFavoriteButton((RelativeLayout) v, shubetsucd, placeId);
            }
        });
    }
}
