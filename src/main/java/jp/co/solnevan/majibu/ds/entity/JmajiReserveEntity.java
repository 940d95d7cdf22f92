/*
 * Holds one match-reservation record and moves it between an SQLite row and code. The Cursor
 * constructor copies each column of the cursor's current row into a field, and getContentValues
 * builds the key/value set used to write those fields back. Both methods use the same column
 * names, so a row that is read and then written keeps its values. The one exception is _id, which
 * is read into rowid but never written.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * 予約情報のEntityクラス
 *
 */
public class JmajiReserveEntity implements Serializable {

    /**
     * Fixed Java serialization version; changing it makes instances serialized under the old
     * number fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** 通常予約である判定値 */
    public static final String NORMAL_RESERVE = "1";
    /** 抽選予約である判定値 */
    public static final String LOTTERY_RESERVE = "2";

    /**
     * Filled from the _id column by the Cursor constructor. getContentValues leaves it out, so on
     * insert the database, not this field, decides the row's id.
     */
    private int rowid;
    /** 対戦カード */
    private String clientIdHome;
    /**
     * Away half of the match pairing, read from client_id_away and written back under the same
     * key.
     */
    private String clientIdAway;
    /** 予約申込み開始日時 */
    private String reserveStartDate;
    /** 予約申込み終了日時 */
    private String reserveEndDate;
    /** 試合キックオフ日時 */
    private String kickOffDate;
    /** 予約フラグ 1:通常予約／2:抽選予約 */
    private String reserveFlg;
    /** 予約URL */
    private String reserveUrl;
    /** スタジアム名 */
    private String stadiumName;
    /** 予備項目 */
    private String etc1;
    /**
     * etc2 to etc5, like etc1, pass unchanged between their columns and getContentValues; nothing
     * here reads their contents.
     */
    private String etc2;
    private String etc3;
    private String etc4;
    private String etc5;

    /**
     * コンストラクタ 
     */
    public JmajiReserveEntity() {
        //処理なし
    }

    /**
     * DBのレコードからのコンストラクタ。
     * <br />各カラムの値をプロパティにセットする。
     * <br />nullの場合は以降の処理を行わない。
     * 
     * @param cursor DBのレコード
     */
    public JmajiReserveEntity(final Cursor cursor) {
        // With a null cursor every field keeps its default (rowid 0, every String null), so
        // getContentValues on such an instance puts null under every key.
        if (cursor == null) {
            return;
        }
        // getColumnIndex looks each column up by name in the query's projection, so the query must
        // include _id and every column below. The cursor must already be moved onto a row.
        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        clientIdHome = cursor.getString(cursor
                .getColumnIndex("client_id_home"));
        clientIdAway = cursor.getString(cursor
                .getColumnIndex("client_id_away"));
        reserveStartDate = cursor.getString(cursor
                .getColumnIndex("reserve_start_date"));
        reserveEndDate = cursor.getString(cursor
                .getColumnIndex("reserve_end_date"));
        kickOffDate = cursor.getString(cursor
                .getColumnIndex("kick_off_date"));
        reserveFlg = cursor.getString(cursor
                .getColumnIndex("reserve_flg"));
        reserveUrl = cursor.getString(cursor
                .getColumnIndex("reserve_url"));
        stadiumName = cursor.getString(cursor
                .getColumnIndex("stadium_name"));
        etc1 = cursor.getString(cursor.getColumnIndex("etc1"));
        etc2 = cursor.getString(cursor.getColumnIndex("etc2"));
        etc3 = cursor.getString(cursor.getColumnIndex("etc3"));
        etc4 = cursor.getString(cursor.getColumnIndex("etc4"));
        etc5 = cursor.getString(cursor.getColumnIndex("etc5"));
    }

    /**
     * プロパティの設定値からContentValuesを生成する。
     * 
     * @return プロパティの設定値からContentValues
     */
    public ContentValues getContentValues() {
        // A new ContentValues is built on each call, so later changes to it don't flow back into
        // this entity.
        ContentValues values = new ContentValues();

        values.put("client_id_home", clientIdHome);
        values.put("client_id_away", clientIdAway);
        values.put("reserve_start_date", reserveStartDate);
        values.put("reserve_end_date", reserveEndDate);
        values.put("kick_off_date", kickOffDate);
        values.put("reserve_flg", reserveFlg);
        values.put("reserve_url", reserveUrl);
        values.put("stadium_name", stadiumName);
        values.put("etc1", etc1);
        values.put("etc2", etc2);
        values.put("etc3", etc3);
        values.put("etc4", etc4);
        values.put("etc5", etc5);

        // _id is absent, so the result can be used for an insert. An update has to choose its row
        // by other means, for example a where clause on getRowid().
        return values;
    }

    public int getRowid() {
        return rowid;
    }

    /**
     * Changing rowid has no effect on getContentValues; it only records which row this entity
     * belongs to.
     */
    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public String getClientIdHome() {
        return clientIdHome;
    }

    public void setClientIdHome(String clientIdHome) {
        this.clientIdHome = clientIdHome;
    }

    public String getClientIdAway() {
        return clientIdAway;
    }

    public void setClientIdAway(String clientIdAway) {
        this.clientIdAway = clientIdAway;
    }

    public String getKickOffDate() {
        return kickOffDate;
    }

    public void setKickOffDate(String kickOffDate) {
        this.kickOffDate = kickOffDate;
    }

    public String getReserveStartDate() {
        return reserveStartDate;
    }

    public void setReserveStartDate(String reserveStartDate) {
        this.reserveStartDate = reserveStartDate;
    }

    public String getReserveEndDate() {
        return reserveEndDate;
    }

    public void setReserveEndDate(String reserveEndDate) {
        this.reserveEndDate = reserveEndDate;
    }

    public String getReserveFlg() {
        return reserveFlg;
    }

    public void setReserveFlg(String reserveFlg) {
        this.reserveFlg = reserveFlg;
    }

    public String getReserveUrl() {
        return reserveUrl;
    }

    public void setReserveUrl(String reserveUrl) {
        this.reserveUrl = reserveUrl;
    }

    public String getEtc1() {
        return etc1;
    }

    public void setEtc1(String etc1) {
        this.etc1 = etc1;
    }

    public String getEtc2() {
        return etc2;
    }

    public void setEtc2(String etc2) {
        this.etc2 = etc2;
    }

    public String getEtc3() {
        return etc3;
    }

    public void setEtc3(String etc3) {
        this.etc3 = etc3;
    }

    public String getEtc4() {
        return etc4;
    }

    public void setEtc4(String etc4) {
        this.etc4 = etc4;
    }

    public String getEtc5() {
        return etc5;
    }

    public void setEtc5(String etc5) {
        this.etc5 = etc5;
    }

    public String getStadiumName() {
        return stadiumName;
    }

    public void setStadiumName(String stadiumName) {
        this.stadiumName = stadiumName;
    }

}
