/*
 * Pages through tutorial images in a ViewPager, loading each entity's file from the common content
 * prefix joined with the tutorial image folder from string resources. The maximum image size comes
 * from one of two dimension pairs, chosen by the hdpi flag passed at construction. Entries are
 * appended with add, getCount follows the list, and each page view is returned as its own key
 * object.
 */
package jp.co.solnevan.majibu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuImageUtil;

/**
 * チュートリアル用ViewAdapter
 * 
 * 
 */
public class TutorialPagerAdapter extends PagerAdapter {

    /** ログ用TAG */
    ///////////////////////////////////////////////////////////////////
    private static final String TAG = "TutorialPagerAdapter";
    ///////////////////////////////////////////////////////////////////

    /** 画像パスリスト */
    private List<ImagePathEntity> mList;

    /** アクティビティ */
    private Activity mActivity;
    
    /** HD-PI アダプタかどうか*/
    private boolean mIsHdpi;

    /**
     * コンストラクタ
     * 
     * @param activity アクティビティ
     * @param isHdpi HD-PI アダプタかどうか
     */
    public TutorialPagerAdapter(Activity activity, boolean isHdpi) {
        super();
        mActivity = activity;
        mIsHdpi = isHdpi;
        mList = new ArrayList<ImagePathEntity>();
    }

    /**
     * インスタンス生成
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d(TAG, "instantiateItem() position: " + position); // ログ出力

        ImagePathEntity pathEntity = mList.get(position); // 対象画像のEntityの取り出し
        LinearLayout pagerItem = (LinearLayout)View.inflate(mActivity, R.layout.tutorial_item_layout, null); // Viewを生成
        pagerItem.setTag(position); // tagを設定
        ImageView imageView = (ImageView)pagerItem.findViewById(R.id.tutorial_main_image); // イメージViewを取得

        // イメージパスがあるときだけ画像表示処理を実行(無いなら空画像を表示)
        String imagePrefix = mActivity.getString(MajibuConstants.MajiShubetsu.COMMON.getPrefixStringId()) + "/"
                + mActivity.getString(R.string.path_tutorial_image_dir);
        // Only the file name part of the entity's path is used; the folder is always the tutorial
        // prefix built above, whatever directory the entity's path names.
        final String fileName = MajibuImageUtil.getFileName(pathEntity.getPath());
        // A slash is always prepended, but the load below runs only when the bare file name is
        // non-empty; an empty name leaves the ImageView blank.
        final String imagePath = "/" + fileName;
        if (!TextUtils.isEmpty(fileName)) {
            // These values are pixel sizes from getDimensionPixelSize and go straight to the
            // loader as maximum width and height.
            int widthDp = mActivity.getResources().getDimensionPixelSize(R.dimen.size_width_tutorial_main_image);
            int heightDp = mActivity.getResources().getDimensionPixelSize(R.dimen.size_height_tutorial_main_image);
            // With the hdpi flag both values are replaced by the _hdpi dimension pair; the default
            // pair is read first in either case.
            if (mIsHdpi) {
                widthDp = mActivity.getResources().getDimensionPixelSize(R.dimen.size_width_tutorial_main_image_hdpi);
                heightDp = mActivity.getResources().getDimensionPixelSize(R.dimen.size_height_tutorial_main_image_hdpi);
            }
            MajibuImageUtil.majibuImageLoad(mActivity, imagePath, imagePrefix, imageView, true, widthDp, heightDp);
        }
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
     * (public method) リストアイテム追加
     */
    public void add(ImagePathEntity pathEntity) {
        // ViewPager needs notifyDataSetChanged after the count changes once it is attached; add
        // does not call it.
        mList.add(pathEntity);
    }

    /**
     * オブジェクトとView判別
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
