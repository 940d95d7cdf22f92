/*
 * Decodes, scales, measures and writes Android bitmaps through static helpers. Every decoding
 * getBitmap overload locks BitmapUtil.class, so decodes from different threads run one at a time.
 * Each one catches any Throwable, out-of-memory errors included, and returns null instead. The
 * overloads taking a target width and height decode twice: a bounds-only pass fills outWidth and
 * outHeight, sampleSize turns them into a power-of-two inSampleSize, and a second pass decodes the
 * reduced bitmap. getSize and getWidthScaleDownSampleSize read dimensions only, and write
 * compresses a BitmapCacheEntry into a file.
 */
package calvizo.core.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import calvizo.core.cache.FileCache;

public class BitmapUtil {

    /**
     * Protected, so the class is used through its static methods.
     */
    protected BitmapUtil() {
    }

    /**
     * リソースIDから{@link Bitmap}を解決する
     *
     * @param res
     * @param resId
     * @return
     */
    public static Bitmap getBitmap(Resources res, int resId) {
        synchronized (BitmapUtil.class) {
            try {
                // BitmapFactory returns null when the data cannot be decoded, so null can come
                // from here as well as from the catch.
                return BitmapFactory.decodeResource(res, resId);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    /**
     *
     * @param res
     * @param resId
     * @param outWidth
     * @param outHeight
     */
    public static Bitmap getBitmap(Resources res, int resId, int outWidth, int outHeight) {
        synchronized (BitmapUtil.class) {
            try {
                Options opt = new Options();
                // Bounds pass: with inJustDecodeBounds set, BitmapFactory fills only outWidth and
                // outHeight and returns no bitmap.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(res, resId, opt);
                opt.inSampleSize = sampleSize(opt, outWidth, outHeight);
                // The same Options object is reused, so this flag must be cleared to get pixels
                // from the second pass.
                opt.inJustDecodeBounds = false;
                return BitmapFactory.decodeResource(res, resId, opt);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    /**
     * The caller's Options are used as given; no sampling is computed.
     */
    public static Bitmap getBitmap(Resources res, int resId, Options opts) {
        synchronized (BitmapUtil.class) {
            try {
                return BitmapFactory.decodeResource(res, resId, opts);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    public static Bitmap getBitmap(String path) {
        synchronized (BitmapUtil.class) {
            try {
                return BitmapFactory.decodeFile(path);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    /**
     * @param path
     * @param outWidth
     * @param outHeight
     */
    public static Bitmap getBitmap(String path, int outWidth, int outHeight) {
        synchronized (BitmapUtil.class) {
            try {
                Options opt = new Options();
                opt.inJustDecodeBounds = true;
                // An unreadable path leaves outWidth at −1, so sampleSize returns 1 and the second
                // pass yields null.
                BitmapFactory.decodeFile(path, opt);
                opt.inSampleSize = sampleSize(opt, outWidth, outHeight);
                opt.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, opt);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    public static Bitmap getBitmap(String path, Options opts) {
        synchronized (BitmapUtil.class) {
            try {
                return BitmapFactory.decodeFile(path, opts);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    /**
     *
     * @param bytes
     * @return
     */
    public static Bitmap getBitmap(byte[] bytes) {
        synchronized (BitmapUtil.class) {
            try {
                // A null array throws on length inside the try, so it also returns null.
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    /**
     *
     * @param bytes
     * @param outWidth
     * @param outHeight
     */
    public static Bitmap getBitmap(byte[] bytes, int outWidth, int outHeight) {
        synchronized (BitmapUtil.class) {
            try {
                Options opt = new Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
                opt.inSampleSize = sampleSize(opt, outWidth, outHeight);
                opt.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    public static Bitmap getBitmap(byte[] data, Options opts) {
        synchronized (BitmapUtil.class) {
            try {
                return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    /**
     *
     * @param is
     * @return
     */
    public static Bitmap getBitmap(InputStream is) {
        synchronized (BitmapUtil.class) {
            try {
                return BitmapFactory.decodeStream(is);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    /**
     *
     * @param is
     * @param outWidth
     * @param outHeight
     */
    public static Bitmap getBitmap(InputStream is, int outWidth, int outHeight) {
        synchronized (BitmapUtil.class) {
            try {
                // Both passes read one stream, so it needs mark and reset; a stream without them
                // is wrapped in a BufferedInputStream.
                InputStream in = is.markSupported() ? is : new BufferedInputStream(is);
                // A mark limit of Integer.MAX_VALUE keeps reset valid however far the bounds pass
                // reads, at the cost of buffering those bytes.
                in.mark(Integer.MAX_VALUE);
                Options opt = new Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, opt);
                // Rewinds to the mark so the second pass decodes from the image's first byte.
                in.reset();
                opt.inSampleSize = sampleSize(opt, outWidth, outHeight);
                opt.inJustDecodeBounds = false;
                return BitmapFactory.decodeStream(in, null, opt);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    public static Bitmap getBitmap(InputStream is, Options opts) {
        synchronized (BitmapUtil.class) {
            try {
                return BitmapFactory.decodeStream(is, null, opts);
            } catch (Throwable e) {
                // 読み込みに失敗した場合はnullを返す
            }
            return null;
        }
    }

    /**
     * Doubles size while both halved dimensions still meet the request, giving the largest power
     * of two that keeps the result at least reqWidth by reqHeight. Example: 4000×3000 with a
     * request of 1000×700 goes to 2 (2000, 1500), then 4 (1000, 750), and stops because 4000/8 =
     * 500 is below 1000. A zero or negative request returns 1.
     */
    private static int sampleSize(Options opt, int reqWidth, int reqHeight) {
        int size = 1;
        while (reqWidth > 0 && reqHeight > 0 && opt.outWidth / (size * 2) >= reqWidth
                && opt.outHeight / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }

    public static Bitmap resize(Bitmap src, int dstWidth, int dstHeight) {
        // Scales to exactly the given size with filtering; the aspect ratio is not preserved.
        return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
    }

    public static Bitmap transform(Bitmap src, int x, int y, int dstWidth, int dstHeight, float scaleX, float scaleY, float rotateDegree) {
        Matrix m = new Matrix();
        // Each post call appends to the matrix, so rotation is applied first and scaling after it.
        m.postRotate(rotateDegree);
        m.postScale(scaleX, scaleY);
        // x, y, dstWidth and dstHeight select the source region, and the matrix is applied to that
        // region.
        return Bitmap.createBitmap(src, x, y, dstWidth, dstHeight, m, true);
    }

    public static Bitmap rotate(Bitmap src, float rotateDegree) {
        // Passes the full source region with unit scale, so only the rotation changes the image.
        return transform(src, 0, 0, src.getWidth(), src.getHeight(), 1, 1, rotateDegree);
    }

    /**
     * 単位:byte
     *
     * @param bitmap
     * @return <table>
     * <tr>
     * <td>API12以上</td><td>Bitmap.getByteCount()</td>
     * </tr>
     * <tr>
     * <td>API11以下</td><td>Bitmap.getRowBytes() * Bitmap.getHeight()</td>
     * </tr>
     * </table>
     */
    public static int getByteCount(Bitmap bitmap) {
        // Both branches give the pixel buffer size in bytes; the row-based product is used below
        // HONEYCOMB_MR1, where getByteCount is unavailable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount() : bitmap.getRowBytes()
                * bitmap.getHeight();
    }

    /**
     * 画像サイズを取得する
     *
     * @param inFile
     * @return {Width, Height}
     */
    public static Options getSize(File inFile) {
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        // Only bounds are decoded, so no pixels are allocated; on failure outWidth and outHeight
        // are −1.
        BitmapFactory.decodeFile(inFile.getAbsolutePath(), opts);

        return opts;
    }

    /**
     * 画像サイズを取得する
     *
     * @param imageData
     * @return {Width, Height}
     */
    public static Options getSize(byte[] imageData) {
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);

        return opts;
    }

    /**
     * 画像指定幅に合わせた縮小率を取得する
     *
     * @param inFile
     * @param limit
     * @return
     */
    public static int getWidthScaleDownSampleSize(File inFile, int limit) {
        Options opts = getSize(inFile);
        // Integer division truncates: width 1000 with limit 300 gives 3. A limit of zero or less,
        // a limit not below the width, or an undecodable file (width −1) gives 1.
        return limit > 0 && limit < opts.outWidth ? opts.outWidth / limit : 1;
    }

    /**
     * 画像指定幅に合わせた縮小率を取得する
     *
     * @param imageData
     * @param limit
     * @return
     */
    public static int getWidthScaleDownSampleSize(byte[] imageData, int limit) {
        Options opts = getSize(imageData);
        // Same rule as the File version, with dimensions read from the byte array.
        return limit > 0 && limit < opts.outWidth ? opts.outWidth / limit : 1;
    }

    /**
     * 指定されたBitmapCacheEntryをファイルに出力する
     *
     * @param data
     * @param outputFile
     * @return 書き込みに成功した場合true
     */
    public static boolean write(FileCache.BitmapCacheEntry data, File outputFile) {
        boolean result = false;

        BufferedOutputStream bos = null;
        try {
            // An 8 KB buffer sits between compression and the file.
            bos = new BufferedOutputStream(new FileOutputStream(outputFile), 8 * 1024);

            // The entry's own compress format and quality drive the encoding.
            boolean compressed = data.mBitmap.compress(data.mCompressFormat, data.mQuality, bos);
            bos.flush();

            // Set from the compress result once flush finishes without an IOException. It stays
            // false if opening or writing throws.
            result = compressed;
        } catch (IOException e) {
            if (ConfigUtil.isDebug()) {
                Log.w("r2core", "Failed to write to " + outputFile.getAbsolutePath(), e);
            }
        } finally {
            // Closing in finally releases the file on both the success and the IOException paths.
            IOUtil.closeQuietly(bos);
        }

        return result;
    }
}
