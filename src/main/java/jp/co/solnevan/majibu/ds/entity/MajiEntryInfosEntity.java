/*
 * Holds one entry record keyed by a type code and a search number, with a reservation status, an
 * other-site flag and an entry time. Instances come either from explicit values, through the two
 * value constructors, or from the current row of a Cursor. getContentValues turns the fields back
 * into column values under the same names. The _id column is read into rowid but never written,
 * and the class is Serializable.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * MajiEntryInfosEntry Entity
 *
 */
public class MajiEntryInfosEntity implements Serializable {

    /**
     * Changing this number makes instances serialized under the old one fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 予約なしステータス */
    public static final int STATUS_NO_ENTRY = 0;
    /** 予約ありステータス */
    public static final int STATUS_ENTRY = 1;

    /** 他サイトから登録 off  */
    public static final String OTHER_SITE_REGISTER_OFF = "0";
    /** 他サイトから登録 on */
    public static final String OTHER_SITE_REGISTER_ON = "1";

    /** 行ID */
    private int rowid;
    /* 種別コード */
    private String shubetsuCd;
    /* 検索番号 */
    private String majiId;
    /* 状態（0：予約なし、1：予約あり）*/
    private int status;
    /* 他サイトから登録フラグ（0：他サイトから登録無し 1：他サイトから登録あり）*/
    private String otherSiteRegisterFlg;
    /* 登録時間 */
    private String entryTime;

    /**
     * コンストラクタ。
     * 
     * @param shubetsuCd 種別コード
     * @param majiId 検索番号
     * @param status 状態
     * @param otherSiteRegisterFlg 他サイトから登録
     * @param entryTime 登録時間
     */
    public MajiEntryInfosEntity(final String shubetsuCd, final String majiId, final int status, 
            final String otherSiteRegisterFlg, final String entryTime) {
        // rowid is not set here and stays 0; use the row-ID constructor or setRowid when the
        // record's row is known.
        this.shubetsuCd = shubetsuCd;
        this.majiId = majiId;
        this.status = status;
        this.otherSiteRegisterFlg = otherSiteRegisterFlg;
        this.entryTime = entryTime;
    }

    /**
     * 行IDを指定するコンストラクタ。
     * 
     * @param rowid 行ID
     * @param shubetsuCd 種別コード
     * @param majiId 検索番号
     * @param status 状態
     * @param otherSiteRegisterFlg 他サイトから登録
     * @param entryTime 登録時間
     */
    public MajiEntryInfosEntity(final int rowid, final String shubetsuCd, final String majiId,
            final int status, final String otherSiteRegisterFlg, final String entryTime) {
        // In Java the this(...) call must come first, so the five value fields are set before
        // rowid is assigned.
        this(shubetsuCd, majiId, status, otherSiteRegisterFlg, entryTime);
        this.rowid = rowid;
    }

    /**
     * status starts at 0, which equals STATUS_NO_ENTRY; every String starts null.
     */
    public MajiEntryInfosEntity() {
        //処理なし
    }

    /**
     * DBのレコードからのコンストラクタ。
     * <br />各カラムの値をプロパティにセットする。
     * <br />nullの場合は以降の処理を行わない。
     * 
     * @param cursor DBのレコード
     */
    public MajiEntryInfosEntity(final Cursor cursor) {
        // A null cursor returns early and leaves the no-argument defaults.
        if (cursor == null) {
            return;
        }
        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        majiId = cursor.getString(cursor.getColumnIndex("maji_id"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        // This column name is camelCase, unlike the snake_case names around it. The read here and
        // the put in getContentValues must keep exactly the same spelling.
        otherSiteRegisterFlg = cursor.getString(cursor.getColumnIndex("otherSiteRegisterFlg"));
        entryTime = cursor.getString(cursor.getColumnIndex("entry_time"));
    }

    /**
     * プロパティの設定値からContentValuesを生成する。
     * 
     * @return プロパティの設定値からContentValues
     */
    public ContentValues getContentValues() {
        // Built fresh on each call with five keys and no _id, so inserting it lets the database
        // assign the row id.
        ContentValues values = new ContentValues();

        values.put("shubetsu_cd", shubetsuCd);
        values.put("maji_id", majiId);
        values.put("status", status);
        values.put("otherSiteRegisterFlg", otherSiteRegisterFlg);
        values.put("entry_time", entryTime);

        return values;
    }

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public String getShubetsuCd() {
        return shubetsuCd;
    }

    public void setShubetsuCd(String shubetsuCd) {
        this.shubetsuCd = shubetsuCd;
    }

    public String getMajiId() {
        return majiId;
    }

    public void setMajiId(String majiId) {
        this.majiId = majiId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOtherSiteRegisterFlg() {
        return otherSiteRegisterFlg;
    }

    public void setOtherSiteRegisterFlg(String otherSiteRegisterFlg) {
        this.otherSiteRegisterFlg = otherSiteRegisterFlg;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

}
