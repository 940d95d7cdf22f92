/*
 * Reads and writes the records behind MajiStrings.CONTENT_URI through the ContentResolver,
 * identifying a row for update by the pair shubetsu_cd and maji_key. Writes convert an entity to
 * ContentValues. The read path queries every row with no selection or sort order, converts the
 * cursor into an entity array and closes it.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.MajiStringsEntity;
import jp.co.solnevan.majibu.ds.provider.MajiStrings;

/**
 * マジい文字マスタDAO
 */
public final class MajiStringsDao {

    // メンバ変数
    private final ContentResolver mContentResolver;

    /**
     * コンストラクタ
     * 
     */
    public MajiStringsDao(Context context) {
        mContentResolver = context.getContentResolver();
    }

    /**
     * 一件登録
     * 
     * @param entity Record
     */
    public void insert(MajiStringsEntity entity) {
        // A null entity is ignored and nothing is written.
        if (entity == null)
            return;
        final ContentValues values = entity.getContentValues();
        mContentResolver.insert(MajiStrings.CONTENT_URI, values);
    }

    /**
     * 複数件登録(Provider)
     * 
     * @param contentValuesList ContentValues[]
     * @return 更新件数
     */
    public int bulkInsert(ContentValues[] contentValuesList) {
        return mContentResolver.bulkInsert(MajiStrings.CONTENT_URI,
                contentValuesList);
    }

    /**
     * 一件更新
     * 
     * @param entity Record
     * @return 更新件数
     */
    public int update(MajiStringsEntity entity) {
        if (entity == null)
            return 0;
        final ContentValues values = entity.getContentValues();
        // Both keys must match, so only rows sharing this code and key pair are updated; 0 is
        // returned when none do.
        String where = "shubetsu_cd = ?" + " AND "
                + "maji_key = ?";
        String[] whereArgs = new String[] { entity.getShubetsuCd(),
                entity.getMajiKey() };
        final int result = mContentResolver.update(MajiStrings.CONTENT_URI,
                values, where, whereArgs);
        return result;
    }

    /**
     * すべて削除
     */
    public void deleteAll() {
        mContentResolver.delete(MajiStrings.CONTENT_URI, null, null);
    }

    /**
     * すべて取得
     * 
     * @return Cursor
     */
    public Cursor query() {
        // With a null sort order, row order is left to the provider, so the array built from this
        // cursor has no guaranteed order.
        final Cursor cursor = mContentResolver.query(MajiStrings.CONTENT_URI,
                MajiStrings.getColumns(), null, null, null);
        return cursor;
    }

    /**
     * マジ判断補足説明情報マスタを取得
     * 
     * @return {@link MajiStringsEntity}
     */
    public MajiStringsEntity[] getMajiStringsEntities() {
        List<MajiStringsEntity> entities = new LinkedList<MajiStringsEntity>();
        MajiStringsEntity[] result = null;
        Cursor cursor = query();
        // Returns null, not an empty array, when the cursor is null or empty; the do-while reads
        // the row moveToFirst landed on before it advances.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                entities.add(new MajiStringsEntity(cursor));
            } while (cursor.moveToNext());
            result = entities.toArray(new MajiStringsEntity[0]);
        }
        // Closed on every path that reaches here, so the caller never holds this cursor.
        if (cursor != null)
            cursor.close();
        return result;
    }

}
