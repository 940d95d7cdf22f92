package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 *
 * 会員情報のEntityクラス
 *
 */
public class UserInfoEntity implements Serializable {
    /**
     * Kept fixed at 1, so serialized copies still load after the field list changes. Fields
     * missing from an older copy stay null or 0.
     */
    private static final long serialVersionUID = 1L;

    // 会員情報データ
    private int rowid; // ID
    private String nameSei; // 姓
    private String nameMei; // 名
    private String nameSeiKana; // 姓カナ
    private String nameMeiKana; // 名カナ
    private String birthday; // 生年月日
    private String capMemberId; // キャップメンバーID
    private String nickname; // ニックネーム
    private String displayId; // 表示用ID
    private String sex; // 性別
    private String email; // Eメール

    // 性別に使う定数
    public static final String SEX_MALE = "M";
    /**
     * These are the expected values for sex. The constructors and setSex store any String, null
     * included, without checking.
     */
    public static final String SEX_FEMALE = "F";

    /**
     * All fields start as null and rowid as 0.
     */
    public UserInfoEntity() {
    }

    /**
     * All ten parameters are Strings, so passing two in swapped order still compiles. rowid is not
     * a parameter and stays 0 until setRowid is called.
     */
    public UserInfoEntity(String nameSei, String nameMei, String nameSeiKana,
            String nameMeiKana, String birthday, String capMemberId, String nickname,
            String displayId, String sex, String email) {
        this.nameSei = nameSei;
        this.nameMei = nameMei;
        this.nameSeiKana = nameSeiKana;
        this.nameMeiKana = nameMeiKana;
        this.birthday = birthday;
        this.capMemberId = capMemberId;
        this.nickname = nickname;
        this.displayId = displayId;
        this.sex = sex;
        this.email = email;
    }

    /**
     *
     * コンストラクタ.
     *
     * @param cursor
     *            DBから取得したレコード
     */
    public UserInfoEntity(Cursor cursor) {
        // A null cursor leaves the same empty entity as the no-arg constructor instead of
        // throwing.
        if (null == cursor) {
            return;
        }

        // Reads only the cursor's current row. The caller positions it and keeps ownership; this
        // neither moves nor closes it. All eleven columns must be selected, since getColumnIndex
        // returns -1 for one that is absent.
        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        nameSei = cursor.getString(cursor.getColumnIndex("name_sei"));
        nameMei = cursor.getString(cursor.getColumnIndex("name_mei"));
        nameSeiKana = cursor.getString(cursor.getColumnIndex("name_sei_kana"));
        nameMeiKana = cursor.getString(cursor.getColumnIndex("name_mei_kana"));
        birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        capMemberId = cursor.getString(cursor.getColumnIndex("cap_member_id"));
        nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        displayId = cursor.getString(cursor.getColumnIndex("display_id"));
        sex = cursor.getString(cursor.getColumnIndex("sex"));
        email = cursor.getString(cursor.getColumnIndex("email"));
    }

    /**
     *
     * IDを除いた項目のContentValues を取得する.
     *
     * @return ContentValues
     */
    public ContentValues getContentValues() {
        // _id is left out, so an insert lets the table assign it and an update keeps it. Each null
        // field is written as SQL NULL, which overwrites any stored value on update.
        ContentValues values = new ContentValues();
        values.put("name_sei", nameSei);
        values.put("name_mei", nameMei);
        values.put("name_sei_kana", nameSeiKana);
        values.put("name_mei_kana", nameMeiKana);
        values.put("birthday", birthday);
        values.put("cap_member_id", capMemberId);
        values.put("nickname", nickname);
        values.put("display_id", displayId);
        values.put("sex", sex);
        values.put("email", email);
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
        this.rowid = rowid;
    }

    /**
     * @return the nameSei
     */
    public String getNameSei() {
        return nameSei;
    }

    /**
     * @param nameSei
     *            the nameSei to set
     */
    public void setNameSei(String nameSei) {
        this.nameSei = nameSei;
    }

    /**
     * @return the nameMei
     */
    public String getNameMei() {
        return nameMei;
    }

    /**
     * @param nameMei
     *            the nameMei to set
     */
    public void setNameMei(String nameMei) {
        this.nameMei = nameMei;
    }

    /**
     * @return the nameSeiKana
     */
    public String getNameSeiKana() {
        return nameSeiKana;
    }

    /**
     * @param nameSeiKana
     *            the nameSeiKana to set
     */
    public void setNameSeiKana(String nameSeiKana) {
        this.nameSeiKana = nameSeiKana;
    }

    /**
     * @return the nameMeiKana
     */
    public String getNameMeiKana() {
        return nameMeiKana;
    }

    /**
     * @param nameMeiKana
     *            the nameMeiKana to set
     */
    public void setNameMeiKana(String nameMeiKana) {
        this.nameMeiKana = nameMeiKana;
    }

    /**
     * @return the birthday
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * @param birthday
     *            the birthday to set
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * @return the capMemberId
     */
    public String getCapMemberId() {
        return capMemberId;
    }

    /**
     * @param capMemberId
     *            the capMemberId to set
     */
    public void setCapMemberId(String capMemberId) {
        this.capMemberId = capMemberId;
    }

    /**
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @param nickname
     *            the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @return the displayId
     */
    public String getDisplayId() {
        return displayId;
    }

    /**
     * @param displayId
     *            the displayId to set
     */
    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    /**
     * @return the sex
     */
    public String getSex() {
        return sex;
    }

    /**
     * @param sex
     *            the sex to set
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email
     *            the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

}
