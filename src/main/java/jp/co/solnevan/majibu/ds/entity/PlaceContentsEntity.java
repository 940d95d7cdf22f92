/*
 * Holds one row of the facility item table as a serializable object. The cursor constructor reads
 * each column by its name, and getContentValues writes the same columns back, except _id. A row
 * that is read and then written keeps every field except its id. The int constants give named
 * values for the pattern code, the tab index, the display flag and the sequence.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class PlaceContentsEntity implements Serializable {
    /**
     * Objects serialized under this UID fail to deserialize if it is changed.
     */
    private static final long serialVersionUID = 1L;

    // パターンコード用定数
    public static final int PATTERN_CD_TEXT = 0;
    public static final int PATTERN_CD_MAP = 1;
    public static final int PATTERN_CD_TEL = 2;
    public static final int PATTERN_CD_LINK = 3;
    public static final int PATTERN_CD_YEN = 4;
    public static final int PATTERN_CD_SEASON = 5;
    public static final int PATTERN_CD_SUM = 6;
    public static final int PATTERN_CD_WEB_VIEW = 7;
    public static final int PATTERN_CD_BANNER = 8;

    // タブインデックス用定数
    public static final int TAB_INDEX_FIRST = 0;
    public static final int TAB_INDEX_SECOND = 1;

    // 表示フラグ用定数
    public static final int DISPLAY_FLG_HIDE = 0;
    public static final int DISPLAY_FLG_SHOW = 1;

    // デフォルトの表示順
    public static final int SEQUENCE_DEFAULT = 1;

    // 施設項目テーブルから取得したデータ
    private int rowid;
    private String shubetsuCd;
    private int entryPattern;
    private String titleLabel;
    private String linkContent;
    private int patternCd;
    /**
     * Ordering value; SEQUENCE_DEFAULT gives 1 as the starting value, while a bare object starts
     * at 0.
     */
    private int sequence;
    /**
     * Meant to hold DISPLAY_FLG_HIDE or DISPLAY_FLG_SHOW, though neither the setter nor the cursor
     * constructor checks it.
     */
    private int displayFlg;

    /**
     * Leaves every int at 0 and every String null, so a new object reads as PATTERN_CD_TEXT,
     * TAB_INDEX_FIRST-like zero and DISPLAY_FLG_HIDE, with sequence 0 rather than
     * SEQUENCE_DEFAULT.
     */
    public PlaceContentsEntity() {
        // nop
    }

    /**
     *
     * コンストラクタ.
     *
     * @param cursor
     *            DBから取得したレコード
     */
    public PlaceContentsEntity(Cursor cursor) {
        // A null cursor yields the same all-default object as the no-argument constructor instead
        // of failing.
        if (null == cursor) {
            return;
        }
        // Columns are found by name, so the query's column order does not matter, but the cursor
        // must sit on a row and include all eight columns.
        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        entryPattern = cursor.getInt(cursor.getColumnIndex("entry_pattern"));
        titleLabel = cursor.getString(cursor.getColumnIndex("title_label"));
        linkContent = cursor.getString(cursor.getColumnIndex("link_content"));
        patternCd = cursor.getInt(cursor.getColumnIndex("pattern_cd"));
        sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        displayFlg = cursor.getInt(cursor.getColumnIndex("display_flg"));
    }

    /**
     *
     * IDを除いた項目のContentValues を取得する.
     *
     * @return ContentValues
     */
    public ContentValues getContentValues() {
        // _id is not included, so writing these values never changes a row's id; setRowid only
        // changes this object.
        ContentValues values = new ContentValues();
        // A null String is stored as a null value, so an update with these values sets that column
        // to NULL.
        values.put("shubetsu_cd", shubetsuCd);
        values.put("entry_pattern", entryPattern);
        values.put("title_label", titleLabel);
        values.put("link_content", linkContent);
        values.put("pattern_cd", patternCd);
        values.put("sequence", sequence);
        values.put("display_flg", displayFlg);
        return values;
    }

    /**
     * @return the rowid
     */
    public int getRowid() {
        return rowid;
    }

    /**
     * @param rowid
     *            the rowid to set
     */
    public void setRowid(int rowid) {
        // Apart from the cursor constructor, this is the only way to give the object a row id, for
        // example after an insert.
        this.rowid = rowid;
    }

    /**
     * @return the shubetsuCd
     */
    public String getShubetsuCd() {
        return shubetsuCd;
    }

    /**
     * @param shubetsuCd
     *            the shubetsuCd to set
     */
    public void setShubetsuCd(String shubetsuCd) {
        this.shubetsuCd = shubetsuCd;
    }

    public int getEntryPattern() {
        return entryPattern;
    }

    public void setEntryPattern(int entryPattern) {
        this.entryPattern = entryPattern;
    }

    /**
     * @return the titleLabel
     */
    public String getTitleLabel() {
        return titleLabel;
    }

    /**
     * @param titleLabel
     *            the titleLabel to set
     */
    public void setTitleLabel(String titleLabel) {
        this.titleLabel = titleLabel;
    }

    /**
     * @return the linkContent
     */
    public String getLinkContent() {
        return linkContent;
    }

    /**
     * @param linkContent
     *            the linkContent to set
     */
    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

    /**
     * @return the patternCd
     */
    public int getPatternCd() {
        return patternCd;
    }

    /**
     * @param patternCd
     *            the patternCd to set
     */
    public void setPatternCd(int patternCd) {
        this.patternCd = patternCd;
    }

    /**
     * @return the sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * @param sequence
     *            the sequence to set
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * @return the displayFlg
     */
    public int getDisplayFlg() {
        return displayFlg;
    }

    /**
     * @param displayFlg
     *            the displayFlg to set
     */
    public void setDisplayFlg(int displayFlg) {
        this.displayFlg = displayFlg;
    }
}
