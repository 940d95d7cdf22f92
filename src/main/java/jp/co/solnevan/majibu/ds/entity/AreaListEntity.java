/*
 * Maps one row of an area table between a Cursor, a plain Java object and ContentValues. The
 * Cursor constructor reads each column by name from the cursor's current row, and getContentValues
 * writes the same column names back, minus the row id, for inserts. Each area carries a type code,
 * its own id and name, a parent id and a sequence number.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class AreaListEntity implements Serializable
{
    /* Constants */
    private static final long serialVersionUID = 1L;

    /**
     * SEQUENCE_DEFAULT is 1 here, while GenreListEntity and ImagePathEntity use 0.
     */
    public static final int SEQUENCE_DEFAULT = 1;

    /* Fields */
    private int rowid;
    private String shubetsuCd;
    private String areaId;
    private String areaName;
    private String parentId;
    private int sequence;

    /* Constructors */
    public AreaListEntity()
    {
        super();
    }

    /**
     * Private field-by-field constructor used only by the public one below, which sets the row id
     * afterwards.
     */
    private AreaListEntity(
        String shubetsuCd,
        String areaId,
        String areaName,
        String parentId,
        int sequence)
    {
        this.shubetsuCd = shubetsuCd;
        this.areaId = areaId;
        this.areaName = areaName;
        this.parentId = parentId;
        this.sequence = sequence;
    }

    public AreaListEntity(
        int rowid,
        String shubetsuCd,
        String areaId,
        String areaName,
        String parentId,
        int sequence)
    {
        this(shubetsuCd, areaId, areaName, parentId, sequence);
        this.rowid = rowid;
    }

    /**
     * With a null cursor every field keeps its default of 0 or null. The caller must have moved
     * the cursor onto a row, and each named column must be in the query's projection for
     * getColumnIndex to find it.
     */
    public AreaListEntity(Cursor cursor)
    {
        if (cursor == null)
        {
            return;
        }

        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        areaId = cursor.getString(cursor.getColumnIndex("area_id"));
        areaName = cursor.getString(cursor.getColumnIndex("area_name"));
        parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
        sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
    }

    /* Methods */
    public ContentValues getContentValues()
    {
        // rowid is left out, so these values never set the _id column.
        ContentValues values = new ContentValues();

        values.put("shubetsu_cd", shubetsuCd);
        values.put("area_id", areaId);
        values.put("area_name", areaName);
        values.put("parent_id", parentId);
        values.put("sequence", sequence);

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

    public String getAreaId()
    {
        return areaId;
    }

    public void setAreaId(String areaId)
    {
        this.areaId = areaId;
    }

    public String getAreaName()
    {
        return areaName;
    }

    public void setAreaName(String areaName)
    {
        this.areaName = areaName;
    }

    public String getParentId()
    {
        return parentId;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public int getSequence()
    {
        return sequence;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }
}
