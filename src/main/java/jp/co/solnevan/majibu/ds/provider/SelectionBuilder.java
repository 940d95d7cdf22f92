package jp.co.solnevan.majibu.ds.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the table and where clause of one query, update or delete. Each where() adds
 * "(selection)" joined by AND, and its arguments are bound as parameters in the same order.
 */
public class SelectionBuilder {
    private String mTable;
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<String>();

    /**
     * 対象テーブルを設定する.
     *
     * @param table テーブル名
     * @return this
     */
    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * セレクション条件を追加する. An empty selection adds nothing.
     *
     * @param selection 条件 (? に引数が入る)
     * @param selectionArgs 引数
     * @return this
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    private String[] getSelectionArgs() {
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return db.query(mTable, columns, mSelection.toString(), getSelectionArgs(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(mTable, values, mSelection.toString(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(mTable, mSelection.toString(), getSelectionArgs());
    }
}
