/*
 * Debug screen listing each entry of type 'table' in sqlite_master for the app database, and
 * opening DatabaseRecordViewActivity for the tapped one. getTableNameList runs once in onCreate to
 * fill an ArrayAdapter. onItemClick passes the chosen name under "selected_table_name", the key
 * the record screen reads.
 */
package jp.co.solnevan.majibu.activity.debug;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AbstractFragmentActivity;
import jp.co.solnevan.majibu.ds.db.MajibuOpenHelper;
import jp.co.solnevan.majibu.util.LogUtil;

/**
 * Sqliteのテーブル一覧表示
 * 各テーブルの情報を表示できる
 */
public class DatabaseTableViewActivity extends AbstractFragmentActivity implements OnItemClickListener {
    private static final String TAG = "DatabaseViewActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database_view);
        ArrayAdapter<String> tableAdapter;
        final ListView tableListView = (ListView)findViewById(R.id.activity_database_view_table_list);
        tableAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // Each table name is also logged under TAG.
        for (String tableName : this.getTableNameList()) {
            LogUtil.d(TAG, tableName);
            tableAdapter.add(tableName);
        }

        tableListView.setAdapter(tableAdapter);
        tableListView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView list = (ListView)parent;
        // The name comes from the adapter item at that position, not from the row view's text.
        String selectTableName = (String)list.getItemAtPosition(position);
        //次画面にパラメータとしてテーブル名を渡す
        Intent intent = new Intent(getApplicationContext(), DatabaseRecordViewActivity.class);
        intent.putExtra("selected_table_name", selectTableName);
        startActivity(intent);
    }

    /**
     * テーブル名一覧を取得する
     * @return テーブル名のリスト
     */
    private List<String> getTableNameList() {
        final StringBuilder sb = new StringBuilder();
        // The trailing spaces keep the two appended fragments apart in the final SQL.
        sb.append("SELECT * FROM sqlite_master ");
        sb.append("WHERE type='table' ");
        Cursor cursor = MajibuOpenHelper.getInstance(getApplicationContext()).getWritableDatabase().rawQuery(sb.toString(), null);
        List<String> tableList = new ArrayList<String>();
        boolean isEof = cursor.moveToFirst();

        while (isEof) {
            // Index 1 is the name column of sqlite_master, whose columns are type, name, tbl_name,
            // rootpage and sql.
            tableList.add(cursor.getString(1));
            isEof = cursor.moveToNext();
        }
        cursor.close();
        return tableList;
    }

}
