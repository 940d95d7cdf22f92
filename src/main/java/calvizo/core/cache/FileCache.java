package calvizo.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import calvizo.core.util.BitmapUtil;
import calvizo.core.util.ConfigUtil;

/**
 * ファイルキャッシュ。One file per key in the app's cache dir. The expiry time is kept as the
 * file's lastModified, one year (31536000000 ms) early, so it stays in the past.
 *
 * @param <T>
 */
public class FileCache<T> {

    /**
     * Turns a cached value into a file and back.
     */
    public interface OnObjectCacheListener<T> {

        T onDeserialize(File file);

        /**
         * @return true when the file was written
         */
        boolean onSerialize(File file, T entity);
    }

    /**
     * A bitmap with the format and quality it is written with.
     */
    public static class BitmapCacheEntry {
        public Bitmap mBitmap;
        public Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
        public int mQuality = 100;
    }

    private static final long ONE_YEAR = 31536000000L;

    /**
     * The cap of the files' total size in bytes, 10 MiB unless a subclass sets it.
     */
    protected long mCacheSize = 10 * 1024 * 1024;

    protected OnObjectCacheListener<T> mListener;

    protected final File mCacheDir;

    /**
     * Without a listener, values are BitmapCacheEntry objects written with BitmapUtil.
     */
    public FileCache(Context context) {
        this(context, null);
    }

    public FileCache(Context context, OnObjectCacheListener<T> listener) {
        mCacheDir = new File(context.getCacheDir(), "r2cache");
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            Log.w("r2core", "Failed to create " + mCacheDir.getAbsolutePath());
        }
        mListener = listener != null ? listener : new BitmapListener<T>();
    }

    /**
     * Returns the cached value, or null when there is none or it has expired (the file is then
     * deleted).
     */
    public T get(String key) {
        File f = getCacheFile(key);
        if (!f.exists()) {
            return null;
        }
        if (f.lastModified() - (System.currentTimeMillis() - ONE_YEAR) > 0) {
            return mListener.onDeserialize(f);
        }
        if (!f.delete()) {
            Log.w("r2core", "Failed to delete " + f.getAbsolutePath());
        }
        return null;
    }

    /**
     * Keeps the value for lifetime milliseconds.
     */
    public void set(String key, T entity, long lifetime) {
        processCleanTask();
        File f = getCacheFile(key);
        if (mListener.onSerialize(f, entity)) {
            long expiresAt = System.currentTimeMillis() - ONE_YEAR + lifetime;
            if (expiresAt < 0 || !f.setLastModified(expiresAt)) {
                Log.w("r2core", "Could not change a timestamp of " + f.getAbsolutePath());
            }
        }
        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "FileCache: set() called key= " + key);
        }
    }

    /**
     * Deletes every cached file.
     */
    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.delete()) {
                Log.w("r2core", "Failed to delete " + f.getAbsolutePath());
            }
        }
    }

    /**
     * The file of a key: the MD5 of the key in hex, so any key (a URL, say) makes a valid name.
     */
    protected File getCacheFile(String key) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(key.hashCode());
        }
        return new File(mCacheDir, name);
    }

    /**
     * Trims the files to mCacheSize, deleting those that expire first.
     */
    protected void processCleanTask() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= mCacheSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > mCacheSize; i++) {
            long length = files[i].length();
            if (files[i].delete()) {
                total -= length;
                if (ConfigUtil.isDebug()) {
                    Log.d("r2core", "FileCache: removed " + files[i].getName());
                }
            }
        }
    }

    /**
     * The default listener: a BitmapCacheEntry written with BitmapUtil.write and read back as a
     * decoded bitmap.
     */
    private static class BitmapListener<T> implements OnObjectCacheListener<T> {

        @SuppressWarnings("unchecked")
        @Override
        public T onDeserialize(File file) {
            Bitmap bitmap = BitmapUtil.getBitmap(file.getAbsolutePath());
            if (bitmap == null) {
                return null;
            }
            BitmapCacheEntry entry = new BitmapCacheEntry();
            entry.mBitmap = bitmap;
            return (T) entry;
        }

        @Override
        public boolean onSerialize(File file, T entity) {
            return entity instanceof BitmapCacheEntry && BitmapUtil.write((BitmapCacheEntry) entity, file);
        }
    }
}
