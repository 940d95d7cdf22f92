/*
 * Holds one favorite entry made of three Strings: a type code, a place ID and a date. The Cursor
 * constructor copies these three columns from the current row, and getContentValues writes them
 * back under the same names. There is no row-id field, so a favorite is identified only by its
 * values.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * MajiFavoriteList Entity
 *
 */
public class MajiFavoriteListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /* 種別コード */
    private String shubetsuCd;
    /* プレイスID */
    private String placeId;
    /** 日付 */
    private String favoriteDate;

    /**
     * コンストラクタ。
     * 
     * @param shubetsuCd 種別コード
     * @param placeId プレイスID
     * @param favoriteDate 日付
     */
    public MajiFavoriteListEntity(final String shubetsuCd, final String placeId, final String favoriteDate) {
        // Values are stored as given, with no check for null and no check on the format of
        // favoriteDate.
        this.shubetsuCd = shubetsuCd;
        this.placeId = placeId;
        this.favoriteDate = favoriteDate;
    }

    public MajiFavoriteListEntity() {
        //処理なし
    }

    /**
     * DBのレコードからのコンストラクタ。
     * <br />各カラムの値をプロパティにセットする。
     * <br />nullの場合は以降の処理を行わない。
     * 
     * @param cursor DBのレコード
     */
    public MajiFavoriteListEntity(final Cursor cursor) {
        // A null cursor leaves all three fields null.
        if (cursor == null) {
            return;
        }
        // Only these three columns are read; any _id column in the query result is ignored.
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        placeId = cursor.getString(cursor.getColumnIndex("place_id"));
        favoriteDate = cursor.getString(cursor.getColumnIndex("favorite_date"));
    }

    /**
     * プロパティの設定値からContentValuesを生成する。
     * 
     * @return プロパティの設定値からContentValues
     */
    public ContentValues getContentValues() {
        // Built fresh on each call, holding exactly the keys shubetsu_cd, place_id and
        // favorite_date.
        ContentValues values = new ContentValues();

        values.put("shubetsu_cd", shubetsuCd);
        values.put("place_id", placeId);
        values.put("favorite_date", favoriteDate);

        return values;
    }

    public String getShubetsuCd() {
        return shubetsuCd;
    }

    public void setShubetsuCd(String shubetsuCd) {
        this.shubetsuCd = shubetsuCd;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getFavoriteDate() {
        return favoriteDate;
    }

    public void setFavoriteDate(String favoriteDate) {
        this.favoriteDate = favoriteDate;
    }
}
