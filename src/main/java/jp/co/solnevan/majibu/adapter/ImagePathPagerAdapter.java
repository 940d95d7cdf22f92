/*
 * Pages through a list of image-path entities in a ViewPager, inflating one framed ImageView per
 * page and loading the file named by each entity from a fixed image root, sized to the modal's
 * dimension resources. Entries are appended with add, and getCount reports the list size, so the
 * list must hold an entry for every position the pager asks for. Each page view is returned as its
 * own key object, which is why isViewFromObject compares by identity and destroyItem removes that
 * same view from the container.
 */
package jp.co.solnevan.majibu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * 画像パスViewPagerAdapter
 * 
 */
public class ImagePathPagerAdapter extends PagerAdapter {

    /** ログ用TAG */
    ///////////////////////////////////////////////////////////////////
    private static final String TAG = "ImagePathPagerAdapter";
    ///////////////////////////////////////////////////////////////////

    /** アクティビティ */
    private Activity mActivity;

    /** ImagePathEntityリスト */
    private List<ImagePathEntity> mList;

    /** 画像格納ルート */
    private String mImageDirPath;

    /**
     * コンストラクタ
     * 
     * @param activity　アクティビティ
     * @param imageDirPath　画像格納ルート
     */
    public ImagePathPagerAdapter(Activity activity, String imageDirPath) {
        super();
        this.mActivity = activity;
        // The list starts empty and is only ever appended to by add, so no pages exist until
        // entries have been added.
        this.mList = new ArrayList<ImagePathEntity>();
        this.mImageDirPath = imageDirPath;
    }

    /**
     * インスタンス生成
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d(TAG, "instantiateItem() position: " + position);

        ImagePathEntity pathEntity = mList.get(position); // 対象画像のEntityの取り出し
        FrameLayout pagerItem = (FrameLayout)View.inflate(mActivity, R.layout.image_path_pager_item_layout, null); // Viewを生成
        // The page index is stored on the view tag so code holding the view can tell which entry
        // it shows.
        pagerItem.setTag(position); // tagを設定
        ImageView imageView = (ImageView)pagerItem.findViewById(R.id.image_path_pager_image); // イメージViewを取得

        // イメージパスがあるときだけ画像表示処理を実行(無いなら空画像を表示)
        final String fileName = MajibuImageUtil.getFileName(pathEntity.getPath());
        // Only the bare file name from the entity's path is kept and prefixed with a slash, while
        // an empty name yields an empty path. The check below is therefore true exactly when a
        // file name exists; otherwise the inflated ImageView stays blank.
        final String imagePath = TextUtils.isEmpty(fileName) ? "" : "/" + fileName;
        if (!TextUtils.isEmpty(imagePath)) {
            // 画像の表示
            final int heightDp = (int)(mActivity.getResources().getDimension(R.dimen.image_path_pager_modal_image_contents_height) / mActivity.getResources()
                    .getDisplayMetrics().density);
            // heightDp above is the dimension's pixel value divided by screen density and
            // truncated to a whole dp: 301 px at density 2.0 gives 150. That dp value is handed to
            // MajibuUtils.convertDpToPx for the maximum height, and the width below follows the
            // same steps.
            final int imageMaxHeight = MajibuUtils.convertDpToPx(mActivity, heightDp);
            final int widthDp = (int)(mActivity.getResources().getDimension(R.dimen.image_path_pager_modal_image_contents_width) / mActivity.getResources()
                    .getDisplayMetrics().density);
            final int imageMaxWidth = MajibuUtils.convertDpToPx(mActivity, widthDp);
            MajibuImageUtil.majibuImageLoad(mActivity, imagePath, mImageDirPath, imageView, true, true, imageMaxWidth,
                    imageMaxHeight);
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
     * リストアイテム追加
     */
    public void add(ImagePathEntity pathEntity) {
        // Appending changes getCount, and ViewPager requires notifyDataSetChanged after such a
        // change once it is attached; this method does not call it.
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
