/*
 * Keeps the app's local SQLite schema of twenty tables behind one shared SQLiteOpenHelper, reached
 * through getInstance. On a fresh install onCreate builds every table through its create method
 * and then starts a VACUUM on a new thread. When the stored version is lower than
 * DATABASE_VERSION, onUpgrade drops the tables in DELETE_TABLE_NAMES and rebuilds each table in
 * UPGRADE_TABLE_NAMES. An existing table is renamed to a temp_ copy, recreated, refilled from the
 * columns both schemas share plus any fixed values from ColumnDefaultValueManage, and then the
 * copy is dropped. The name lists, the two name dispatchers and the enum must stay in step for a
 * table to survive an upgrade.
 */
package jp.co.solnevan.majibu.ds.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

import jp.co.solnevan.majibu.ds.provider.AreaList;
import jp.co.solnevan.majibu.ds.provider.CampaignList;
import jp.co.solnevan.majibu.ds.provider.CouponHistory;
import jp.co.solnevan.majibu.ds.provider.CouponLimit;
import jp.co.solnevan.majibu.ds.provider.GenreList;
import jp.co.solnevan.majibu.ds.provider.ImagePath;
import jp.co.solnevan.majibu.ds.provider.JmajiReserve;
import jp.co.solnevan.majibu.ds.provider.LocalPush;
import jp.co.solnevan.majibu.ds.provider.LocalPushCondition;
import jp.co.solnevan.majibu.ds.provider.MajiEntryInfos;
import jp.co.solnevan.majibu.ds.provider.MajiFavoriteList;
import jp.co.solnevan.majibu.ds.provider.MajiHistory;
import jp.co.solnevan.majibu.ds.provider.MajiInfos;
import jp.co.solnevan.majibu.ds.provider.MajiStrings;
import jp.co.solnevan.majibu.ds.provider.PlaceCategoryList;
import jp.co.solnevan.majibu.ds.provider.PlaceCategoryRelated;
import jp.co.solnevan.majibu.ds.provider.PlaceContents;
import jp.co.solnevan.majibu.ds.provider.PlaceDetail;
import jp.co.solnevan.majibu.ds.provider.SdsNotifications;
import jp.co.solnevan.majibu.ds.provider.UserInfo;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * {@link SQLiteOpenHelper} for majibu database.
 */
public final class MajibuOpenHelper extends SQLiteOpenHelper {

    /**
     * the majibu database name
     */
    private static final String DATABASE_NAME = "majibu.db";

    /**
     * the majibu database version
     */
    private static final int DATABASE_VERSION = 25;

    /**
     * Majibu Database Tables
     */
    public interface Tables {

        /**
         * These names are used in every CREATE, DROP and rename statement. Three of them
         * (checkin_infos, tutorial, news_list) have no create method here and are named only so
         * upgrade can drop them. A new table needs its name here, a create method, a branch in
         * both selectCreateTable and getNewColumns, an entry in UPGRADE_TABLE_NAMES and a call in
         * onCreate. Without all of these it is missing either on fresh installs or after upgrades.
         */
        String MAJI_INFOS = "maji_infos";
        String COUPON_LIMIT = "coupon_limit";
        String CHECKIN_INFOS = "checkin_infos";
        String CAMPAIGN_LIST = "campaign_list";
        String MAJI_ENTRY_INFOS = "maji_entry_infos";
        String AREA_LIST = "area_list";
        String PLACE_DETAIL = "place_detail";
        String SDS_NOTIFICATIONS = "sds_notifications";
        String USER_INFO = "user_info";
        String TUTORIAL = "tutorial";
        String PLACE_CATEGORY_LIST = "place_category_list";
        String PLACE_CATEGORY_RELATED = "place_category_related";
        String MAJI_STRINGS = "maji_strings";
        String NEWS_LIST = "news_list";
        String PLACE_CONTENTS = "place_contents";
        String MAJI_HISTORY = "maji_history";
        String COUPON_HISTORY = "coupon_history";
        String MAJI_FAVORITE_LIST = "maji_favorite_list";
        String LOCAL_PUSH = "local_push";
        String LOCAL_PUSH_CONDITION = "local_push_condition";
        String IMAGE_PATH = "image_path";
        String GENRE_LIST = "genre_list";
        String JMAJI_RESERVE = "jmaji_reserve";
    }

    /**
     * {@link MajibuOpenHelper} instance.
     */
    private static MajibuOpenHelper sInstance;

    private static final String TAG = "MajibuOpenHelper";

    /**
     * These tables are rebuilt on every upgrade, in this order, and they are the same twenty that
     * onCreate creates. Each name must have a branch in both selectCreateTable and getNewColumns.
     * An unknown name would be renamed away and then left with no replacement table.
     */
    private static final List<String> UPGRADE_TABLE_NAMES = Arrays.asList(
            Tables.MAJI_INFOS,
            Tables.COUPON_LIMIT,
            Tables.CAMPAIGN_LIST,
            Tables.MAJI_ENTRY_INFOS,
            Tables.AREA_LIST,
            Tables.PLACE_DETAIL,
            Tables.SDS_NOTIFICATIONS,
            Tables.USER_INFO,
            Tables.PLACE_CATEGORY_LIST,
            Tables.PLACE_CATEGORY_RELATED,
            Tables.MAJI_STRINGS,
            Tables.PLACE_CONTENTS,
            Tables.MAJI_FAVORITE_LIST,
            Tables.MAJI_HISTORY,
            Tables.COUPON_HISTORY,
            Tables.LOCAL_PUSH,
            Tables.LOCAL_PUSH_CONDITION,
            Tables.IMAGE_PATH,
            Tables.GENRE_LIST,
            Tables.JMAJI_RESERVE
    );

    /* アップデートで削除するテーブル */
    private static final List<String> DELETE_TABLE_NAMES = Arrays.asList(
            Tables.CHECKIN_INFOS,
            Tables.TUTORIAL,
            Tables.NEWS_LIST
    );

    /**
     * the application context.
     */
    private Context mContext;

    /**
     * the private constructor
     *
     * @param context
     *            the application context.
     */
    private MajibuOpenHelper(Context context) {
        // Passing DATABASE_VERSION makes SQLiteOpenHelper compare it with the version stored in
        // majibu.db when the database is opened. If there is no file, onCreate runs; if the stored
        // version is lower, onUpgrade runs. The null factory keeps the default cursor type.
        // Raising the constant is therefore what triggers the full rebuild in upgrade on existing
        // installs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Kept only for onUpgrade, which uses it to clear a SharedPreferences entry.
        mContext = context;
    }

    /**
     * get the singleton instance.
     *
     * @param context
     *            the application context.
     * @return this class instance.
     */
    public static MajibuOpenHelper getInstance(Context context) {
        // Builds the single instance lazily. The context given on the first call is kept for the
        // life of the process, and contexts passed on later calls are ignored.
        if (sInstance == null) {
            sInstance = new MajibuOpenHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "### onCreate Start ###");

        // Each table is created with dropOld true, so any leftover table of the same name is
        // dropped first. No table declares a foreign key, so the order of these calls carries no
        // dependency.
        createMajiInfosTable(db, true);
        createCouponLimitTable(db, true);
        createCampaignListTable(db, true);
        createMajiEntryInfosTable(db, true);
        createAreaListTable(db, true);
        createPlaceDetailTable(db, true);
        createSdsNotificationTable(db, true);
        createUserInfoTable(db, true);
        createPlaceCategoryListTable(db, true);
        createPlaceCategoryRelatedTable(db, true);
        createMajiStringsTable(db, true);
        createPlaceContentsTable(db, true);
        createMajiHistoryTable(db, true);
        createCouponHistoryTable(db, true);
        createMajiFavoriteListTable(db, true);
        createLocalPushTable(db, true);
        createLocalPushConditionTable(db, true);
        createImagePathTable(db, true);
        createGenreListTable(db, true);
        createJmajiReserveTable(db, true);

        // SQLite refuses VACUUM inside a transaction, and SQLiteOpenHelper runs onCreate inside
        // one. The statement is therefore not run on db here. It is handed to vacuum, which issues
        // it from a new thread through getWritableDatabase.
        vacuum();

        LogUtil.d(TAG, "### onCreate End ###");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        LogUtil.d(TAG, "### onUpgrade Start ###");
        LogUtil.d(TAG, "oldVersion: " + oldVersion + " newVersion: " + newVersion);

        // The guard returns before anything changes when oldVersion is not lower. Once it passes,
        // the whole schema is rebuilt however many versions were skipped, because upgrade never
        // reads oldVersion. After the rebuild, the ClientInfos update entry is removed from
        // SharedPreferences.
        if (oldVersion >= newVersion) {
            LogUtil.d(TAG, "oldVersion is newew than newVersion! ");
            return;
        }

        // 旧→新へのアップグレードを行う
        upgrade(db);

        // DBアップグレード時にClientInfos更新SPをリムーブする
        SharedPreferencesUtils.removeClientInfosUpdate(mContext);

        LogUtil.d(TAG, "### onUpgrade End ###");
    }

    /**
     * アップグレードを行う
     * 新規テーブルは作成
     * 存在するテーブルはデータを挿入し直して、テーブルを作り替える
     *
     * @param db
     *            SQLiteDatabase
     */
    private void upgrade(SQLiteDatabase db) {
        // 削除するテーブル
        for (String tableName : DELETE_TABLE_NAMES) {
            // Retired tables are dropped before the rebuild starts. isExistTable guards the plain
            // DROP TABLE, which would throw on an absent name, for example on a database that
            // never had tutorial.
            if (isExistTable(db, tableName)) {
                // テーブルが存在するなら、削除
                String dropOldTable = String.format("DROP TABLE %s", tableName);
                LogUtil.d(TAG, "テーブル削除: " + dropOldTable);
                db.execSQL(dropOldTable);
            }
        }

        // アップグレード対象テーブルは、読み込んで作り替え＆データ挿入、一時テーブル削除
        for (String tableName : UPGRADE_TABLE_NAMES) {
            // A table added to the schema after the user's version has no old data, so it is
            // simply created. dropOld true does no harm here because the name is already known to
            // be absent.
            if (!isExistTable(db, tableName)) {
                // テーブルが存在しないなら、新規作成
                LogUtil.d(TAG, "新規テーブル作成: " + tableName);
                selectCreateTable(db, tableName, true);

            } else {
                // テーブルが存在
                // 挿入前にテーブルを一時テーブルに退避して、新テーブルを作り替える
                // → データ投入
                // → データ投入が完了したら、一時テーブルを削除する
                // 投入に使うテーブルのカラムを取っておく
                String[] oldColumns = getColumns(db, tableName);

                // テーブルを一時テーブルに変更
                String tempTableName = "temp_" + tableName;
                // oldColumns was read before this rename, and the rename keeps the old rows under
                // temp_ plus the name (for example maji_infos becomes temp_maji_infos). This frees
                // the real name for the fresh table that selectCreateTable creates next.
                String tempTable = String.format("ALTER TABLE %s RENAME TO %s",
                        tableName,
                        tempTableName);
                LogUtil.d(TAG, "テーブル名変更: " + tempTable);
                db.execSQL(tempTable);

                // 新しくテーブルを作り直す
                selectCreateTable(db, tableName, true);

                // 新しいテーブルを作成した後に、旧テーブルのデータを入れる
                // 旧テーブルのカラムと新しいテーブルのカラムの共通部分を配列で抜き出す
                String[] needColumns = MajibuUtils.retainAll(oldColumns, getNewColumns(tableName));

                // needInsertValues serves as both the INSERT column list and the SELECT list, so
                // each kept column is copied by name into the same-named column. A column that
                // exists only in the old table is left out and its data is lost. A column that
                // exists only in the new table receives its DEFAULT, or NULL if it has none.
                String needInsertValues = MajibuUtils.arraysToString(needColumns);
                // Both builders stay empty unless the table has an enum entry, so for most tables
                // the statement copies only the shared columns.
                StringBuilder fixedSelectValues = new StringBuilder();
                StringBuilder fixedInsertValues = new StringBuilder();

                // 新テーブルにあって、わざわざ固定値を入れたいカラムがあれば、更新作業
                ColumnDefaultValueManage manage = ColumnDefaultValueManage.tableOf(tableName);
                // tableOf falls back to OTHER, whose flag is false and whose arrays are null. The
                // loops below are therefore reached only for campaign_list and
                // place_category_list.
                if (manage.isNeedDefaultValueSetTable()) {
                    // Fixed columns are appended in array order, and each starts with ", " so it
                    // follows the shared column list.
                    for (String c : manage.getColumnNameArray()) {
                        fixedInsertValues.append(", ").append(c);
                    }

                    // Values are appended in the same order as the columns, so the i-th column
                    // receives the i-th value. Each value is wrapped in single quotes and is
                    // therefore inserted as a text literal.
                    for (String v : manage.getDefaultValueArray()) {
                        fixedSelectValues.append(", '").append(v).append("'");
                    }
                }

                // Suppose arraysToString renders the shared columns as "_id, shubetsu_cd" for
                // campaign_list. The statement then becomes INSERT INTO campaign_list (_id,
                // shubetsu_cd, compaign_color) SELECT _id, shubetsu_cd, '000000' from
                // temp_campaign_list, so every old row gets the fixed color. When _id is among the
                // shared columns, rows keep their ids. A NOT NULL column without DEFAULT that is
                // neither shared nor fixed makes this INSERT fail whenever the old table has rows.
                String insertData = String.format(
                        "INSERT INTO %s (%s) SELECT %s from %s",
                        tableName,
                        needInsertValues + fixedInsertValues.toString(),
                        needInsertValues + fixedSelectValues.toString(),
                        tempTableName);

                LogUtil.d(TAG, "データ投入: " + insertData);
                // This runs inside the transaction SQLiteOpenHelper opens around onUpgrade. If any
                // statement here throws, the whole rebuild rolls back and the stored version stays
                // as it was.
                db.execSQL(insertData);

                // The copy is dropped only after the insert has run, so the old rows exist
                // somewhere at every step of the rebuild.
                String dropOldTable = String.format("DROP TABLE %s", tempTableName);
                LogUtil.d(TAG, "一時テーブル削除: " + dropOldTable);
                db.execSQL(dropOldTable);
            }
        }
    }

    /**
     * テーブルが存在するかのチェック
     *
     * @param db
     *            SQLiteDatabase
     * @param tableName
     *            tableName
     * @return true 存在する false 存在しない
     */
    private boolean isExistTable(SQLiteDatabase db, String tableName) {
        boolean existTable;

        // sqlite_master lists every schema object. Filtering on type='table' and binding the name
        // as a parameter matches only a table with exactly that name, so an index or view with the
        // same name is not counted.
        try (Cursor cursor = db.rawQuery(
                "SELECT * FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{tableName})) {
            cursor.moveToNext();
            // The row count alone decides the result: zero rows means the table is absent, and any
            // row means it exists.
            if (cursor.getCount() > 0) {
                LogUtil.d(TAG, "テーブル有り: " + tableName);
                existTable = true;
            } else {
                LogUtil.d(TAG, "テーブル無し: " + tableName);
                existTable = false;
            }
        }

        return existTable;
    }

    /**
     * 引数のDBのテーブルからカラム指定を取り出し、カラムを配列にして返す
     *
     * @param db
     *            SQLiteDatabase
     * @param tableName
     *            tableName
     * @return テーブルのカラムを配列にしたものを返す
     */
    private static String[] getColumns(SQLiteDatabase db, String tableName) {
        String[] columns;

        // The name is formatted straight into the SQL because identifiers cannot be bound as
        // parameters; the only caller passes names from UPGRADE_TABLE_NAMES. LIMIT 1 keeps the
        // query small. Column names come from the prepared statement, so an empty table still
        // yields its full column list.
        String limitOneSql = String.format("SELECT * FROM %s LIMIT 1", tableName);
        try (Cursor oldCursor = db.rawQuery(limitOneSql, null)) {
            // try-with-resources closes the cursor once the names have been read.
            columns = oldCursor.getColumnNames();
        }

        return columns;
    }

    /**
     * tableNameを受け取り、各テーブルのカラムをまとめている配列を返す
     *
     * @param tableName
     *            DBのテーブル名
     * @return 各テーブルのカラムを配列にしたものを返す
     */
    private static String[] getNewColumns(String tableName) {
        String[] columns;
        LogUtil.d(TAG, "getNewColumns: " + tableName);
        // Maps each of the twenty upgrade tables to the column list declared by its provider
        // class. Each list must name the same columns as the matching create method, because
        // upgrade copies only names found both here and in the old table. A column left out of the
        // list is never copied, even if both tables have it.
        if (Tables.MAJI_INFOS.equals(tableName)) {
            columns = MajiInfos.getColumns();
        } else if (Tables.COUPON_LIMIT.equals(tableName)) {
            columns = CouponLimit.getColumns();
        } else if (Tables.CAMPAIGN_LIST.equals(tableName)) {
            columns = CampaignList.getColumns();
        } else if (Tables.MAJI_ENTRY_INFOS.equals(tableName)) {
            columns = MajiEntryInfos.getColumns();
        } else if (Tables.AREA_LIST.equals(tableName)) {
            columns = AreaList.getColumns();
        } else if (Tables.PLACE_DETAIL.equals(tableName)) {
            columns = PlaceDetail.getColumns();
        } else if (Tables.SDS_NOTIFICATIONS.equals(tableName)) {
            columns = SdsNotifications.getColumns();
        } else if (Tables.USER_INFO.equals(tableName)) {
            columns = UserInfo.getColumns();
        } else if (Tables.PLACE_CATEGORY_LIST.equals(tableName)) {
            columns = PlaceCategoryList.getColumns();
        } else if (Tables.PLACE_CATEGORY_RELATED.equals(tableName)) {
            columns = PlaceCategoryRelated.getColumns();
        } else if (Tables.MAJI_STRINGS.equals(tableName)) {
            columns = MajiStrings.getColumns();
        } else if (Tables.PLACE_CONTENTS.equals(tableName)) {
            columns = PlaceContents.getColumns();
        } else if (Tables.MAJI_HISTORY.equals(tableName)) {
            columns = MajiHistory.getColumns();
        } else if (Tables.COUPON_HISTORY.equals(tableName)) {
            columns = CouponHistory.getColumns();
        } else if (Tables.MAJI_FAVORITE_LIST.equals(tableName)) {
            columns = MajiFavoriteList.getColumns();
        } else if (Tables.LOCAL_PUSH.equals(tableName)) {
            columns = LocalPush.getColumns();
        } else if (Tables.LOCAL_PUSH_CONDITION.equals(tableName)) {
            columns = LocalPushCondition.getColumns();
        } else if (Tables.IMAGE_PATH.equals(tableName)) {
            columns = ImagePath.getColumns();
        } else if (Tables.GENRE_LIST.equals(tableName)) {
            columns = GenreList.getColumns();
        } else if (Tables.JMAJI_RESERVE.equals(tableName)) {
            columns = JmajiReserve.getColumns();
        } else {
            // An unknown name yields null. upgrade never passes one, because every name in
            // UPGRADE_TABLE_NAMES has a branch above.
            columns = null;
        }

        return columns;
    }

    /**
     * 新しいテーブルを作り直す
     *
     * @param db
     *            SQLiteDatabase
     * @param tableName
     *            String
     * @param dropOld
     *            boolean
     */
    private void selectCreateTable(SQLiteDatabase db, String tableName, boolean dropOld) {
        LogUtil.d(TAG, "selectCreateTable: " + tableName);
        // Dispatches a table name to its create method, covering the same twenty names as
        // getNewColumns. A name with no branch falls through and creates nothing.
        if (Tables.MAJI_INFOS.equals(tableName)) {
            createMajiInfosTable(db, dropOld);
        } else if (Tables.COUPON_LIMIT.equals(tableName)) {
            createCouponLimitTable(db, dropOld);
        } else if (Tables.CAMPAIGN_LIST.equals(tableName)) {
            createCampaignListTable(db, dropOld);
        } else if (Tables.MAJI_ENTRY_INFOS.equals(tableName)) {
            createMajiEntryInfosTable(db, dropOld);
        } else if (Tables.AREA_LIST.equals(tableName)) {
            createAreaListTable(db, dropOld);
        } else if (Tables.PLACE_DETAIL.equals(tableName)) {
            createPlaceDetailTable(db, dropOld);
        } else if (Tables.SDS_NOTIFICATIONS.equals(tableName)) {
            createSdsNotificationTable(db, dropOld);
        } else if (Tables.USER_INFO.equals(tableName)) {
            createUserInfoTable(db, dropOld);
        } else if (Tables.PLACE_CATEGORY_LIST.equals(tableName)) {
            createPlaceCategoryListTable(db, dropOld);
        } else if (Tables.PLACE_CATEGORY_RELATED.equals(tableName)) {
            createPlaceCategoryRelatedTable(db, dropOld);
        } else if (Tables.MAJI_STRINGS.equals(tableName)) {
            createMajiStringsTable(db, dropOld);
        } else if (Tables.PLACE_CONTENTS.equals(tableName)) {
            createPlaceContentsTable(db, dropOld);
        } else if (Tables.MAJI_HISTORY.equals(tableName)) {
            createMajiHistoryTable(db, dropOld);
        } else if (Tables.COUPON_HISTORY.equals(tableName)) {
            createCouponHistoryTable(db, dropOld);
        } else if (Tables.MAJI_FAVORITE_LIST.equals(tableName)) {
            createMajiFavoriteListTable(db, dropOld);
        } else if (Tables.LOCAL_PUSH.equals(tableName)) {
            createLocalPushTable(db, true);
        } else if (Tables.LOCAL_PUSH_CONDITION.equals(tableName)) {
            createLocalPushConditionTable(db, true);
        } else if (Tables.IMAGE_PATH.equals(tableName)) {
            createImagePathTable(db, true);
        } else if (Tables.GENRE_LIST.equals(tableName)) {
            createGenreListTable(db, true);
        } else if (Tables.JMAJI_RESERVE.equals(tableName)) {
            createJmajiReserveTable(db, true);
        }
    }

    /**
     * DB領域の開放を行う
     */
    private void vacuum() {
        // A new Thread is started on each call and is not joined. Anything it throws surfaces on
        // that thread, not in onCreate.
        new Thread() {
            @Override
            public void run() {
                // SQLiteOpenHelper.getWritableDatabase synchronizes on the helper. This thread
                // therefore waits until the open that ran onCreate has finished, and then vacuums
                // the resulting database.
                SQLiteDatabase database = getWritableDatabase();
                // DBの空き領域を解放する前に一旦データをコピーするため、追加容量が必要
                // DB容量+現在の空き容量の容量が必要
                database.execSQL("VACUUM");
            }
        }.start();
    }

    /**
     * create "maji_infos" table.</br> column：</br>_id,shubetsu_cd,maji_title,
     * theme_color,campaign_color,status,url,birthday_start,
     * birthday_end,valid_term_start_date,valid_term_end_date,sequence,
     * segue,intro_display_type,intro_display_interval,intro_url,entry_conversion_id
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createMajiInfosTable(SQLiteDatabase db, boolean dropOld) {
        // With dropOld true, the old table and its rows are discarded first. With false, CREATE
        // TABLE IF NOT EXISTS leaves an existing table untouched even if its columns differ from
        // this definition. Every create method below follows the same pattern.
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MAJI_INFOS);
        }
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. url, the three intro
        // columns and entry_conversion_id are the only nullable columns, so every insert must
        // supply all the others.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.MAJI_INFOS + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", maji_title TEXT NOT NULL" +
                ", theme_color TEXT NOT NULL" +
                ", campaign_color TEXT NOT NULL" +
                ", status INTEGER NOT NULL" +
                ", url TEXT" +
                ", birthday_start TEXT NOT NULL" +
                ", birthday_end TEXT NOT NULL" +
                ", valid_term_start_date TEXT NOT NULL" +
                ", valid_term_end_date TEXT NOT NULL" +
                ", sequence INTEGER NOT NULL" +
                ", segue INTEGER NOT NULL" +
                ", intro_display_type INTEGER" +
                ", intro_display_interval INTEGER" +
                ", intro_url TEXT" +
                ", entry_conversion_id INTEGER" +
                " )");
    }

    /**
     * create "coupon_limit" table.</br>column：</br>_id,shubetsu_cd,entry_pattern,
     * entry_pattern_name,refresh_cd,count_limit,multi_place_limit,date_limit,time_limit
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createCouponLimitTable(SQLiteDatabase db, boolean dropOld) {
        // Same drop-then-create pattern as createMajiInfosTable.
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.COUPON_LIMIT);
        }
        // entry_pattern_name is the only nullable column. date_limit is stored as TEXT, while
        // time_limit is an INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.COUPON_LIMIT + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", entry_pattern INTEGER NOT NULL" +
                ", entry_pattern_name TEXT" +
                ", refresh_cd INTEGER NOT NULL" +
                ", count_limit INTEGER NOT NULL" +
                ", multi_place_limit INTEGER NOT NULL" +
                ", date_limit TEXT NOT NULL" +
                ", time_limit INTEGER NOT NULL" +
                ")");
    }

    /**
     * create "campaign_list" table.</br>
     * column：</br>
     * _id,shubetsu_cd,campaign_id,campaign_name,campaign_service,compaign_color
     * ,campaign_logo_path,status,valid_term_start_date,valid_term_end_date,
     * sequence,campaign_url
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createCampaignListTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.CAMPAIGN_LIST);
        }
        // campaign_url is the only nullable column. The color column is spelled compaign_color,
        // and ColumnDefaultValueManage.CAMPAIGN_LIST names it the same way so the upgrade fill
        // reaches it. Because the column is NOT NULL without a DEFAULT, that fill is what lets
        // rows from a table lacking it be copied.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.CAMPAIGN_LIST + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", campaign_id TEXT NOT NULL" +
                ", campaign_name TEXT NOT NULL" +
                ", campaign_service TEXT NOT NULL" +
                ", compaign_color TEXT NOT NULL" +
                ", campaign_logo_path TEXT NOT NULL" +
                ", status INTEGER NOT NULL" +
                ", valid_term_start_date TEXT NOT NULL" +
                ", valid_term_end_date TEXT NOT NULL" +
                ", sequence INTEGER NOT NULL" +
                ", campaign_url TEXT" +
                " )");
    }

    /**
     * create "maji_entry_infos" table.</br>
     * column：</br>
     * _id,shubetsu_cd,maji_id,status,otherSiteRegisterFlg,entry_time
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createMajiEntryInfosTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MAJI_ENTRY_INFOS);
        }
        // Only shubetsu_cd and status are required. maji_id, otherSiteRegisterFlg and entry_time
        // may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.MAJI_ENTRY_INFOS + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", maji_id TEXT" +
                ", status INTEGER NOT NULL" +
                ", otherSiteRegisterFlg TEXT" +
                ", entry_time TEXT" +
                " )");
    }

    /**
     * create "area_list" table.</br>column：</br>_id,shubetsu_cd,area_id,area_name
     * ,parent_id,sequence,area_code
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createAreaListTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.AREA_LIST);
        }
        // area_id and area_name are required. parent_id, sequence and area_code may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.AREA_LIST + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", area_id TEXT NOT NULL" +
                ", area_name TEXT NOT NULL" +
                ", parent_id TEXT" +
                ", sequence INTEGER" +
                ", area_code TEXT" +
                " )");
    }

    /**
     * create "place_detail" table.</br>column：<br>_id,
     * shubetsu_cd,place_id,sub_coupon_flg,shisetsu_name
     * ,shisetsu_name_kana,image_path_1,image_path_2,image_path_3
     * ,list_image_path_1,list_image_path_2,list_image_path_3,radius,latitude,
     * longitude,catch_phrase,todofuken_cd,shisetsu_info,
     * location,post_number,contact,tel,business_hour,
     * closed_day,access,parking,entry_pattern,area_code
     * ,maji_start_day,maji_end_day,other1,other2,other3,
     * other4,other5,other6,other7,other8,other9,other10,
     * shisetsu_condition_1,shisetsu_condition_2,
     * shisetsu_condition_3,shisetsu_condition_4,
     * shisetsu_condition_5,shisetsu_condition_6,
     * shisetsu_condition_7,shisetsu_condition_8,
     * shisetsu_condition_9,shisetsu_condition_10,
     * client_site_url,client_site_url_2,client_site_url_3,
     * except_date,travel_is_search,travel_search_freeword
     * ,travel_other_plan_url,sequence,display_flg,delete_flg
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createPlaceDetailTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.PLACE_DETAIL);
        }
        // Only shubetsu_cd, place_id, sub_coupon_flg, shisetsu_name and sequence are NOT NULL; all
        // the other columns are optional. latitude and longitude are stored as TEXT. entry_pattern
        // is TEXT here, while it is INTEGER in coupon_limit and place_contents.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.PLACE_DETAIL + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", place_id TEXT NOT NULL" +
                ", sub_coupon_flg INTEGER NOT NULL" +
                ", shisetsu_name TEXT NOT NULL" +
                ", shisetsu_name_kana TEXT" +
                ", image_path_1 TEXT" +
                ", image_path_2 TEXT" +
                ", image_path_3 TEXT" +
                ", list_image_path_1 TEXT" +
                ", list_image_path_2 TEXT" +
                ", list_image_path_3 TEXT" +
                ", radius INTEGER" +
                ", latitude TEXT" +
                ", longitude TEXT" +
                ", catch_phrase TEXT" +
                ", todofuken_cd TEXT" +
                ", shisetsu_info TEXT" +
                ", location TEXT" +
                ", post_number TEXT" +
                ", contact TEXT" +
                ", tel TEXT" +
                ", business_hour TEXT" +
                ", closed_day TEXT" +
                ", access TEXT" +
                ", parking TEXT" +
                ", entry_pattern TEXT" +
                ", area_code TEXT" +
                ", maji_start_day TEXT" +
                ", maji_end_day TEXT" +
                ", other1 TEXT" +
                ", other2 TEXT" +
                ", other3 TEXT" +
                ", other4 TEXT" +
                ", other5 TEXT" +
                ", other6 TEXT" +
                ", other7 TEXT" +
                ", other8 TEXT" +
                ", other9 TEXT" +
                ", other10 TEXT" +
                ", shisetsu_condition_1 TEXT" +
                ", shisetsu_condition_2 TEXT" +
                ", shisetsu_condition_3 TEXT" +
                ", shisetsu_condition_4 TEXT" +
                ", shisetsu_condition_5 TEXT" +
                ", shisetsu_condition_6 TEXT" +
                ", shisetsu_condition_7 TEXT" +
                ", shisetsu_condition_8 TEXT" +
                ", shisetsu_condition_9 TEXT" +
                ", shisetsu_condition_10 TEXT" +
                ", client_site_url TEXT" +
                ", client_site_url_2 TEXT" +
                ", client_site_url_3 TEXT" +
                ", except_date TEXT" +
                ", travel_is_search INTEGER" +
                ", travel_search_freeword TEXT" +
                ", travel_other_plan_url TEXT" +
                ", sequence INTEGER NOT NULL" +
                ", display_flg INTEGER" +
                ", delete_flg INTEGER" +
                " )");
    }

    /**
     * create "sds_notifications" table.</br>column：</br>_id,
     * notification_no,category,title,content,notification_date,importance,
     * already_read,member_type,shubetsu_cd,birthday_from,birthday_to
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createSdsNotificationTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.SDS_NOTIFICATIONS);
        }
        // importance and already_read are the only required columns. Unlike most tables here,
        // shubetsu_cd may be NULL in this one.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.SDS_NOTIFICATIONS + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", notification_no INTEGER" +
                ", category TEXT" +
                ", title TEXT" +
                ", content TEXT" +
                ", notification_date TEXT" +
                ", importance INTEGER NOT NULL" +
                ", already_read INTEGER NOT NULL" +
                ", member_type TEXT" +
                ", shubetsu_cd TEXT" +
                ", birthday_from TEXT" +
                ", birthday_to TEXT" +
                " )");
    }

    /**
     * create "user_info" table.</br>column：</br>_id,
     * name_sei,name_mei,name_sei_kana,name_mei_kana,birthday,
     * cap_member_id,nickname,display_id,sex,email
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createUserInfoTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.USER_INFO);
        }
        // This table has no shubetsu_cd column. The four name columns and birthday are required,
        // and the rest may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.USER_INFO + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", name_sei TEXT NOT NULL" +
                ", name_mei TEXT NOT NULL" +
                ", name_sei_kana TEXT NOT NULL" +
                ", name_mei_kana TEXT NOT NULL" +
                ", birthday TEXT NOT NULL" +
                ", cap_member_id TEXT" +
                ", nickname TEXT" +
                ", display_id TEXT" +
                ", sex TEXT" +
                ", email TEXT" +
                " )");
    }

    /**
     * create "place_category_list" table.</br>
     * column：</br>
     * _id,shubetsu_cd,category_type,category_cd,tab_index,explanation,
     * banner_path
     * ,sequence,android_width,android_height,android_condition,valid_term_start_date
     * ,valid_term_end_date
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createPlaceCategoryListTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.PLACE_CATEGORY_LIST);
        }
        // The two valid_term columns are NOT NULL without a DEFAULT.
        // ColumnDefaultValueManage.PLACE_CATEGORY_LIST supplies fixed values for them, which lets
        // upgrade copy rows from an old table that lacked them.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.PLACE_CATEGORY_LIST + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", category_type INTEGER NOT NULL" +
                ", category_cd TEXT NOT NULL" +
                ", tab_index INTEGER" +
                ", explanation TEXT NOT NULL" +
                ", banner_path TEXT NOT NULL" +
                ", sequence INTEGER NOT NULL" +
                ", android_width INTEGER" +
                ", android_height INTEGER" +
                ", android_condition TEXT" +
                ", valid_term_start_date TEXT NOT NULL" +
                ", valid_term_end_date TEXT NOT NULL" +
                " )");
    }

    /**
     * create "place_category_related" table.</br>
     * column：</br>
     * _id,shubetsu_cd,category_cd,place_id,sequence
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createPlaceCategoryRelatedTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.PLACE_CATEGORY_RELATED);
        }
        // All five columns are required, so each row must carry a category, a place and a
        // sequence.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.PLACE_CATEGORY_RELATED + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", category_cd TEXT NOT NULL" +
                ", place_id TEXT NOT NULL" +
                ", sequence INTEGER NOT NULL" +
                " )");
    }

    /**
     * create "maji_strings" table.</br>column：</br>_id, shubetsu_cd ,maji_key ,
     * maji_value
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createMajiStringsTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MAJI_STRINGS);
        }
        // Every column is required, so a row must always carry both a key and a value.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.MAJI_STRINGS + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", maji_key TEXT NOT NULL" +
                ", maji_value TEXT NOT NULL" +
                " )");
    }

    /**
     * create "place_contents" table.</br>column：</br>_id,
     * shubetsu_cd,entry_pattern,title_label,link_content,pattern_cd,sequence
     * ,display_flg
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createPlaceContentsTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.PLACE_CONTENTS);
        }
        // entry_pattern is the only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.PLACE_CONTENTS + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", entry_pattern INTEGER" +
                ", title_label TEXT NOT NULL" +
                ", link_content TEXT NOT NULL" +
                ", pattern_cd INTEGER NOT NULL" +
                ", sequence INTEGER NOT NULL" +
                ", display_flg INTEGER NOT NULL" +
                " )");
    }

    /**
     * create "maji_history" table.</br>column：</br>_id,shubetsu_cd,tab_index,
     * place_id, history_date
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createMajiHistoryTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MAJI_HISTORY);
        }
        // tab_index and history_date may be NULL. place_id is required.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.MAJI_HISTORY + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", tab_index INTEGER" +
                ", place_id TEXT NOT NULL" +
                ", history_date TEXT" +
                " )");
    }

    /**
     * create "coupon_history" table.</br>
     * column：</br>
     * _id,shubetsu_cd,place_id,coupon_id,coupon_shubetsu_flg,
     * last_use_date,use_count
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createCouponHistoryTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.COUPON_HISTORY);
        }
        // last_use_date and use_count are nullable with no DEFAULT, so use_count is NULL rather
        // than 0 unless a value is inserted.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.COUPON_HISTORY + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", place_id TEXT NOT NULL" +
                ", coupon_id TEXT NOT NULL" +
                ", coupon_shubetsu_flg INTEGER NOT NULL" +
                ", last_use_date TEXT" +
                ", use_count INTEGER" +
                " )");
    }

    /**
     * create "maji_favorite_list" table.</br>
     * column：</br>
     * _id,shubetsu_cd,place_id,favorite_date
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createMajiFavoriteListTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MAJI_FAVORITE_LIST);
        }
        // Only favorite_date may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.MAJI_FAVORITE_LIST + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", place_id TEXT NOT NULL" +
                ", favorite_date TEXT" +
                " )");
    }

    /**
     * createLocalPushTable
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createLocalPushTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.LOCAL_PUSH);
        }
        // local_push_id defaults to -1. A row inserted without it, including an old row copied by
        // upgrade from a table that lacked the column, therefore gets -1.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.LOCAL_PUSH + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", local_push_id INTEGER NOT NULL DEFAULT -1" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", wait_minutes INTEGER NOT NULL" +
                ", push_message TEXT" +
                ", launch_target INTEGER NOT NULL" +
                ", launch_target_cd TEXT" +
                ")");
    }

    /**
     * createLocalPushConditionTable
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createLocalPushConditionTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.LOCAL_PUSH_CONDITION);
        }
        // local_push_id also defaults to -1 here. Both platform condition columns and both hit
        // counts are required.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.LOCAL_PUSH_CONDITION + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", condition_id TEXT NOT NULL" +
                ", local_push_id INTEGER NOT NULL DEFAULT -1" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", ios_condition TEXT NOT NULL" +
                ", android_condition TEXT NOT NULL" +
                ", max_hit_count INTEGER NOT NULL" +
                ", min_hit_count INTEGER NOT NULL" +
                ")");
    }

    /**createImagePathTable
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createImagePathTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.IMAGE_PATH);
        }
        // display_id defaults to -1 and sequence to 0, so inserts or upgrade copies that omit them
        // still satisfy NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.IMAGE_PATH + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", display_id INTEGER NOT NULL DEFAULT -1" +
                ", path TEXT NOT NULL" +
                ", sequence INTEGER NOT NULL DEFAULT 0" +
                ")");
    }

    /**createGenreListTable
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createGenreListTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.GENRE_LIST);
        }
        // genre_id and sequence default to 0. android_condition is the only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.GENRE_LIST + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", shubetsu_cd TEXT NOT NULL" +
                ", genre_id INTEGER NOT NULL DEFAULT 0" +
                ", genre_text TEXT NOT NULL" +
                ", image_path TEXT NOT NULL" +
                ", android_condition TEXT" +
                ", sequence INTEGER NOT NULL DEFAULT 0" +
                ")");
    }

    /**createJmajiReserveTable
     * 
     * @param db {@link SQLiteDatabase}
     * @param dropOld true the delete table.
     */
    private static void createJmajiReserveTable(SQLiteDatabase db, boolean dropOld) {
        if (dropOld) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.JMAJI_RESERVE);
        }
        // This table has no shubetsu_cd column. The two client ids and the reserve start and end
        // dates are required, and the rest may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.JMAJI_RESERVE + " (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ", client_id_home TEXT NOT NULL" +
                ", client_id_away TEXT NOT NULL" +
                ", reserve_start_date TEXT NOT NULL" +
                ", reserve_end_date TEXT NOT NULL" +
                ", kick_off_date TEXT" +
                ", reserve_flg TEXT" +
                ", reserve_url TEXT" +
                ", stadium_name TEXT" +
                ", etc1 TEXT" +
                ", etc2 TEXT" +
                ", etc3 TEXT" +
                ", etc4 TEXT" +
                ", etc5 TEXT" +
                ")");
    }

    /**
     * デフォルト値をセットするテーブル
     */
    private enum ColumnDefaultValueManage {

        /**
         * Within each constant, the column and value arrays pair by index, so they must have the
         * same length and order. tableOf finds a constant by exact table name.
         */
        CAMPAIGN_LIST(true, Tables.CAMPAIGN_LIST,
                new String[] {
                    "compaign_color"
                },
                new String[] {
                    "000000" // 000000のcolor Code
                }),

        /**
         * Both valid_term columns receive fixed values when an upgrade fills them, and both
         * strings are inserted as quoted text.
         */
        PLACE_CATEGORY_LIST(true, Tables.PLACE_CATEGORY_LIST,
                new String[] {
                        "valid_term_start_date",
                        "valid_term_end_date"
                },
                new String[] {
                        "0",
                        "99999999999999"
                }),

        /**
         * OTHER is the fallback, with the flag false and both arrays null. upgrade checks the flag
         * before touching the arrays. No name in Tables is empty, so for real tables OTHER is
         * reached only through the fallback return.
         */
        OTHER(
                false,
                "",
                null,
                null
                )
        ;

        /**
         * These fields are set once in the constructor, and nothing in this enum assigns them
         * again. The getters return the arrays as they are.
         */
        private boolean needDefaultValueSetTable;
        private String tableName;
        private String[] columnNameArray;
        private String[] defaultValueArray;

        /**
         * Stores the arguments unchanged. It does not check that the two arrays have matching
         * lengths, so each constant must keep them equal.
         */
        private ColumnDefaultValueManage(boolean needDefaultValueSetTable, String tableName,
                String[] columnNameArray, String[] defaultValueArray) {
            this.needDefaultValueSetTable = needDefaultValueSetTable;
            this.tableName = tableName;
            this.columnNameArray = columnNameArray;
            this.defaultValueArray = defaultValueArray;
        }

        /**
         * tableNameから該当する{@link ColumnDefaultValueManage}を返す
         * tableNameが存在しない場合はOTHERを返す
         * @param tableName テーブル名
         * @return 該当する{@link ColumnDefaultValueManage}
         */
        public static ColumnDefaultValueManage tableOf(String tableName) {
            // Scans the constants in declaration order and returns the first whose name equals the
            // argument. Every constant has a non-null name, so the equals call cannot throw.
            for (ColumnDefaultValueManage m : values()) {
                if (m.getTableName().equals(tableName)) {
                    return m;
                }
            }
            // Reached for any table without an entry, for example maji_infos, which then receives
            // no fixed values during an upgrade.
            return OTHER;
        }

        /**
         * upgrade reads this flag before it touches the arrays.
         */
        public boolean isNeedDefaultValueSetTable() {
            return needDefaultValueSetTable;
        }

        public String getTableName() {
            return tableName;
        }

        public String[] getColumnNameArray() {
            return columnNameArray;
        }

        public String[] getDefaultValueArray() {
            return defaultValueArray;
        }
    }

}
