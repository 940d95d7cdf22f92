/*
 * Maps one image-path row between a Cursor, a plain Java object and ContentValues. Each row links
 * a type code and a display id to an image path and a sequence number. The Cursor constructor
 * reads the columns by name, and getContentValues writes them back without the row id.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class ImagePathEntity implements Serializable
{
    /* Constants */
    private static final long serialVersionUID = 1L;

    public static final int SEQUENCE_DEFAULT = 0;

    /**
     * DISPLAY_ID_DEFAULT is -1, outside the 0 to 4 range of the named display ids, so it matches
     * none of them. A default-constructed entity still has displayId 0, which equals
     * DISPLAY_ID_HOW_TO_MODAL rather than this constant.
     */
    public static final int DISPLAY_ID_DEFAULT = -1;
    public static final int DISPLAY_ID_HOW_TO_MODAL = 0;
    public static final int DISPLAY_ID_COUPON_MODAL = 1;
    public static final int DISPLAY_ID_TUTORIAL = 2;
    public static final int DISPLAY_ID_YUKI_POPUP = 3;
    public static final int DISPLAY_ID_NOTICE_IMAGE_MODAL = 4;

    /* Fields */
    private int rowid;
    private String shubetsuCd;
    private int displayId;
    private String path;
    private int sequence;

    /* Constructors */
    public ImagePathEntity()
    {
        super();
    }

    /**
     * A null cursor leaves every field at 0 or null, so displayId is then 0, not
     * DISPLAY_ID_DEFAULT.
     */
    public ImagePathEntity(Cursor cursor)
    {
        if (cursor == null)
        {
            return;
        }

        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        displayId = cursor.getInt(cursor.getColumnIndex("display_id"));
        path = cursor.getString(cursor.getColumnIndex("path"));
        sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
    }

    /* Methods */
    public ContentValues getContentValues()
    {
        // rowid is left out, so the _id column is never set from here.
        ContentValues values = new ContentValues();

        values.put("shubetsu_cd", shubetsuCd);
        values.put("display_id", displayId);
        values.put("path", path);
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

    public int getDisplayId()
    {
        return displayId;
    }

    public void setDisplayId(int displayId)
    {
        this.displayId = displayId;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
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
