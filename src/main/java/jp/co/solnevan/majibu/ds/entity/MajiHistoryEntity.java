/*
 * Holds one history entry: a type code, a tab index, a place ID and a date. The Cursor constructor
 * copies the current row's columns into fields, and getContentValues writes them back under the
 * same names, without _id. TAB_INDEX_FIRST to TAB_INDEX_THIRD give the tab values 1 to 3.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * MajiHistory Entity
 *
 */
public class MajiHistoryEntity implements Serializable {

    /**
     * Changing this number makes instances serialized under the old one fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 1つ目のタブインデックス */
    public static final int TAB_INDEX_FIRST = 1;
    /** 2つ目のタブインデックス */
    public static final int TAB_INDEX_SECOND = 2;
    /** 3つ目のタブインデックス */
    public static final int TAB_INDEX_THIRD = 3;

    /** 行ID */
    private int rowid;
    /* 種別コード */
    private String shubetsuCd;
    /* タブインデックス */
    private int tabIndex;
    /* プレイスID */
    private String placeId;
    /* ヒストリー日付 */
    private String historyDate;

    /**
     * tabIndex starts at 0, which matches none of the TAB_INDEX constants, so an entity written
     * without setTabIndex stores 0. Strings start null.
     */
    public MajiHistoryEntity() {
        //処理なし
    }

    /**
     * DBのレコードからのコンストラクタ。
     * <br />各カラムの値をプロパティにセットする。
     * <br />nullの場合は以降の処理を行わない。
     * 
     * @param cursor DBのレコード
     */
    public MajiHistoryEntity(final Cursor cursor) {
        // A null cursor returns early and leaves the no-argument defaults.
        if (cursor == null) {
            return;
        }
        // Columns are found by name, so the query must select _id and the four columns below, with
        // the cursor on a row.
        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        // The value is not checked against the 1 to 3 range of the TAB_INDEX constants, so any
        // stored integer comes through as is.
        tabIndex = cursor.getInt(cursor.getColumnIndex("tab_index"));
        placeId = cursor.getString(cursor.getColumnIndex("place_id"));
        historyDate = cursor.getString(cursor.getColumnIndex("history_date"));
    }

    /**
     * プロパティの設定値からContentValuesを生成する。
     * 
     * @return プロパティの設定値からContentValues
     */
    public ContentValues getContentValues() {
        // Built fresh on each call with four keys. rowid is left out, so an update must pick its
        // row separately, for example by getRowid().
        ContentValues values = new ContentValues();

        values.put("shubetsu_cd", shubetsuCd);
        values.put("tab_index", tabIndex);
        values.put("place_id", placeId);
        values.put("history_date", historyDate);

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

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getHistoryDate() {
        return historyDate;
    }

    public void setHistoryDate(String historyDate) {
        this.historyDate = historyDate;
    }
}
