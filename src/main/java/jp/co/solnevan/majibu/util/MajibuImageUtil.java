/*
 * Builds image URLs under the static JSON server root and loads them into ImageViews with Picasso,
 * and also provides size helpers and a gray color filter. getImagePath takes the file name from
 * getFileName and joins the root, the images prefix string resource, an optional list directory
 * and that file name, then appends the stored JSON etag after "?". majibuImageLoad either loads a
 * given URL unchanged or builds one through getImagePath, then chooses fit, scaled resize or no
 * resize. fullWideImageLoad and widthAdjustImageLoad rescale each decoded bitmap with heights from
 * getImageHeightByTargetHeight. fullWideImageLoad and the plain resize in majibuImageLoad scale
 * sizes by MajibuApplication.getImageWidthRate() / 10000.
 */
package jp.co.solnevan.majibu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.math.BigDecimal;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;

/**
 * 画像表示のためのUtility
 */

public final class MajibuImageUtil {
    // Privateコンストラクタ
    private MajibuImageUtil() {
    }

    private static final String TAG = "MajibuImageUtil";

    /**
     * Both path helpers split on the last occurrence of this separator.
     */
    public static final String FILE_SEPARATOR = "/";
    /**
     * Separates the built path from the etag, which is appended as the whole query string.
     */
    private static final String QUERY_SEPARATER = "?";


    /**
     * 画像ファイルのURLもしくはURI文字列からファイル名部分を抽出して取得します
     */
    public static String getFileName(String imagePath){
        LogUtil.d(TAG, "getFileName() imagePath: " + imagePath);
        // Null or empty input gives null rather than an empty name.
        if(TextUtils.isEmpty(imagePath)){
            return null;
        }

        // Only the last slash counts and everything after it is kept, so "/fjson/a.jpg?v=1" gives
        // "a.jpg?v=1" and "dir/" gives an empty string.
        if(imagePath.lastIndexOf(FILE_SEPARATOR) >= 0) {
            return imagePath.substring(imagePath.lastIndexOf(FILE_SEPARATOR) + 1);
        } else {
            // スラッシュ(/)を含まない場合は、imagePath全体をファイル名として扱う
            return imagePath;
        }
    }

    /** 画像ファイルのURLもしくはURI文字列からディレクトリ名部分を抽出して取得します
     *
     * 例)
     *  ・"a.jpg" -> null
     *  ・"/a.jpg" -> ""
     *  ・"/fjson/20180520/0800/a.jpg" -> "fjson/20180520/0800"
     *
     * プロトコル部分や連続するスラッシュ(/)が重複する場合の例外ケースは保証しない。
     *
     * @param imagePath 画像パス
     * @return ディレクトリ部分を取り出した場合はStringを返す。
     * ただし、スラッシュ(/)を含まない場合はnullを返す。
     */
    public static String getDirName(String imagePath){
        LogUtil.d(TAG, "getDirName() imagePath: " + imagePath);

        // Null or empty input gives null, the same as input with no slash.
        if(TextUtils.isEmpty(imagePath)) {
            return null;
        }

        // 上記の例を仮定しての振る舞いを表示
        String dirName = null;

        if(imagePath.lastIndexOf(FILE_SEPARATOR) < 0){
            // パターン：
            //  ・"a.jpg"
            // imagePathがファイル名しか持たず、スラッシュ(/)自体が含まれていない場合は、null処理
            return dirName;
        }

        // Keeps everything up to and including the last slash, so "/fjson/20180520/0800/a.jpg"
        // becomes "/fjson/20180520/0800/".
        dirName = imagePath.substring(0, imagePath.lastIndexOf(FILE_SEPARATOR) + 1);

        // パターン：
        //  ・"/a.jpg"
        // 先頭の「/」を除去する
        if(imagePath.indexOf(FILE_SEPARATOR) == 0){
            // Only the first slash is removed, so the example becomes "fjson/20180520/0800/" and
            // "/a.jpg" becomes empty. The regex "/$" below then strips one trailing slash, giving
            // "fjson/20180520/0800".
            dirName = dirName.replaceFirst("/", "");
        }

        // ディレクトリ末尾に付与されている「/」を除去しておく。
        dirName = dirName.replaceAll("/$", "");

        LogUtil.d(TAG, "getDirName() dirName: " + dirName);

        return dirName;
    }
    /**
     * 画像フォルダ内の画像ファイルの保存/表示場所のurlを取得します(ファイル名のみから取得する場合)
     */
    public static String getImagePath( Context context, String fileName ) {
        LogUtil.d( TAG, "start getImagePath()" );
        // マスタJSONから取得したetagを、イメージURLの末尾に付ける。

        String etag = SharedPreferencesUtils.getJsonEtagString( context );
        // Double quotes are removed from the stored etag, so "\"abc\"" becomes abc in the query
        // string.
        if ( ! MajibuUtils.isEmptyString( etag ) ) {
            etag = etag.replace( "\"", "" );
        }

        // 共通url取得
        String path = ( MajibuUtils.getStaticJsonServerRootUrl( context ) + context.getString( R.string.path_images_dir_prefix ) );
        // ファイル名を設定
        path = path + "/" + fileName;
        // 末尾にetag追加
        path = path + QUERY_SEPARATER + etag;

        // fileName is appended exactly as given, unlike the four-argument overload, which first
        // reduces its input with getFileName.
        return path;
    }

    /**
     * 画像フォルダ内の画像ファイルの保存/表示場所のurlを取得します(共通urlをベースとする場合)
     */
    public static String getImagePath( Context context, String targetImageUrl, String listDirName ) {
        // Delegates to the four-argument form, with the static JSON server root as rootUrl.
        return getImagePath( context, MajibuUtils.getStaticJsonServerRootUrl( context ), targetImageUrl, listDirName );
    }

    /**
     * 画像フォルダ内の画像ファイルの保存/表示場所のurlを取得します。(2段構造のディレクトリを使う場合)
     *
     * @param context
     * @param rootUrl ベースとなるURL(ドメイン部、パス部)
     * @param targetImageUrl 対象画像のパス,URL表現を許容する
     * @param listDirName ファイル名の前に付けるディレクトリ名
     * @return 画像パス
     */
    public static String getImagePath( Context context, String rootUrl,  String targetImageUrl, String listDirName) {
        LogUtil.d( TAG, "start getImagePath()" );
        // マスタJSONから取得したetagを、イメージURLの末尾に付ける。

        // まずは、urlのうちファイル名を取得する。
        String fileName = getFileName(targetImageUrl);

        String etag = SharedPreferencesUtils.getJsonEtagString( context );
        if ( ! MajibuUtils.isEmptyString( etag ) ) {
            etag = etag.replace( "\"", "" );
        }

        // 共通url取得
        String path = ( rootUrl + context.getString( R.string.path_images_dir_prefix ));
        // ローカルのリストディレクトリを結合
        if (!TextUtils.isEmpty(listDirName)) {
            // With listDirName "list" and file "a.jpg", the path ends in prefix + "/list/a.jpg?" +
            // etag. A null or empty listDirName adds no segment.
            path = path + "/" + listDirName ;
        }
        // ファイル名を設定
        path = path + "/" + fileName;


        // 末尾にetag追加
        path = path + QUERY_SEPARATER + etag;

        return path;
    }


    /**
     * 画像を表示する共通処理
     * urlがnullでない場合はgetImagePathで画像パスを組み立てる。
     * resizeFlgがtrueの場合、fitFlgがtrueならImageViewに収め、falseなら指定サイズに倍率をかけてリサイズする。
     */
    public static void majibuImageLoad(Context context, String baseUrl, String url, ImageView imgView, boolean resizeFlg,  boolean fitFlg, int width, int height) {

        String safeUrl;

        // A null url means baseUrl is loaded unchanged. Otherwise baseUrl and url go, in that
        // order, to the three-argument getImagePath: baseUrl's last segment becomes the file name,
        // url becomes the list directory, and the static server root is the base.
        if (url == null) {
            safeUrl = baseUrl;
        } else {
            safeUrl = getImagePath(context, baseUrl, url);
        }

        // This check runs after the URL is built, so it only guards the Picasso call. An empty
        // baseUrl or a null view loads nothing and raises no error.
        if (TextUtils.isEmpty(baseUrl) || imgView == null) {
            return;
        }

        LogUtil.d(TAG, "majibuImageLoad : " + safeUrl);



        //リサイズはするけど、画像をアスペクト比をできるだけ保って収める
        if ( resizeFlg ) {
            // fit() waits until the view has been measured before resizing, and centerInside keeps
            // the whole image visible with its aspect ratio.
            if ( fitFlg ) {
                Picasso.with( context ).load( safeUrl ).fit().centerInside().into( imgView );

            } else{
                // The rate is scaled so that 10000 leaves a size unchanged. Width 360 with rate
                // 15000 gives 360 * 15000 / 10000 = 540, and the integer division truncates.
                width = width * MajibuApplication.getImageWidthRate() / 10000;
                height = height * MajibuApplication.getImageWidthRate() / 10000;
                //普通のリサイズ
                Picasso.with(context).load(safeUrl).resize(width, height).into(imgView);
            }
        //処理なし
        }else{
            // Without a resize, Picasso decodes the image at its own size and the ImageView's
            // scale type decides how it is shown.
            Picasso.with(context).load(safeUrl).into(imgView);
        }
    }




    /**画像を表示する共通処理*/
    public static void majibuImageLoad(Context context, String baseUrl, String url, ImageView imgView, boolean resizeFlg, int width, int height){
        // fitFlg is fixed to false, so a resize requested here always takes the rate-scaled path.
        majibuImageLoad(context,baseUrl ,url, imgView, resizeFlg,false, width, height);
    }
    /**画像を表示する共通処理*/
    public static void majibuImageLoad(Context context, String baseUrl,  String url, ImageView imgView){
        // resizeFlg is false, so the Integer.MIN_VALUE sizes are never read.
        majibuImageLoad(context,baseUrl ,url, imgView, false, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }
    /**画像を表示する共通処理*/
    public static void majibuImageLoad(Context context, String url, ImageView imgView){
        // Passing null as url makes the main overload load url as given, without getImagePath.
        majibuImageLoad(context, url, null, imgView, false, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**dipからpixcelに変換する共通処理*/
    public static int dipToPx(Context context, int dpPixcel) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpPixcel * scale + 0.5f);
    }

    /**
     * 元画像のaspect比を維持しつつ、指定した幅に合わせた場合の画像の高さを求める
     *
     * @param targetHeight　合わせる幅
     * @param orgWidth 元画像の幅
     * @param orgHeight 元画像の高さ
     *
     * @return 最適化後の画像の高さ
     *
     */
    public static int getImageHeightByTargetHeight( int targetHeight, int orgWidth, int orgHeight ) {

        // リターンする値を宣言
        int setObj = 0;

        // targetHeight acts as the target width. The ratio targetHeight / orgWidth is kept to 5
        // decimals with half-up rounding, and intValue truncates the product. For 720, 1080 and
        // 1920 the ratio is 0.66667, and 1920 * 0.66667 = 1280.0064 gives 1280. A zero orgWidth
        // makes divide throw ArithmeticException.
        BigDecimal targetHeightDecimal = new BigDecimal(targetHeight);
        BigDecimal orgWidthDecimal = new BigDecimal(orgWidth);
        BigDecimal orgHeightDecimal = new BigDecimal(orgHeight);
        //画像幅の調整値（小数点5ケタまで、ROUND_HALF_UPで丸める）
        BigDecimal imageSize = targetHeightDecimal.divide( orgWidthDecimal, 5, BigDecimal.ROUND_HALF_UP );

        LogUtil.d( TAG, "setSpecialCategoryItemLayout 調整値 : " + imageSize.doubleValue() );
        //縦幅の設定
        setObj = orgHeightDecimal.multiply( imageSize ).intValue();

        return setObj;
    }


    /**
     * 幅720に合わせた場合の画像の高さを求める
     *
     * @param defaultDisplayWidth　表示する画像の幅
     * @param defaultDisplayHeight　表示する画像の高さ
     *
     * @return 最適化後の画像の縦幅
     */
    public static int getImageHeightByDefaultDisplayHeight( int defaultDisplayWidth, int defaultDisplayHeight ) {
        // 720 is the reference width; the returned height keeps the source aspect ratio at that
        // width, before any device rate is applied.
        int height = getImageHeightByTargetHeight(720, defaultDisplayWidth, defaultDisplayHeight);
        return height;
    }

    //画像を各デバイスのフル幅に拡大する
    public static  void fullWideImageLoad(Context c, String url, ImageView imgView){

        LogUtil.d(TAG, "fullWideImageLoad : " + url);
        // Picasso applies this transformation to the decoded bitmap before it reaches the view,
        // and appends key() to the request's cache key.
        Picasso.with(c).load(url).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {

                // The width is 720 scaled by the rate. The height is first fitted to width 720,
                // then scaled by the same rate, so the aspect ratio holds. With rate 15000 and a
                // 1080x1920 source, the target is 1080 by 1280 * 1.5 = 1920.
                int targetImageWidth = 720 * MajibuApplication.getImageWidthRate() / 10000;
                int targetImageHeight = getImageHeightByDefaultDisplayHeight(source.getWidth(), source.getHeight());
                    targetImageHeight = targetImageHeight * MajibuApplication.getImageWidthRate() / 10000;

                int imageWidth = source.getWidth();
                int imageHeight = source.getHeight();

                //画像のサイズ調整をMATRIX（行列）によるscale調整で行う。sourceを元に、Scale割合を渡して行う。
                Matrix matrix = new Matrix();

                float imageWidthRate = 0;
                float imageHeightRate = 0;

                    // Each scale factor is target size over source size, kept to 5 decimals; in
                    // the example both are 1.0. A source width or height of zero makes divide
                    // throw.
                    imageWidthRate = new BigDecimal(targetImageWidth)
                            .divide(new BigDecimal(imageWidth), 5, BigDecimal.ROUND_HALF_UP).floatValue();

                    imageHeightRate = new BigDecimal(targetImageHeight)
                            .divide(new BigDecimal(imageHeight), 5, BigDecimal.ROUND_HALF_UP).floatValue();
                    matrix.postScale(imageWidthRate, imageHeightRate);

                // 新しいBitmapが生成された場合は元画像を解放する
                Bitmap samp = null;
                // The true flag filters the scaled pixels. Picasso expects the source to be
                // recycled when a different bitmap is returned, and createBitmap can return the
                // same instance when nothing changes, so the identity check guards recycle.
                samp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,true);
                if (samp != source) {
                    source.recycle();
                }
                source = samp;

                return source;
            }

            @Override
            public String key() {
                return "fullWideImageLoad";
            }
        }).into( imgView );

    }

    /**
     * ImageViewの幅に合わせて画像を幅調節しつつ、画像の比率を維持して表示するメソッド
     *
     * @param context Activityのcontext
     * @param imageUrl 画像のUrl
     * @param imageView 表示先のImageView
     */
    public static void widthAdjustImageLoad( Context context, String imageUrl, ImageView imageView ) {
        LogUtil.d(TAG, "widthAdjustImageLoad : " + imageUrl);

        //画像の比率(aspect比)を維持しつつ表示する
        imageView.setScaleType( ImageView.ScaleType.FIT_CENTER );

        // imageViewの幅が確定してから処理するためpostで実行する
        imageView.post( new Runnable() {
            @Override
            public void run() {

                LogUtil.d(TAG, "widthAdjustImageLoad imageView width: " + imageView.getWidth() );
                // post() runs this block after the view is laid out. If the view still has no
                // width, the image is never requested and the view stays empty.
                if ( imageView.getWidth() <= 0 ) {
                    return;
                }

                //画像をImageViewに合わせる処理
                Picasso.with( context ).load( imageUrl ).transform( new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        // The view width is read again here on Picasso's worker thread, and both
                        // factors come from it. A 1080x1920 source in a 540-pixel view gives
                        // height 960 and scale 0.5 on both axes.
                        int height = getImageHeightByTargetHeight(imageView.getWidth(), source.getWidth(), source.getHeight());

                        //SourceのサイズをMatrix(行列)で調節
                        Matrix matrix = new Matrix();
                        float scaleX = new BigDecimal(imageView.getWidth())
                                .divide(new BigDecimal(source.getWidth()), 5, BigDecimal.ROUND_HALF_UP).floatValue();
                        float scaleY = new BigDecimal(height)
                                .divide(new BigDecimal(source.getHeight()), 5, BigDecimal.ROUND_HALF_UP).floatValue();
                        matrix.postScale(scaleX, scaleY);

                        // 新しいBitmapが生成された場合は元画像を解放する
                        Bitmap samp = null;
                        samp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                        // Follows the same recycle rule as fullWideImageLoad.
                        if (samp != source) {
                            source.recycle();
                        }
                        source = samp;


                        return source;
                    }

                    @Override
                    public String key() {
                        return "widthAdjustImageLoad";
                    }

                }).into( imageView );
            }
        });
    }

    //彩度を落とす設定（すりガラス）
    public static void imageViewToGrayScale(ImageView view){

        float k = 0.7f;

        ColorMatrix colorMatrix1 = new ColorMatrix();
        // Multiplies the RGB channels by 0.7 and alpha by 0.3, which darkens the image and makes
        // it mostly transparent.
        colorMatrix1.setScale(k,k,k,0.3f);

        ColorMatrix colorMatrix2 = new ColorMatrix();
        colorMatrix2.setSaturation(0);

        ColorMatrix colorMatrix3 = new ColorMatrix();
        // setConcat(a, b) produces a * b, so the scale applies first and zero saturation second,
        // giving a dimmed, semi-transparent gray.
        colorMatrix3.setConcat(colorMatrix2,colorMatrix1);

        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix3);

        // The filter stays on the view until it is replaced or cleared, and also applies to
        // drawables set on the view later.
        view.setColorFilter(colorMatrixColorFilter);
    }
}
