/*
 * Holds one local-push condition row, with a type code, platform condition names, a push ID and a
 * priority range. The Cursor constructor copies the current row's columns into fields, and
 * getContentValues turns the fields back into column values under the same names. The row id is
 * read from _id but never written back.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * None of the three *_DEFAULT constants is applied anywhere in this class; fields start at Java
 * defaults unless a caller sets them.
 */
public class LocalPushConditionEntity {
    /** 試合の優先順位(最大)のデフォルト値  */
    public static final int MAX_HIT_COUNT_DEFAULT = 9999;
    /** 試合の優先順位(最小)のデフォルト値  */
    public static final int MIN_HIT_COUNT_DEFAULT = 0;
    /** ローカルプッシュIDのデフォルト値  */
    public static final int LOCAL_PUSH_ID_DEFAULT = -1;
    
    /** 行ID */
    private int rowid;
    /** プッシュ条件ID */
    private String conditionId;
    /** ローカルプッシュID */
    private int localPushId;
    /** 種別コード */
    private String shubetsuCd;
    /** iOSの発動条件名 */
    private String iosCondition;
    /** Androidの発動条件名 */
    private String androidCondition;
    /** 発動対象となる試合の優先順位(最大) */
    private int maxHitCount;
    /** 発動対象となる試合の優先順位(最小) */
    private int minHitCount;
    
    /**
     * Every int starts at 0 and every String at null. So maxHitCount is 0 rather than
     * MAX_HIT_COUNT_DEFAULT (9999), and localPushId is 0 rather than LOCAL_PUSH_ID_DEFAULT (-1),
     * until the setters are called.
     */
    public LocalPushConditionEntity() {
    }

    public LocalPushConditionEntity(final Cursor cursor) {
        // A null cursor returns early and leaves the same defaults as the no-argument constructor.
        if (cursor == null) {
            return;
        }
        // Columns are found by name, so the query must select _id and each of the columns read
        // below, and the cursor must sit on a row.
        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        conditionId = cursor.getString(
                cursor.getColumnIndex("condition_id"));
        // local_push_id is the same column name that LocalPushEntity reads.
        localPushId = cursor.getInt(
                cursor.getColumnIndex("local_push_id"));
        shubetsuCd = cursor.getString(
                cursor.getColumnIndex("shubetsu_cd"));
        iosCondition = cursor.getString(
                cursor.getColumnIndex("ios_condition"));
        androidCondition = cursor.getString(
                cursor.getColumnIndex("android_condition"));
        maxHitCount = cursor.getInt(
                cursor.getColumnIndex("max_hit_count"));
        minHitCount = cursor.getInt(
                cursor.getColumnIndex("min_hit_count"));
    }

    /**
     * プロパティの設定値からContentValuesを生成する。
     * 
     * @return プロパティの設定値からContentValues
     */
    public ContentValues getContentValues() {
        // Built fresh on each call with seven keys and no _id. The three int fields are stored as
        // boxed Integer values.
        ContentValues values = new ContentValues();

        values.put("condition_id", conditionId);
        values.put("local_push_id", localPushId);
        values.put("shubetsu_cd", shubetsuCd);
        values.put("ios_condition", iosCondition);
        values.put("android_condition", androidCondition);
        values.put("max_hit_count", maxHitCount);
        values.put("min_hit_count", minHitCount);

        return values;
    }
    
    
    public int getRowid() {
        return rowid;
    }

    public void setRowid(final int rowid) {
        this.rowid = rowid;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(final String conditionId) {
        this.conditionId = conditionId;
    }

    public int getLocalPushId() {
        return localPushId;
    }

    public void setLocalPushId(final int localPushId) {
        this.localPushId = localPushId;
    }

    public String getShubetsuCd() {
        return shubetsuCd;
    }

    public void setShubetsuCd(final String shubetsuCd) {
        this.shubetsuCd = shubetsuCd;
    }

    public String getIosCondition() {
        return iosCondition;
    }

    public void setIosCondition(String iosCondition) {
        this.iosCondition = iosCondition;
    }

    public String getAndroidCondition() {
        return androidCondition;
    }

    public void setAndroidCondition(String androidCondition) {
        this.androidCondition = androidCondition;
    }

    public int getMaxHitCount() {
        return maxHitCount;
    }

    public void setMaxHitCount(final int maxHitCount) {
        this.maxHitCount = maxHitCount;
    }

    public int getMinHitCount() {
        return minHitCount;
    }

    public void setMinHitCount(final int minHitCount) {
        this.minHitCount = minHitCount;
    }
}
