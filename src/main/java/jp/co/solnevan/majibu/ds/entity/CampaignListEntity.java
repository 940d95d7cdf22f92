/*
 * Maps one campaign row between a Cursor, a plain Java object and ContentValues. The Cursor
 * constructor reads every column by name from the current row, and getContentValues writes the
 * same names back without the row id. Fields cover the campaign's identity, display data such as
 * colour, logo path and URL, an int status, a validity period kept as two strings, and a sequence
 * number.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class CampaignListEntity implements Serializable
{
    /* Constants */
    private static final long serialVersionUID = 1L;

    /**
     * Values for the status field; nothing in this class checks status against them, so any int
     * read from the cursor or passed to setStatus is kept.
     */
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_MAJI_TOP = 1;
    public static final int STATUS_MAJI_TOP_SPECIAL = 2;

    /**
     * SEQUENCE_DEFAULT is 1, as in AreaListEntity.
     */
    public static final int SEQUENCE_DEFAULT = 1;

    /* Fields */
    private int rowid;
    private String shubetsuCd;
    private String campaignId;
    private String campaignName;
    private String campaignService;
    private String campaignColor;
    private String campaignLogoPath;
    private int status;
    /**
     * The validity dates are held as strings exactly as stored; no parsing or format check happens
     * here.
     */
    private String validTermStartDate;
    private String validTermEndDate;
    private int sequence;
    private String campaignUrl;

    /* Constructors */
    public CampaignListEntity()
    {
        // Leaves every field at 0 or null; there is no all-fields constructor, so values are
        // filled through the setters.
        super();
    }

    /**
     * A null cursor leaves all fields at their defaults. Otherwise each column is read by name
     * from the cursor's current row. campaignColor comes from the column spelled compaign_color,
     * and getContentValues writes that same spelling, so a read and write-back round trip uses one
     * column.
     */
    public CampaignListEntity(Cursor cursor)
    {
        if (cursor == null)
        {
            return;
        }

        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        campaignId = cursor.getString(cursor.getColumnIndex("campaign_id"));
        campaignName = cursor.getString(cursor.getColumnIndex("campaign_name"));
        campaignService = cursor.getString(cursor.getColumnIndex("campaign_service"));
        campaignColor = cursor.getString(cursor.getColumnIndex("compaign_color"));
        campaignLogoPath = cursor.getString(cursor.getColumnIndex("campaign_logo_path"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        validTermStartDate = cursor.getString(cursor.getColumnIndex("valid_term_start_date"));
        validTermEndDate = cursor.getString(cursor.getColumnIndex("valid_term_end_date"));
        sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        campaignUrl = cursor.getString(cursor.getColumnIndex("campaign_url"));
    }

    /* Methods */
    public ContentValues getContentValues()
    {
        // Keys mirror the cursor constructor's column names one for one, so an entity read from a
        // cursor is written back unchanged except that rowid is left out and _id is never set.
        ContentValues values = new ContentValues();

        values.put("shubetsu_cd", shubetsuCd);
        values.put("campaign_id", campaignId);
        values.put("campaign_name", campaignName);
        values.put("campaign_service", campaignService);
        values.put("compaign_color", campaignColor);
        values.put("campaign_logo_path", campaignLogoPath);
        values.put("status", status);
        values.put("valid_term_start_date", validTermStartDate);
        values.put("valid_term_end_date", validTermEndDate);
        values.put("sequence", sequence);
        values.put("campaign_url", campaignUrl);

        return values;
    }

    /* Getters and Setters */
    public String getShubetsuCd()
    {
        return shubetsuCd;
    }

    public void setShubetsuCd(String shubetsuCd)
    {
        this.shubetsuCd = shubetsuCd;
    }

    public int getRowid()
    {
        return rowid;
    }

    public void setRowid(int rowid)
    {
        this.rowid = rowid;
    }

    public String getCampaignId()
    {
        return campaignId;
    }

    public void setCampaignId(String campaignId)
    {
        this.campaignId = campaignId;
    }

    public String getCampaignName()
    {
        return campaignName;
    }

    public void setCampaignName(String campaignName)
    {
        this.campaignName = campaignName;
    }

    public String getCampaignService()
    {
        return campaignService;
    }

    public void setCampaignService(String campaignService)
    {
        this.campaignService = campaignService;
    }

    public String getCampaignLogoPath()
    {
        return campaignLogoPath;
    }

    public void setCampaignLogoPath(String campaignLogoPath)
    {
        this.campaignLogoPath = campaignLogoPath;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getValidTermStartDate()
    {
        return validTermStartDate;
    }

    public void setValidTermStartDate(String validTermStartDate)
    {
        this.validTermStartDate = validTermStartDate;
    }

    public String getValidTermEndDate()
    {
        return validTermEndDate;
    }

    public void setValidTermEndDate(String validTermEndDate)
    {
        this.validTermEndDate = validTermEndDate;
    }

    public int getSequence()
    {
        return sequence;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public String getCampaignUrl()
    {
        return campaignUrl;
    }

    public void setCampaignUrl(String campaignUrl)
    {
        this.campaignUrl = campaignUrl;
    }

    /**
     * Returns the value loaded from, and written to, the compaign_color column.
     */
    public String getCampaignColor()
    {
        return campaignColor;
    }

    public void setCampaignColor(String campaignColor)
    {
        this.campaignColor = campaignColor;
    }
}
