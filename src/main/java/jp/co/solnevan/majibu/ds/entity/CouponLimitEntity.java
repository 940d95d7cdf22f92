/*
 * Maps one coupon-limit row between a Cursor, a plain Java object and ContentValues. A row holds
 * an entry pattern with its name, a refresh code that selects the kind of limit, and the limit
 * values themselves: a count, a multi-place limit, a date string and a time value. The Cursor
 * constructor reads each by column name, and getContentValues writes them all back except the row
 * id.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class CouponLimitEntity implements Serializable
{
    /* Constants */
    private static final long serialVersionUID = 1L;

    public static final int ENTRY_PATTERN_DEFAULT = 0;

    /**
     * REFRESH_CD_DEFAULT and REFRESH_CD_COUNT share the value 0, so a default refresh code is the
     * same int as the count-based code. The time, date and no-limit codes follow as 1, 2 and 3.
     */
    public static final int REFRESH_CD_DEFAULT = 0;
    public static final int REFRESH_CD_COUNT = 0;
    public static final int REFRESH_CD_TIME = 1;
    public static final int REFRESH_CD_DATE = 2;
    public static final int REFRESH_CD_NO_LIMIT = 3;

    /**
     * MULTI_CHECKIN_CHECK_OFF and _ON are 0 and 1; the other defaults here are all 0, the same as
     * an int field's starting value.
     */
    public static final int MULTI_CHECKIN_LIMIT_DEFAULT = 0;
    public static final int CHECKIN_COUNT_LIMIT_DEFAULT = 0;
    public static final int MULTI_CHECKIN_CHECK_OFF = 0;
    public static final int MULTI_CHECKIN_CHECK_ON = 1;
    public static final int CHECKIN_TIME_LIMIT_DEFAULT = 0;

    /* Fields */
    private int rowid;
    private String shubetsuCd;
    private int entryPattern;
    private String entryPatternName;
    private int refreshCd;
    private int countLimit;
    private int multiPlaceLimit;
    /**
     * dateLimit is kept as a string while countLimit and timeLimit are ints; no conversion happens
     * in this class.
     */
    private String dateLimit;
    private int timeLimit;

    /* Constructors */
    public CouponLimitEntity()
    {
        super();
    }

    /**
     * A null cursor leaves all fields at 0 or null. Otherwise the cursor must be on a row, and
     * every named column must be in the projection.
     */
    public CouponLimitEntity(Cursor cursor)
    {
        if (cursor == null)
        {
            return;
        }

        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        entryPattern = cursor.getInt(cursor.getColumnIndex("entry_pattern"));
        entryPatternName = cursor.getString(cursor.getColumnIndex("entry_pattern_name"));
        refreshCd = cursor.getInt(cursor.getColumnIndex("refresh_cd"));
        countLimit = cursor.getInt(cursor.getColumnIndex("count_limit"));
        multiPlaceLimit = cursor.getInt(cursor.getColumnIndex("multi_place_limit"));
        dateLimit = cursor.getString(cursor.getColumnIndex("date_limit"));
        timeLimit = cursor.getInt(cursor.getColumnIndex("time_limit"));
    }

    /* Methods */
    public ContentValues getContentValues()
    {
        // Column keys match the cursor constructor's names; rowid is omitted, so _id is never set
        // from these values.
        ContentValues values = new ContentValues();

        values.put("shubetsu_cd", shubetsuCd);
        values.put("entry_pattern", entryPattern);
        values.put("entry_pattern_name", entryPatternName);
        values.put("refresh_cd", refreshCd);
        values.put("count_limit", countLimit);
        values.put("multi_place_limit", multiPlaceLimit);
        values.put("date_limit", dateLimit);
        values.put("time_limit", timeLimit);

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

    public int getEntryPattern()
    {
        return entryPattern;
    }

    public void setEntryPattern(int entryPattern)
    {
        this.entryPattern = entryPattern;
    }

    public String getEntryPatternName()
    {
        return entryPatternName;
    }

    public void setEntryPatternName(String entryPatternName)
    {
        this.entryPatternName = entryPatternName;
    }

    public int getRefreshCd()
    {
        return refreshCd;
    }

    public void setRefreshCd(int refreshCd)
    {
        this.refreshCd = refreshCd;
    }

    public int getCountLimit()
    {
        return countLimit;
    }

    public void setCountLimit(int countLimit)
    {
        this.countLimit = countLimit;
    }

    public int getMultiPlaceLimit()
    {
        return multiPlaceLimit;
    }

    public void setMultiPlaceLimit(int multiPlaceLimit)
    {
        this.multiPlaceLimit = multiPlaceLimit;
    }

    public String getDateLimit()
    {
        return dateLimit;
    }

    public void setDateLimit(String dateLimit)
    {
        this.dateLimit = dateLimit;
    }

    public int getTimeLimit()
    {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit)
    {
        this.timeLimit = timeLimit;
    }
}
