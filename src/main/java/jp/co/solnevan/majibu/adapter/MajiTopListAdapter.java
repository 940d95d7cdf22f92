/*
 * Supplies the top screen's banner list, turning each banner entity into an ImageView sized from
 * two dimension resources scaled by the application's image width rate. A view handed back by the
 * list is reused whenever it is already an ImageView, so every call resets layout params, image
 * and tag for the row.
 */
package jp.co.solnevan.majibu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import com.squareup.picasso.Picasso;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.entity.MajiTopBannerEntity;
import jp.co.solnevan.majibu.util.MajibuImageUtil;

/**
 * TOP画面バナーListViewAdapter
 *
 */
public class MajiTopListAdapter extends ArrayAdapter<MajiTopBannerEntity> {
    /** アクティビティ */
    private Context mContext;

    /** リソースID */
    private int mResourceId;

    /**
     * コンストラクタ
     * @param context 親アクティビティ
     * @param resourceId_ リソースID
     * @param objects リストデータ
     */
    public MajiTopListAdapter(Context context, int resourceId_, List<MajiTopBannerEntity> objects) {
        super(context, resourceId_, objects);
        mContext = context;
        mResourceId = resourceId_;
    }

    /**
     * リストアイテム要素作成処理
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only a recycled ImageView is reused; any other view leads to a fresh inflate of the
        // constructor's resource, which must have an ImageView as its root for the cast to
        // succeed.
        if (convertView instanceof ImageView) {
            imageView = (ImageView)convertView;
        } else {
            // レイアウトXMLの取得
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageView = (ImageView)inflater.inflate(mResourceId, null);
        }

        // Listに持つアイテムを取得
        final MajiTopBannerEntity masterEntity_ = getItem(position); // 対象画像のEntityの取り出し
        final String imagePath = masterEntity_.getFilePath(); // 画像パス取得

        // バナーサイズ取得
        int width_px = mContext.getResources().getDimensionPixelSize(R.dimen.size_width_maji_top_banner);
        int height_px = mContext.getResources().getDimensionPixelSize(R.dimen.size_height_maji_top_banner);
        // 表示サイズは画像幅の倍率で拡縮する
        int layoutWidth = MajibuApplication.getImageWidthRate() * width_px / 10000;
        int layoutHeight = MajibuApplication.getImageWidthRate() * height_px / 10000;

        imageView.setLayoutParams(new AbsListView.LayoutParams(layoutWidth, layoutHeight));
        if (!TextUtils.isEmpty(imagePath)) {
            // イメージパスがあるときだけ画像表示処理を実行(無いなら空画像を表示)
            MajibuImageUtil.majibuImageLoad(mContext, imagePath, null, imageView, true, width_px, height_px);
            // A loaded banner carries its entity's banner tag on the view; rows without a path get
            // a null tag below.
            imageView.setTag(getItem(position).getBannerTag());
        } else {
            // For an empty path, any pending Picasso request on a reused view is cancelled so an
            // image started for an earlier row cannot arrive later, and the view is cleared to
            // white with no tag.
            Picasso.with(mContext).cancelRequest(imageView);
            imageView.setImageDrawable(null);
            imageView.setTag(null);
            imageView.setBackgroundColor(Color.WHITE);
        }

        return imageView;
    }
}
