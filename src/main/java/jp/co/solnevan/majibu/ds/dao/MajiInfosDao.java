/*
 * Reads and writes the records behind MajiInfos.CONTENT_URI through the app's ContentResolver, so
 * every call here goes to whatever provider serves that URI. Writes turn an entity into
 * ContentValues. Reads build a selection string with "?" placeholders and a matching argument
 * array, and always sort by the sequence column. Private query methods return raw cursors, and the
 * public getters pass those cursors to shared conversion code that reads every row into entities
 * and then closes the cursor. The date filters compare a caller-supplied string with the
 * valid_term start and end columns, so the string must use the same format as the stored values.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.provider.MajiInfos;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * マジ情報DAO
 */
public final class MajiInfosDao {

    /**
     * Tag for the debug and error log lines this class writes.
     */
    private static final String TAG = "MajiInfosDao";

    // メンバ変数群
    private final ContentResolver mContentResolver;
    /**
     * Read only by queryForTutorial, to load the date format resource.
     */
    private Context mContext;

    /**
     * コンストラクタ
     * 
     */
    public MajiInfosDao(Context context) {
        mContext = context;
        // The resolver is fetched once and reused by every method; the DAO also keeps the given
        // Context, so an Activity passed here stays referenced for as long as this object does.
        mContentResolver = context.getContentResolver();
    }

    /**
     * 一件登録
     * 
     * @param entity Record
     */
    public void insert(MajiInfosEntity entity) {
        // A null entity is ignored, so no row is written and the caller gets no signal.
        if (entity == null)
            return;
        final ContentValues values = entity.getContentValues();
        // The URI the provider returns is discarded, so the new row's identity cannot be learned
        // from this call.
        mContentResolver.insert(MajiInfos.CONTENT_URI, values);
    }

    /**
     * 複数件登録(Provider)
     * 
     * @param contentValuesList ContentValues[]
     * @return 更新件数
     */
    public int bulkInsert(ContentValues[] contentValuesList) {
        // The array is passed straight through, and the count returned is whatever the provider
        // reports for the batch.
        return mContentResolver.bulkInsert(MajiInfos.CONTENT_URI,
                contentValuesList);
    }

    /**
     * 一件更新
     * 
     * @param entity Record
     * @return 更新件数
     */
    public int update(MajiInfosEntity entity) {
        if (entity == null)
            return 0;
        final ContentValues values = entity.getContentValues();
        // Rows are matched on shubetsu_cd alone, so every row with that code gets the same values;
        // the result counts them, and 0 means none matched.
        String where = "shubetsu_cd = ?";
        String[] whereArgs = new String[] { entity.getShubetsuCd() };
        final int result = mContentResolver.update(MajiInfos.CONTENT_URI,
                values, where, whereArgs);
        return result;
    }

    /**
     * すべて削除
     */
    public void deleteAll() {
        // A null selection removes every row behind the URI.
        mContentResolver.delete(MajiInfos.CONTENT_URI, null, null);
    }

    /**
     * すべて取得
     * 
     * @return Cursor
     */
    public Cursor query() {
        // Returns all rows ordered by sequence; the caller owns this cursor and must close it.
        final Cursor cursor = mContentResolver.query(MajiInfos.CONTENT_URI,
                MajiInfos.getColumns(), null, null, "sequence");
        return cursor;
    }

    /**
     * RECORDのCursorを取得(Provider)
     * 
     * @param date 現在日時
     * @return Cursor
     */
    private Cursor queryByValidData(String date) {
        LogUtil.d(TAG, "現在日時: " + date);
        // Both bounds are inclusive, so a row whose end date equals the given string still
        // matches.
        String where = "valid_term_start_date <= ? AND "
                + "valid_term_end_date >= ?";
        // The same date string fills both placeholders.
        String[] whereArgs = new String[] { date, date };
        final Cursor cursor = mContentResolver.query(MajiInfos.CONTENT_URI,
                MajiInfos.getColumns(), where, whereArgs, "sequence");
        return cursor;
    }

    /**
     * RECORDのCursorを取得(Provider)
     * 
     * @param date 現在日時
     * @param birthday
     * @return Cursor
     */
    private Cursor queryByValidAndTargetAgeData(String date, String birthday) {
        LogUtil.d(TAG, "現在日時: " + date);
        // Adds an inclusive birthday_start to birthday_end range to the validity check, so a row
        // matches only if the given birthday also lies inside that range.
        String where = "valid_term_start_date <= ? AND "
                + "valid_term_end_date >= ? "
                + "AND " + "birthday_start"
                + " <= ? AND " + "birthday_end" + " >= ?";
        // Argument order follows the placeholders: two date values, then two birthday values.
        String[] whereArgs = new String[] { date, date, birthday, birthday };
        final Cursor cursor = mContentResolver.query(MajiInfos.CONTENT_URI,
                MajiInfos.getColumns(), where, whereArgs, "sequence");
        return cursor;
    }

    /**
     * RECORDのCursorを取得(Provider) 「はじめに」専用
     * 
     * @return Cursor
     */
    private Cursor queryForTutorial() {
        // Unlike the other date queries, this one builds its own date string from the current
        // time, using a pattern held in a string resource and the device's default locale.
        final SimpleDateFormat sdf = new SimpleDateFormat(mContext
                .getString(R.string.format_input_valid_term), Locale
                .getDefault());
        final String date = sdf.format(System.currentTimeMillis());
        LogUtil.d(TAG, "現在日時: " + date);
        // Rows whose segue is 0 or 99 are excluded, and of the rest only those valid at the
        // current moment are returned.
        String where = "segue NOT IN ( ? , ? ) AND "
                + "valid_term_start_date <= ? AND "
                + "valid_term_end_date >= ?";
        // The two segue values are bound as strings, ahead of the two date values, in placeholder
        // order.
        String[] whereArgs = new String[] { String.valueOf(0),
                String.valueOf(99), date, date };
        final Cursor cursor = mContentResolver.query(MajiInfos.CONTENT_URI,
                MajiInfos.getColumns(), where, whereArgs, "sequence");
        return cursor;
    }

    /**
     * 種別コードと現在日時からRECORDのCursorを取得(Provider)
     * 
     * @param shubetsuCd 種別コード
     * @param date 現在日時（システム日付）
     * @return Cursor
     */
    private Cursor queryByShubetsuCdAndValidData(String shubetsuCd, String date) {
        // Uses the same validity rule as queryByValidData but narrowed to one shubetsu_cd; several
        // rows can still match, ordered by sequence.
        String where = "shubetsu_cd = ? AND "
                + "valid_term_start_date <= ? AND "
                + "valid_term_end_date >= ?";
        String[] whereArgs = new String[] { shubetsuCd, date, date };
        final Cursor cursor = mContentResolver.query(MajiInfos.CONTENT_URI,
                MajiInfos.getColumns(), where, whereArgs, "sequence");
        return cursor;
    }

    /**
     * 公開対象のRECORDのCursorを取得(Provider)
     * 
     * @param shubetsuCd 種別コード
     * @param date 現在日時
     * @return Cursor
     */
    private Cursor queryByShubetsuCdAndOpenData(String shubetsuCd, String date) {
        // Combines the segue exclusion from the tutorial query with a shubetsu_cd match and the
        // validity window for the given date.
        String where = "segue NOT IN ( ? , ? ) AND "
                + "shubetsu_cd = ? AND "
                + "valid_term_start_date <= ? AND "
                + "valid_term_end_date >= ?";
        String[] whereArgs = new String[] { String.valueOf(0),
                String.valueOf(99), shubetsuCd, date, date };
        final Cursor cursor = mContentResolver.query(MajiInfos.CONTENT_URI,
                MajiInfos.getColumns(), where, whereArgs, "sequence");
        return cursor;
    }

    /**
     * 種別コードからRECORDのCursorを取得(Provider)
     * 
     * @param shubetsuCd 種別コード
     * @return Cursor
     */
    private Cursor queryByShubetsuCd(String shubetsuCd) {
        // There is no date filter here, so rows for the code are returned whatever their validity
        // dates.
        String where = "shubetsu_cd = ?";
        String[] whereArgs = new String[] { shubetsuCd };
        final Cursor cursor = mContentResolver.query(MajiInfos.CONTENT_URI,
                MajiInfos.getColumns(), where, whereArgs, "sequence");
        return cursor;
    }

    /**
     * マジ情報コンテンツを取得
     * 
     * @return MajiInfosEntity[]
     */
    public MajiInfosEntity[] getMajiInfosEntity() {
        // Returns every row as entities in sequence order, or null if there are none.
        final Cursor cursor = query();
        final MajiInfosEntity[] result = getMajiInfosEntitiesCommon(cursor);
        return result;
    }

    /**
     * 現在日時で有効なマジ情報コンテンツを取得
     * 
     * @param date 現在日時
     * @return MajiInfosEntity[]
     */
    public MajiInfosEntity[] getValidMajiInfosEntities(String date) {
        final Cursor cursor = queryByValidData(date);
        final MajiInfosEntity[] result = getMajiInfosEntitiesCommon(cursor);
        return result;
    }

    /**
     * 現在日時で有効な,ターゲット年齢のマジ情報コンテンツを取得
     * 
     * @param date 現在日時
     * @param birthday
     * @return MajiInfosEntity[]
     */
    public MajiInfosEntity[] getValidAndTargetAgeMajiInfosEntities(String date,
            String birthday) {
        final Cursor cursor = queryByValidAndTargetAgeData(date, birthday);
        final MajiInfosEntity[] result = getMajiInfosEntitiesCommon(cursor);
        return result;
    }

    /**
     * マジ情報コンテンツを取得(Provider) 「はじめに」専用
     * 
     * @return MajiInfosEntity[]
     */
    public MajiInfosEntity[] getMajiInfosEntitiesForTutorial() {
        final Cursor cursor = queryForTutorial();
        final MajiInfosEntity[] result = getMajiInfosEntitiesCommon(cursor);
        return result;
    }

    /**
     * マジ情報一覧コンテンツを取得
     * 
     * @param cursor Cursor
     * @return MajiInfosEntity[]
     */
    private MajiInfosEntity[] getMajiInfosEntitiesCommon(Cursor cursor) {
        // The result stays null when the cursor is null or has no rows, so callers get null rather
        // than an empty array; for example, three rows give a three-element array in cursor order.
        MajiInfosEntity[] result = null;
        if (cursor != null && cursor.moveToFirst()) {
            List<MajiInfosEntity> entities = new LinkedList<MajiInfosEntity>();
            // moveToFirst has already placed the cursor on the first row, so the do-while reads
            // that row before moveToNext advances; a plain while loop would skip it.
            do {
                MajiInfosEntity entity = new MajiInfosEntity(cursor);
                entities.add(entity);
            } while (cursor.moveToNext());
            result = entities.toArray(new MajiInfosEntity[0]);
        }
        // The cursor is closed on both the empty and filled paths, so callers of the public
        // getters never handle it.
        if (cursor != null)
            cursor.close();
        return result;
    }

    /**
     * マジ情報コンテンツを取得
     * 
     * @param shubetsuCd
     * @return MajiInfosEntity
     */
    public MajiInfosEntity getMajiInfosEntityByShubetsuCd(String shubetsuCd) {
        // A code rejected by isEmptyString returns null without any query.
        if (MajibuUtils.isEmptyString(shubetsuCd))
            return null;
        MajiInfosEntity result = null;
        final Cursor cursor = queryByShubetsuCd(shubetsuCd);
        // Only the first row in sequence order is read, and any later rows for the same code are
        // ignored.
        if (cursor != null && cursor.moveToFirst()) {
            result = new MajiInfosEntity(cursor);
        }
        if (cursor != null)
            cursor.close();
        return result;
    }

    /**
     * 現在日時・種別コードにより、有効なマジ情報コンテンツを取得
     * 
     * @param shubetsuCd 種別コード
     * @param date 現在日時（システム日付）
     * @return MajiInfosEntity
     */
    public MajiInfosEntity getValidMajiInfosEntityByShubetsuCd(
            String shubetsuCd, String date) {
        // Unlike the other by-code getters, this one does not check the code before querying.
        MajiInfosEntity result = null;
        // Any exception from the query or the entity constructor is logged and becomes a null
        // result, the same value returned when nothing matches.
        try {
            final Cursor cursor = queryByShubetsuCdAndValidData(shubetsuCd,
                    date);
            if (cursor != null && cursor.moveToFirst()) {
                result = new MajiInfosEntity(cursor);
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
        return result;
    }

    /**
     * 種別コードにより、公開対象のマジ情報コンテンツを取得
     * 
     * @param shubetsuCd 種別コード
     * @param date 現在日時
     * @return MajiInfosEntity
     */
    public MajiInfosEntity getOpenMajiInfosEntityByShubetsuCd(
            String shubetsuCd, String date) {
        if (MajibuUtils.isEmptyString(shubetsuCd))
            return null;
        MajiInfosEntity result = null;
        try {
            // Takes the first row by sequence among those valid for the date whose segue is
            // neither 0 nor 99.
            final Cursor cursor = queryByShubetsuCdAndOpenData(shubetsuCd, date);
            if (cursor != null && cursor.moveToFirst()) {
                result = new MajiInfosEntity(cursor);
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
        return result;
    }

}
