/*
 * Drives a gallery that seems endless: the pager is told there are always PAGER_NUM pages, and
 * each position is mapped back onto the list of image names by remainder, so swiping keeps cycling
 * through the same images. Each page loads its image from the folder given to the constructor with
 * a full-width loader. The page view doubles as the pager's key object.
 */
package jp.co.solnevan.majibu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuImageUtil;

/**
 * PhotoGalleryPager用PagerAdapter
 * 
 */
public class PhotoGalleryPagerAdapter extends PagerAdapter {

    /** ログ用TAG */
    ///////////////////////////////////////////////////////////////////
    private static final String TAG = "PhotoGalleryPagerAdapter";
    ///////////////////////////////////////////////////////////////////

    /** 画像名リスト */
    private List<String> mList;

    /** アクティビティ */
    private Activity mActivity;

    /** 画像フォルダパス */
    private String mImageDir;

    /** 最大ページ数 */
    public static final int PAGER_NUM = 6000;

    /**
     * コンストラクタ
     * 
     * @param activity アクティビティ
     * @param imageDir　画像フォルダパス
     */
    public PhotoGalleryPagerAdapter(Activity activity, String imageDir) {
        super();
        this.mActivity = activity;
        this.mImageDir = imageDir;
        this.mList = new ArrayList<String>();
    }

    /**
     * インスタンス生成
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d(TAG, "instantiateItem() position: " + position); // ログ出力

        // 対象画像のEntityの取り出し
        // 配列外のインデックスを取得しようとする場合
        // 最大ページ数を画像のリストの数で割った余りをindexとする
        final int index = position % mList.size();
        // index above wraps the position: with 4 names, position 3001 gives 3001 % 4 = 1, the
        // second image. An empty list makes the remainder divide by zero, so at least one name
        // must be added before the pager instantiates a page.
        final String imageName = mList.get(index);

        LinearLayout pagerItem = (LinearLayout)View.inflate(mActivity, R.layout.photo_gallery_item_layout, null); // Viewを生成
        // The tag keeps the raw pager position, not the wrapped index.
        pagerItem.setTag(position); // tagを設定
        ImageView imageView = (ImageView)pagerItem.findViewById(R.id.photo_gallery_main_image); // イメージViewを取得

        // 巨大画像の表示
        final String imagePath = MajibuImageUtil.getImagePath(mActivity, imageName, mImageDir);
        MajibuImageUtil.fullWideImageLoad(mActivity, imagePath, imageView);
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
     * (public method) リストに追加
     * 
     * @param imageName　画像名.jpg等
     */
    public void add(String imageName) {
        mList.add(imageName);
    }

    /**
     * ページ数を返す(常に最大ページ数)
     */
    @Override
    public int getCount() {
        // The count is fixed and ignores the list size, so adding names never changes it.
        return PAGER_NUM;
    }

    /**
     * オブジェクトとView判別
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
