/*
 * Shows place summaries in a ViewPager: each page inflates a detail layout with an optional image,
 * the place name tinted with the colour given to the constructor, and a catch copy. Callers append
 * raw fields through add, which wraps them in the private PlaceDetailItem holder, and getCount
 * follows the list size. Every page shares the single click listener passed in. Each page view
 * carries its position as its tag, which lets that listener tell pages apart. The page view itself
 * is the key object returned to the pager.
 */
package jp.co.solnevan.majibu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuImageUtil;

/**
 * MapInfoPager用PagerAdapter
 * 
 */
public class MapInfoPagerAdapter extends PagerAdapter {

    /** ログ用TAG */
    ///////////////////////////////////////////////////////////////////
    private static final String TAG = "MapInfoPagerAdapter";
    ///////////////////////////////////////////////////////////////////

    /** アクティビティ */
    private Activity mActivity;

    /** リスト */
    private List<PlaceDetailItem> mList;

    /** 画像格納ルート　 */
    private String mImageDir;

    /** マジミドリカラーコード */
    private int mMajiColor;

    /** イベントリスナー */
    private View.OnClickListener mOnCLickListener;

    /**
     * コンストラクタ
     * 
     * @param activity アクティビティ
     * @param imageDir 画像格納ルート(null可能)
     * @param majiColor マジミドリカラーコード
     * @param onCLickListener　クリックリスナー
     */
    public MapInfoPagerAdapter(Activity activity, String imageDir, int majiColor, View.OnClickListener onCLickListener) {
        super();
        mActivity = activity;
        mImageDir = imageDir;
        mOnCLickListener = onCLickListener;
        mMajiColor = majiColor;
        mList = new ArrayList<PlaceDetailItem>();
    }

    /**
     * インスタンス生成
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d(TAG, "instantiateItem() position: " + position); // ログ出力

        PlaceDetailItem item = mList.get(position); // 対象画像のEntityの取り出し
        LinearLayout pagerItem = (LinearLayout)View.inflate(mActivity, R.layout.map_search_place_detail_item, null); // Viewを生成
        pagerItem.setTag(position); // tagを設定
        pagerItem.setClickable(true);
        pagerItem.setOnClickListener(mOnCLickListener);

        // 画像表示処理
        ImageView imageView = (ImageView)pagerItem.findViewById(R.id.map_search_place_image);
        // Null and empty paths both hide the ImageView with GONE so the text takes its space. A
        // present path is loaded from the image root, which may be null, with both maximum sizes
        // passed as 0.
        if (item.getImagePath() != null && !item.getImagePath().isEmpty()) {
            MajibuImageUtil.majibuImageLoad(mActivity, item.getImagePath(), mImageDir, imageView, true, true, 0, 0);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // ラベルとキャッチコピーの値設定
        TextView title = (TextView)pagerItem.findViewById(R.id.map_search_place_name);
        // Name and copy are set from the item as given; TextView shows a null value as empty text.
        title.setText(item.getName());
        title.setTextColor(mMajiColor);

        TextView catchCopy = (TextView)pagerItem.findViewById(R.id.map_search_place_catchcopy);
        catchCopy.setText(item.getCopy());

        // Viewをコンテナに設定
        container.addView(pagerItem);

        return pagerItem;
    }

    /**
     * インスタンス破棄
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * ページ数を返す
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * オブジェクトとView判別
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * リストに追加
     * 
     * @param placeId 施設ID
     * @param imagePath 画像ファイルのパス
     * @param name 施設名
     * @param copy キャッチコピー
     */
    public void add(String placeId, String imagePath, String name, String copy) {
        // Fields are stored unchecked; a null or empty image path is handled later by hiding the
        // image. As with any PagerAdapter, notifyDataSetChanged must follow additions made after
        // the pager is attached.
        mList.add(new PlaceDetailItem(placeId, imagePath, name, copy));
    }

    /**
     * 施設情報アイテム
     */
    private static class PlaceDetailItem {

        /** プレイスID */
        private String placeId;

        /** 画像パス */
        private String imagePath;

        /** 施設名　*/
        private String name;

        /** キャッチコピー */
        private String copy;

        /**
         * Plain value holder for one page: instantiateItem reads the image path, name and copy,
         * and placeId is kept alongside them.
         */
        public PlaceDetailItem(String placeId, String imagePath, String name, String copy) {
            this.placeId = placeId;
            this.imagePath = imagePath;
            this.name = name;
            this.copy = copy;
        }

        public String getPlaceId() {
            return placeId;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCopy() {
            return copy;
        }

        public void setCopy(String copy) {
            this.copy = copy;
        }
    }
}
