/*
 * Maps one coupon-use history row between a Cursor, a plain Java object and ContentValues. Each
 * record ties a type code, a place id and a coupon id to a flag that marks the coupon as main or
 * sub, the last use date as a string, and a use count. New records are built with the field
 * constructor; stored ones come from the Cursor constructor, and getContentValues writes every
 * field but the row id.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class CouponHistoryEntity implements Serializable
{
    /* Constants */
    private static final long serialVersionUID = 1L;

    /**
     * Values for couponShubetsuFlg: 0 is sub, 1 is main. The constructors and setter store any int
     * without checking it.
     */
    public static final int COUPON_SHUBETSU_FLG_SUB = 0;
    public static final int COUPON_SHUBETSU_FLG_MAIN = 1;

    /**
     * Starting value for useCount on a new record, which is 0.
     */
    public static final int USE_COUNT_DEFAULT = 0;

    /* Fields */
    private int rowid;
    private String shubetsuCd;
    private String placeId;
    private String couponId;
    private int couponShubetsuFlg;
    private String lastUseDate;
    private int useCount;

    /* Constructors */
    public CouponHistoryEntity(
        String shubetsuCd,
        String placeId,
        String couponId,
        int couponShubetsuFlg,
        String lastUseDate,
        int useCount)
    {
        super();
        this.shubetsuCd = shubetsuCd;
        this.placeId = placeId;
        this.couponId = couponId;
        this.couponShubetsuFlg = couponShubetsuFlg;
        this.lastUseDate = lastUseDate;
        this.useCount = useCount;
    }

    /**
     * A null cursor leaves every field at 0 or null; otherwise the cursor must sit on a row whose
     * projection includes each named column.
     */
    public CouponHistoryEntity(Cursor cursor)
    {
        if (cursor == null)
        {
            return;
        }

        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        placeId = cursor.getString(cursor.getColumnIndex("place_id"));
        couponId = cursor.getString(cursor.getColumnIndex("coupon_id"));
        couponShubetsuFlg = cursor.getInt(cursor.getColumnIndex("coupon_shubetsu_flg"));
        lastUseDate = cursor.getString(cursor.getColumnIndex("last_use_date"));
        useCount = cursor.getInt(cursor.getColumnIndex("use_count"));
    }

    /* Methods */
    public ContentValues getContentValues()
    {
        // Writes every field except rowid, so the _id column is never set from here.
        ContentValues values = new ContentValues();

        values.put("shubetsu_cd", shubetsuCd);
        values.put("place_id", placeId);
        values.put("coupon_id", couponId);
        values.put("coupon_shubetsu_flg", couponShubetsuFlg);
        values.put("last_use_date", lastUseDate);
        values.put("use_count", useCount);

        return values;
    }

    /* Getters and Setters */
    public int getRowid()
    {
        return rowid;
    }

    public void setRowid(int rowid)
    {
        this.rowid = rowid;
    }

    public String getShubetsuCd()
    {
        return shubetsuCd;
    }

    public void setShubetsuCd(String shubetsuCd)
    {
        this.shubetsuCd = shubetsuCd;
    }

    public String getPlaceId()
    {
        return placeId;
    }

    public void setPlaceId(String placeId)
    {
        this.placeId = placeId;
    }

    public String getCouponId()
    {
        return couponId;
    }

    public void setCouponId(String couponId)
    {
        this.couponId = couponId;
    }

    public int getCouponShubetsuFlg()
    {
        return couponShubetsuFlg;
    }

    public void setCouponShubetsuFlg(int couponShubetsuFlg)
    {
        this.couponShubetsuFlg = couponShubetsuFlg;
    }

    public String getLastUseDate()
    {
        return lastUseDate;
    }

    public void setLastUseDate(String lastUseDate)
    {
        this.lastUseDate = lastUseDate;
    }

    public int getUseCount()
    {
        return useCount;
    }

    public void setUseCount(int useCount)
    {
        this.useCount = useCount;
    }
}
