/*
 * Debug screen that shows every row of one SQLite table, named by the "selected_table_name" intent
 * extra, and filters the rows with a LIKE match on a chosen column. onCreate runs an unfiltered
 * query once just to fill the column spinner, then shows all rows through updateRecordList. The
 * search button and the Enter key both go through updateByCondition, and the clear button reruns
 * the unfiltered query, so every refresh ends in updateRecordList. Each row becomes one string
 * with its values joined by SEPARATE_CHAR for the adapter. A progress dialog stays up until the
 * list's next layout pass.
 */
package jp.co.solnevan.majibu.activity.debug;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLayoutChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AbstractFragmentActivity;
import jp.co.solnevan.majibu.adapter.DatabaseViewAdapter;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.db.MajibuOpenHelper;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * データベースレコード表示画面
 */
public class DatabaseRecordViewActivity extends AbstractFragmentActivity implements
                OnClickListener {
    /**
     * Table name from the previous screen; every query here selects from it.
     */
    private String                  mTableName;
    DatabaseViewAdapter             mAdapter;
    private ListView                recordListView;
    private MajibuProgressDialog mProgressDialog;
    /**
     * Placed between columns in each row string and between names in the header string.
     */
    public static final String SEPARATE_CHAR = ",SEP,";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database_view_contents);

        //前画面からのテーブル名を取得
        Intent intent = getIntent();
        mTableName = intent.getStringExtra("selected_table_name");
        mAdapter = new DatabaseViewAdapter(this);
        recordListView = (ListView)findViewById(R.id.activity_database_view_contents_table_list);
        findViewById(R.id.activity_database_view_search_button).setOnClickListener(this);
        findViewById(R.id.activity_database_view_clear_button).setOnClickListener(this);
        final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        final EditText conditionEditText = (EditText)findViewById(R.id.activity_database_view_condition_text);
        conditionEditText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter searches, so one press searches once. Returning
                // true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    //エンターが押された時に処理を行う
                    inputMethodManager.hideSoftInputFromWindow(conditionEditText.getWindowToken(), 0);
                    updateByCondition();
                    return true;
                }
                return false;
            }
        });
        //　全件検索
        final String SQL = "select * from " + mTableName + ";";

        // This first query is used only for its column names and is closed at once; the rows are
        // read again by updateRecordList.
        SQLiteCursor cursor = (SQLiteCursor)MajibuOpenHelper.getInstance(getApplicationContext()).getWritableDatabase().rawQuery(SQL, null);
        //カラム名を検索条件のスピナーに設定
        String[] columnnames = cursor.getColumnNames();
        cursor.close();
        List<String> columnNameList = new ArrayList<String>(Arrays.asList(columnnames));
        // The first column is left out of the search choices only; rows and the header still show
        // it.
        columnNameList.remove(0); //先頭カラムは除外
        Spinner spinner = (Spinner)findViewById(R.id.activity_database_view_spinner);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
            this, android.R.layout.simple_spinner_item, columnNameList);
        spinnerAdapter.setDropDownViewResource(
        android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        //キーボードを消す
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.activity_database_view_search_layout);
        // Focus goes to the search layout rather than the condition field when the screen opens.
        linearLayout.setFocusableInTouchMode(true);
        linearLayout.requestFocus(View.FOCUS_UP);
        //全件表示
        updateRecordList(SQL, null);
        recordListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_database_view_search_button) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            EditText conditionEditText = (EditText)findViewById(R.id.activity_database_view_condition_text);
            inputMethodManager.hideSoftInputFromWindow(conditionEditText.getWindowToken(), 0);
            updateByCondition();
        } else if (v.getId() == R.id.activity_database_view_clear_button) {
            EditText conditionEditText = (EditText)findViewById(R.id.activity_database_view_condition_text);
            conditionEditText.getText().clear();
            // Clears the condition and shows all rows again; the spinner keeps its column choice.
            String sql = "select * from " + mTableName + ";";
            updateRecordList(sql, null);
        }
    }

    private void updateByCondition() {
        //条件検索
        Spinner spinner = (Spinner)findViewById(R.id.activity_database_view_spinner);
        // getSelectedView is null when the spinner has no items, for example a table whose only
        // column was removed from the choices, so no search runs.
        TextView column = (TextView)spinner.getSelectedView();
        if (column == null) {
            return;
        }
        String columnName = column.getText().toString();
        EditText conditionEditText = (EditText)findViewById(R.id.activity_database_view_condition_text);
        final String condition = conditionEditText.getText().toString();
        //入力値はバインド引数で渡す
        final String SQL = "select * from " + mTableName + " where " + columnName + " like ?;";
        // The condition is wrapped in % on both ends, so typing 12 matches 312 or 1200. An empty
        // condition becomes %% and matches every non-NULL value, while NULL values never match
        // LIKE.
        updateRecordList(SQL, new String[] {"%" + condition + "%"});
    }

    private void updateRecordList(String SQL, String[] selectionArgs) {
        // Each call reruns the whole query and replaces the adapter's list. The cursor is read to
        // the end and closed before the adapter changes.
        SQLiteCursor cursor = (SQLiteCursor)MajibuOpenHelper.getInstance(getApplicationContext()).getWritableDatabase().rawQuery(SQL, selectionArgs);
        //画面上部にカラム名を表示
        setColumnHeader(cursor);
        List<String> listStr = new ArrayList<String>();
        // isEof is true while a row is current. On an empty result moveToFirst returns false, the
        // loop is skipped and an empty list is shown.
        boolean isEof = cursor.moveToFirst();
        while (isEof) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (i >= 1) {
                    sb.append(SEPARATE_CHAR);
                }
                // getString gives null for SQL NULL, which StringBuilder appends as the text null,
                // so the row (1, NULL, a) becomes 1,SEP,null,SEP,a.
                sb.append(cursor.getString(i));
            }
            listStr.add(sb.toString());
            isEof = cursor.moveToNext();
        }
        cursor.close();
        // A fresh listener is added on each update and removes itself at the list's next layout
        // pass, which is where the dialog is cleared.
        recordListView.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                recordListView.removeOnLayoutChangeListener(this);
                clearProgressDialog();
                LogUtil.d("DatabaseRecordViewActivity", "update complete");
            }
        });

        //リストへ追加する。
        showProgressDialog();
        mAdapter.setStrList(listStr);
        mAdapter.notifyDataSetChanged();
    }

    private void setColumnHeader(SQLiteCursor cursor) {
        final LinearLayout headerLayout = (LinearLayout)findViewById(R.id.activity_database_view_contents_header);
        // Old header cells are removed first, so a null split result below leaves the header
        // empty.
        headerLayout.removeAllViews();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (String colName : cursor.getColumnNames()) {
            if (index >= 1) {
                sb.append(SEPARATE_CHAR);
            }
            sb.append(colName);
            index++;
        }
        // The names are joined with SEPARATE_CHAR and split again by
        // MajibuUtils.getStringSeparation; one TextView is added per piece.
        List<String> list = MajibuUtils.getStringSeparation(SEPARATE_CHAR, sb.toString());
        int row = 0;
        if (list == null) {
            return;
        }
        for (String str : list) {
            row++;
            TextView text = new TextView(this);
            text.setText(str);
            // Each header cell is a fixed 700 by 150 pixels, and every second cell (2nd, 4th, and
            // so on) gets a gray background.
            LayoutParams layoutParams = new LayoutParams(700, 150);
            text.setLayoutParams(layoutParams);
            if (row % 2 == 0) {
                text.setBackgroundColor(Color.GRAY);
            }
            headerLayout.addView(text);
        }

    }

    /**
     * 進捗ダイアログを表示する
     */
    private void showProgressDialog() {
        LogUtil.d("DatabaseRecordViewActivity", "showProgressDialog");

        // The dialog object is reused until clearProgressDialog sets it to null; the next show
        // then makes a new one.
        if (mProgressDialog == null) {
            mProgressDialog = new MajibuProgressDialog(this);
        }
        mProgressDialog.setMessage("更新中...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * 進捗ダイアログをクリアする
     */
    private void clearProgressDialog() {
        LogUtil.d("DatabaseRecordViewActivity", "clearProgressDialog");

        // ダイアログの消去
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
