/*
 * Maps one genre row between a Cursor, a plain Java object and ContentValues. A genre has an int
 * id, display text, an image path, a condition string and a sequence number. The Cursor
 * constructor reads each column by name, and getContentValues writes the same names back without
 * the row id.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class GenreListEntity implements Serializable
{
    /* Constants */
    private static final long serialVersionUID = 1L;

    /**
     * Both defaults are 0, the same value an int field starts with, so a default-constructed
     * entity already holds them.
     */
    public static final int GENRE_ID_DEFAULT = 0;
    public static final int SEQUENCE_DEFAULT = 0;

    /* Fields */
    private int rowid;
    private String shubetsuCd;
    private int genreId;
    private String genreText;
    private String imagePath;
    /**
     * Copied as-is from and to the android_condition column; nothing in this class reads or checks
     * its contents.
     */
    private String androidCondition;
    private int sequence;

    /* Constructors */
    public GenreListEntity()
    {
        super();
    }

    /**
     * A null cursor leaves every field at 0 or null; otherwise the cursor must sit on a row whose
     * projection holds each named column.
     */
    public GenreListEntity(Cursor cursor)
    {
        if (cursor == null)
        {
            return;
        }

        rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        shubetsuCd = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
        genreId = cursor.getInt(cursor.getColumnIndex("genre_id"));
        genreText = cursor.getString(cursor.getColumnIndex("genre_text"));
        imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
        androidCondition = cursor.getString(cursor.getColumnIndex("android_condition"));
        sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
    }

    /* Methods */
    public ContentValues getContentValues()
    {
        // rowid is not written, so these values never set _id.
        ContentValues values = new ContentValues();

        values.put("shubetsu_cd", shubetsuCd);
        values.put("genre_id", genreId);
        values.put("genre_text", genreText);
        values.put("image_path", imagePath);
        values.put("android_condition", androidCondition);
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

    public int getGenreId()
    {
        return genreId;
    }

    public void setGenreId(int genreId)
    {
        this.genreId = genreId;
    }

    public String getGenreText()
    {
        return genreText;
    }

    public void setGenreText(String genreText)
    {
        this.genreText = genreText;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public String getAndroidCondition()
    {
        return androidCondition;
    }

    public void setAndroidCondition(String androidCondition)
    {
        this.androidCondition = androidCondition;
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
