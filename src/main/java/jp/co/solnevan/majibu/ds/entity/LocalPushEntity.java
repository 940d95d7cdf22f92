/*
 * Holds one local-push row: a group ID, type code, wait time in minutes, message text and launch
 * target. The Cursor constructor reads the current row's columns into fields, and getContentValues
 * writes the fields back under the same column names. The _id column is read into rowid but left
 * out of the written values.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class LocalPushEntity {
    /** ローカルプッシュグループのデフォルト値  */
    public static final int LOCAL_PUSH_ID_DEFAULT = -1;
    /** 発動待ち時間のデフォルト値  */
    public static final int WAIT_MINUTES_DEFAULT = 30;
    /** 発動対象のデフォルト値  */
    public static final int LAUNCH_TARGET_DEFAULT = 0;
    
    /** 行ID */
    private int rowid;
    /** ローカルプッシュグループID */
    private int localPushId;
    /** 種別コード */
    private String shubetsuCd;
    /** 発動待ち時間(分) */
    private int waitMinutes;
    /** 送信するプッシュ通知文言 */
    private String pushMessage;
    /** 発動対象 */
    private int launchTarget;
    /** 発動対象コード */
    private String launchTargetCd;

    /**
     * waitMinutes, launchTarget and localPushId all start at 0. WAIT_MINUTES_DEFAULT (30) and
     * LOCAL_PUSH_ID_DEFAULT (-1) are not applied here, so callers who want them must use the
     * setters.
     */
    public LocalPushEntity() {
    }

    public LocalPushEntity(final Cursor cursor) {
        // With a null cursor the object stays in the same state as one from the no-argument
        // constructor.
        if (cursor == null) {
            return;
        }
        // Columns are looked up by name, so the query must select _id and every column read below.
        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        localPushId = cursor.getInt(
                cursor.getColumnIndex("local_push_id"));
        shubetsuCd = cursor.getString(
                cursor.getColumnIndex("shubetsu_cd"));
        waitMinutes = cursor.getInt(
                cursor.getColumnIndex("wait_minutes"));
        pushMessage = cursor.getString(
                cursor.getColumnIndex("push_message"));
        // launch_target and launch_target_cd are separate columns read independently; nothing here
        // keeps the int and the code consistent with each other.
        launchTarget = cursor.getInt(
                cursor.getColumnIndex("launch_target"));
        launchTargetCd = cursor.getString(
                cursor.getColumnIndex("launch_target_cd"));
    }

    /**
     * プロパティの設定値からContentValuesを生成する。
     * 
     * @return プロパティの設定値からContentValues
     */
    public ContentValues getContentValues() {
        // Built fresh on each call with six keys and no _id, so it fits an insert. An update must
        // select its row separately, for example by getRowid().
        ContentValues values = new ContentValues();

        values.put("local_push_id", localPushId);
        values.put("shubetsu_cd", shubetsuCd);
        values.put("wait_minutes", waitMinutes);
        values.put("push_message", pushMessage);
        values.put("launch_target", launchTarget);
        values.put("launch_target_cd", launchTargetCd);

        return values;
    }
    
    
    public int getRowid() {
        return rowid;
    }

    public void setRowid(final int rowid) {
        this.rowid = rowid;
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

    public int getWaitMinutes() {
        return waitMinutes;
    }

    public void setWaitMinutes(final int waitMinutes) {
        this.waitMinutes = waitMinutes;
    }

    public String getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(final String pushMessage) {
        this.pushMessage = pushMessage;
    }

    public int getLaunchTarget() {
        return launchTarget;
    }

    public void setLaunchTarget(final int launchTarget) {
        this.launchTarget = launchTarget;
    }

    public String getLaunchTargetCd() {
        return launchTargetCd;
    }

    public void setLaunchTargetCd(final String launchTargetCd) {
        this.launchTargetCd = launchTargetCd;
    }
}
