/*
 * Caches values in a byte-bounded in-memory map in front of files that the inherited listener
 * serializes and deserializes. A read checks memory first and then the cache file. A file hit is
 * copied back into memory. A write serializes to the file, stamps its modification time and then
 * adds the memory entry. Both layers keep the same expiry stamp: with K the fixed constant, the
 * stamp is write time − K + lifetime, and an entry is live while stamp − (now − K) > 0.
 */
package calvizo.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import calvizo.core.util.BitmapUtil;
import calvizo.core.util.ConfigUtil;

/**
 * メモリとファイルの二段構成のキャッシュ
 *
 * @param <T>
 */
public class HybridCache<T> extends FileCache<T> {

    protected static final long DEFAULT_MAX_FILE_CACHE_SIZE = 10 * 1024 * 1024;

    protected static final long DEFAULT_MAX_MEMORY_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * Byte budget for the memory layer. Zero or less turns it off: get goes straight to the file
     * and createCacheEntryInMemory adds nothing.
     */
    protected long mMemoryCacheSize = DEFAULT_MAX_MEMORY_CACHE_SIZE;

    protected LruCacheMap<T> mCacheMap;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public HybridCache(Context context) {
        super(context);
        mCacheMap = new LruCacheMap<T>();
        // The inherited mCacheSize takes the file default here; the memory budget is kept
        // separately in mMemoryCacheSize.
        mCacheSize = DEFAULT_MAX_FILE_CACHE_SIZE;
    }

    /**
     * コンストラクタ
     *
     * @param context
     * @param listener
     */
    public HybridCache(Context context, OnObjectCacheListener<T> listener) {
        super(context, listener);
        mCacheMap = new LruCacheMap<T>();
        mCacheSize = DEFAULT_MAX_FILE_CACHE_SIZE;
    }

    @Override
    public T get(String key) {
        CacheEntry<T> entry = null;
        // With the memory layer off, entry stays null, so expired() sends the read to the file.
        if (mMemoryCacheSize > 0) {
            entry = mCacheMap.get(key);
        }
        // expired() also removes a stale key from the map, so any memory miss or stale entry falls
        // through to the file branch.
        if (expired(key, entry)) {
            File f = this.getCacheFile(key);
            if (f.exists()) {
                long now = System.currentTimeMillis();
                long expiresAt = f.lastModified();
                // Example: a set at time 1000 with lifetime 500 stamps 1500 − K. At now 1400 the
                // test gives 100 > 0 and the file is read. At 1600 it gives −100 and the file is
                // deleted.
                if (expiresAt - (now - 31536000000L) > 0) {
                    T entity;
                    entity = mListener.onDeserialize(f);
                    // The file's stamp becomes the memory entry's lifetime, so both layers expire
                    // at the same moment.
                    createCacheEntryInMemory(key, f, expiresAt, entity);

                    if (ConfigUtil.isDebug()) {
                        Log.d("r2core", "HybridCache: Return from file. key= " + key);
                    }

                    return entity;
                } else {
                    if (!f.delete()) {
                        Log.w("r2core", "Failed to delete " + f.getAbsolutePath());
                    }
                    return null;
                }
            } else {
                return null;
            }
        } else {
            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "HybridCache: Return from memory. key= " + key);
            }

            return entry.entry;
        }
    }

    /**
     * Charges a BitmapCacheEntry by its pixel bytes from BitmapUtil.getByteCount, or zero when its
     * bitmap is null. Any other value is charged the serialized file length.
     */
    protected void createCacheEntryInMemory(String urlKey, File f, long expiresAt, T entity) {
        if (mMemoryCacheSize <= 0) {
            // そもそもメモリキャッシュしない
            return;
        }
        long size = 0;
        if (entity != null && entity instanceof BitmapCacheEntry) {
            // Bitmapの場合
            Bitmap bitmap = ((BitmapCacheEntry) entity).mBitmap;
            if (bitmap != null) {
                size = BitmapUtil.getByteCount(bitmap);
            }
        } else {
            size = f.length();
        }
        createCacheEntryInMemory(urlKey, size, expiresAt, entity);
    }

    /**
     * The put into the map may evict older entries when the total exceeds the budget.
     */
    protected void createCacheEntryInMemory(String urlKey, long size, long expiresAt, T entity) {
        CacheEntry<T> entry = new CacheEntry<T>();
        entry.size = size;
        entry.lifetime = expiresAt;
        entry.entry = entity;
        mCacheMap.put(urlKey, entry);
    }

    protected boolean expired(String key, CacheEntry<T> entry) {
        boolean isExpired;
        if (entry == null) {
            isExpired = true;
        } else {
            long now = System.currentTimeMillis();
            // Same live test as the file check in get, applied to the stamp kept in memory.
            isExpired = (entry.lifetime - (now - 31536000000L) <= 0);
        }

        if (isExpired) {
            mCacheMap.remove(key);
        }
        return isExpired;
    }

    @Override
    public void set(String key, T entity, long lifetime) {
        processCleanTask();

        File f = this.getCacheFile(key);

        // A failed serialization adds nothing to memory.
        boolean result = mListener.onSerialize(f, entity);
        if (result) {
            // シリアライズに成功した場合
            long expiresAt = System.currentTimeMillis() - 31536000000L + lifetime;
            // A negative stamp or a refused timestamp change is only logged; the memory entry is
            // still created with the computed stamp.
            if (expiresAt < 0 || !f.setLastModified(expiresAt)) {
                Log.w("r2core", "Could not change a timestamp of " + f.getAbsolutePath());
            }

            createCacheEntryInMemory(key, f, expiresAt, entity);
        }

        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "HybridCache: set() called key= " + key);
        }
    }

    /**
     * Goes through FileCache's own set, so no memory entry is made.
     */
    protected void setToFile(String key, T entity, long lifetime) {
        super.set(key, entity, lifetime);
    }

    @Override
    public void clear() {
        // A fresh map also resets the running byte total.
        mCacheMap = new LruCacheMap<T>(); // clears entire memory cache
        super.clear();

        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "HybridCache: clear() called");
        }
    }

    public void setMemoryCacheSize(long memoryCacheSize) {
        // Takes effect at the next put; existing entries are not trimmed here.
        this.mMemoryCacheSize = memoryCacheSize;
    }

    /**
     * Keeps insertion order, LinkedHashMap's default, and sums entry sizes in totalSize. get does
     * not reorder, and re-putting a key keeps its first position. The budget is read from the
     * enclosing cache.
     */
    class LruCacheMap<E> extends LinkedHashMap<String, CacheEntry<E>> {
        private static final long serialVersionUID = 1L;
        private long totalSize = 0;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CacheEntry<E>> eldest) {
            // Returning false disables per-insert removal; size-based eviction happens in put
            // instead.
            return false;
        }

        @Override
        public CacheEntry<E> put(String key, CacheEntry<E> value) {
            synchronized (this) {
                // For a duplicate key the net change is the new size minus the replaced one.
                totalSize += value.size;
                CacheEntry<E> oldValue = super.put(key, value);
                if (oldValue != null) {
                    totalSize -= oldValue.size;
                }
                if (totalSize > mMemoryCacheSize) {
                    removeOldEntry();
                }
                return oldValue;
            }
        }

        /**
         * Removes the oldest inserted keys until the total fits, at most once per key. Example
         * with a 5 MB budget holding A 3 MB and B 2 MB: putting C 1 MB gives 6 MB, A goes and 3 MB
         * fits. An entry larger than the whole budget ends up evicting everything, itself
         * included.
         */
        private void removeOldEntry() {
            try {
                int size = keySet().size();
                while (totalSize > mMemoryCacheSize && size-- > 0) {
                    String removalKey = keySet().iterator().next();
                    if (removalKey != null) {
                        if (ConfigUtil.isDebug()) {
                            Log.d("r2core", "removeOldEntry: key= " + removalKey);
                            Log.d("r2core", "removeOldEntry: totalSize= " + totalSize);
                        }

                        // Calls the overriding remove, which lowers totalSize.
                        remove(removalKey);
                    }
                }
            } catch (Exception e) {
                if (ConfigUtil.isDebug()) {
                    Log.w("r2core", "removeOldEntry exception occured.", e);
                }
            }
        }

        @Override
        public CacheEntry<E> remove(Object key) {
            synchronized (this) {
                CacheEntry<E> removedValue = super.remove(key);
                if (removedValue != null) {
                    totalSize -= removedValue.size;
                }
                return removedValue;
            }
        }

        @Override
        public CacheEntry<E> get(Object key) {
            synchronized (this) {
                return super.get(key);
            }
        }
    }

    static class CacheEntry<E> {
        /**
         * Bytes charged against the memory budget.
         */
        long size;
        E entry;
        /**
         * An expiry stamp in the cache file's timestamp form, not a duration.
         */
        long lifetime;
    }
}
