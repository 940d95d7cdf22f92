/*
 * Wraps the content resolver calls for the user-info content URI, turning rows into UserInfoEntity
 * objects and entities back into ContentValues. insertOrUpdate checks the row count first and
 * clears any existing rows before inserting, so a successful call leaves the new entity's values
 * as the only row written through this class.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.ds.provider.UserInfo;

public class UserInfoDao
{
    /* Fields */
    private final ContentResolver mContentResolver;

    /**
     * Only the context's resolver is kept; the context itself is not stored.
     */
    public UserInfoDao(Context context)
    {
        this.mContentResolver = context.getContentResolver();
    }

    public void insertOrUpdate(UserInfoEntity entity)
    {
        if (entity == null)
        {
            return;
        }

        // The cursor is used only to count rows and is closed by try-with-resources; a null cursor
        // falls into the else branch, so the table is cleared before the insert.
        try (Cursor cursor = query())
        {
            // データ未登録
            if ((cursor != null) && (cursor.getCount() == 0))
            {
                insert(entity);
            }
            // データ登録済み
            else
            {
                deleteAll();
                insert(entity);
            }
        }
    }

    public void insert(UserInfoEntity entity)
    {
        if (entity == null)
        {
            return;
        }

        ContentValues values = entity.getContentValues();

        mContentResolver.insert(UserInfo.CONTENT_URI, values);
    }

    public int bulkInsert(ContentValues[] values)
    {
        return mContentResolver.bulkInsert(UserInfo.CONTENT_URI, values);
    }

    public void deleteAll()
    {
        mContentResolver.delete(UserInfo.CONTENT_URI, null, null);
    }

    public Cursor query()
    {
        Cursor cursor = mContentResolver.query(
            UserInfo.CONTENT_URI,
            UserInfo.getColumns(),
            null,
            null,
            null);

        return cursor;
    }

    public UserInfoEntity getUserInfoEntity()
    {
        Cursor cursor = query();
        UserInfoEntity entity = null;

        // Only the first row is read; with no rows or a null cursor the method returns null.
        if ((cursor != null) && cursor.moveToFirst())
        {
            entity = new UserInfoEntity(cursor);
        }

        if (cursor != null)
        {
            cursor.close();
        }

        return entity;
    }
}
