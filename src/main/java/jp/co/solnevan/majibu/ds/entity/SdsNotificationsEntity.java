package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * 連絡一覧/SDSお知らせ受信リストのエンティティ
 */
public class SdsNotificationsEntity implements Serializable {
    /**
     * Kept fixed at 1, so serialized copies still load after fields are added or removed, with
     * missing fields at their defaults.
     */
    private static final long serialVersionUID = 1L;

    // お知らせデータ
    private int rowid; // ID
    private int notificationNo; // お知らせNO
    private String category; // カテゴリ
    private String title; // 件名
    private String content; // 内容
    /**
     * Held as the column's text. Nothing here parses or checks it as a date.
     */
    private String notificationDate; // 公開日
    private int importance; // 重要度
    /**
     * A flag held in an int. The setter and the cursor read store any value unchanged.
     */
    private int alreadyRead; // 既読フラグ

    // その他データ
    private String memberType; // 会員種別
    private String shubetsuCd; // 種別コード
    /**
     * birthdayFrom and birthdayTo are kept as plain text like notificationDate. Neither is parsed,
     * and nothing checks that From comes before To.
     */
    private String birthdayFrom; // 生年月日(From)
    private String birthdayTo; // 生年月日(To)

    /**
     * コンストラクタ
     * 
     * @param cursor
     *            DBから取得したレコード
     */
    public SdsNotificationsEntity(Cursor cursor) {
        // There is no no-arg constructor, so passing null is the only way to get an empty
        // instance. Every int is then 0 and every String null.
        if (null == cursor) {
            return;
        }
        // Reads only the cursor's current row without moving or closing it. All twelve columns
        // must be in the query, since getColumnIndex returns -1 for an absent one.
        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        notificationNo = cursor.getInt(cursor.getColumnIndex("notification_no"));
        category = cursor.getString(cursor.getColumnIndex("category"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        notificationDate = cursor
                .getString(cursor.getColumnIndex("notification_date"));
        importance = cursor.getInt(cursor.getColumnIndex("importance"));
        alreadyRead = cursor.getInt(cursor.getColumnIndex("already_read"));
        memberType = cursor.getString(cursor.getColumnIndex("member_type"));
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        birthdayFrom = cursor.getString(cursor.getColumnIndex("birthday_from"));
        birthdayTo = cursor.getString(cursor.getColumnIndex("birthday_to"));
    }

    /**
     * IDを除いた項目のContentValues を取得する
     * 
     * @return ContentValues
     */
    public ContentValues getContentValues() {
        // _id is left out, so inserts take the table's id and updates keep the existing one. The
        // keys must match the names the constructor reads, or a round trip loses that field.
        ContentValues values = new ContentValues();
        values.put("notification_no", notificationNo);
        values.put("category", category);
        values.put("title", title);
        values.put("content", content);
        values.put("notification_date", notificationDate);
        values.put("importance", importance);
        values.put("already_read", alreadyRead);
        values.put("member_type", memberType);
        values.put("shubetsu_cd", shubetsuCd);
        values.put("birthday_from", birthdayFrom);
        values.put("birthday_to", birthdayTo);
        return values;
    }

    /**
     * @return the id
     */
    public int getRowid() {
        return rowid;
    }

    /**
     * @param rowid
     *            the id to set
     */
    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    /**
     * @return the notificationNo
     */
    public int getNotificationNo() {
        return notificationNo;
    }

    /**
     * @param notificationNo
     *            the notificationNo to set
     */
    public void setNotificationNo(int notificationNo) {
        this.notificationNo = notificationNo;
    }

    /**
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param category
     *            the category to set
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the notificationDate
     */
    public String getNotificationDate() {
        return notificationDate;
    }

    /**
     * @param notificationDate
     *            the notificationDate to set
     */
    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    /**
     * @return the importance
     */
    public int getImportance() {
        return importance;
    }

    /**
     * @param importance
     *            the importance to set
     */
    public void setImportance(int importance) {
        this.importance = importance;
    }

    /**
     * @return the alreadyRead
     */
    public int getAlreadyRead() {
        return alreadyRead;
    }

    /**
     * @param alreadyRead
     *            the alreadyRead to set
     */
    public void setAlreadyRead(int alreadyRead) {
        this.alreadyRead = alreadyRead;
    }

    /**
     * @return the memberType
     */
    public String getMemberType() {
        return memberType;
    }

    /**
     * @param memberType
     *            the memberType to set
     */
    public void setMemberType(String memberType) {
        this.memberType = memberType;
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

    /**
     * @return the birthdayFrom
     */
    public String getBirthdayFrom() {
        return birthdayFrom;
    }

    /**
     * @param birthdayFrom
     *            the birthdayFrom to set
     */
    public void setBirthdayFrom(String birthdayFrom) {
        this.birthdayFrom = birthdayFrom;
    }

    /**
     * @return the birthdayTo
     */
    public String getBirthdayTo() {
        return birthdayTo;
    }

    /**
     * @param birthdayTo
     *            the birthdayTo to set
     */
    public void setBirthdayTo(String birthdayTo) {
        this.birthdayTo = birthdayTo;
    }
}
