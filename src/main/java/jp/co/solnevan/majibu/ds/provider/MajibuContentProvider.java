package jp.co.solnevan.majibu.ds.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;

import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.db.MajibuOpenHelper;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * データベース（テーブル）へデータの登録・参照・更新・削除を扱うクラス.<br>
 * ContentProviderの継承.
 */
public class MajibuContentProvider extends ContentProvider {
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "MajibuContentProvider";

//////////////////////////////
// コンテント関連定数値
//////////////////////////////
    /** URIパス指定文法: スキーム部 */
    private static final String SCHEME = "content://";
    /** URIパス指定文法: パス部の区切り文字 */
    private static final String PATH_SEPARATOR = "/";
    /** URIパス指定文法: オーソリティ部。Provider を特定するためのもの */
    private static final String AUTHORITY = "jp.co.solnevan.majibu";
    /** コンテントURI: ベースとなる部分。オーソリティまで */
    public static final Uri BASE_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY);

//////////////////////////////
// 各種テーブル名
//////////////////////////////
    /** マジ部基本情報テーブル */
    public static final String PATH_MAJI_INFOS = "maji_infos";
    /** キャンペーン情報テーブル */
    public static final String PATH_CAMPAIGN_LIST = "campaign_list";
    /** マジ部詳細ページテーブル */
    public static final String PATH_MAJI_ENTRY_INFOS = "maji_entry_infos";
    /** 予約マジ部一覧テーブル(J!マジ用) */
    public static final String PATH_JMAJI_RESERVE = "jmaji_reserve";
    /** エリア情報テーブル */
    public static final String PATH_AREA_LIST = "area_list";
    /** 施設詳細テーブル */
    public static final String PATH_PLACE_DETAIL = "place_detail";
    /** プッシュ通知テーブル */
    public static final String PATH_SDS_NOTIFICATIONS = "sds_notifications";
    /** 会員情報テーブル */
    public static final String PATH_USER_INFO = "user_info";
    /** 施設カテゴリ一覧テーブル */
    public static final String PATH_PLACE_CATEGORY_LIST = "place_category_list";
    /** 施設カテゴリ関連リストテーブル */
    public static final String PATH_PLACE_CATEGORY_RELATED = "place_category_related";
    /** マジ部表示文言情報テーブル */
    public static final String PATH_MAJI_STRINGS = "maji_strings";
    /** 施設詳細ページコンテンツテーブル */
    public static final String PATH_PLACE_CONTENTS = "place_contents";
    /** マジ部閲覧歴テーブル */
    public static final String PATH_MAJI_HISTORY = "maji_history";
    /** クーポン閲覧歴テーブル */
    public static final String PATH_COUPON_HISTORY = "coupon_history";
    /** マジFAVリストテーブル */
    public static final String PATH_MAJI_FAVORITE_LIST = "maji_favorite_list";
    /** クーポン利用情報テーブル */
    public static final String PATH_COUPON_LIMIT = "coupon_limit";
    /** ローカルプッシュテーブル */
    public static final String PATH_LOCAL_PUSH = "local_push";
    /** ローカルプッシュ設定テーブル */
    public static final String PATH_LOCAL_PUSH_CONDITION = "local_push_condition";
    /** 画面イメージ画像保存先 ベースURLテーブル */
    public static final String PATH_IMAGE_PATH = "image_path";
    /** ジャンル一覧テーブル */
    public static final String PATH_GENRE_LIST = "genre_list";

//////////////////////////////
// URIマッチパターン（ContentProviderの定義）
//   ※テーブル名と数字の対応。同じ数字は使わない
//////////////////////////////
    private static final int URI_MATCH_MAJI_INFOS = 1;
    /**
     * Match codes are only compared for equality, in the insert switch and in bulkInsert's
     * permitUri, so gaps between numbers have no effect. A new table needs an unused code, an
     * addURI line in buildUriMatcher, and an entry in permitUri if it should accept bulkInsert.
     */
    private static final int URI_MATCH_CAMPAIGN_LIST = 3;
    private static final int URI_MATCH_MAJI_ENTRY_INFOS = 4;
    private static final int URI_MATCH_AREA_LIST = 7;
    private static final int URI_MATCH_PLACE_DETAIL = 9;
    private static final int URI_MATCH_SDS_NOTIFICATIONS = 11;
    private static final int URI_MATCH_USER_INFO = 14;
    private static final int URI_MATCH_PLACE_CATEGORY_LIST = 19;
    private static final int URI_MATCH_PLACE_CATEGORY_RELATED = 20;
    private static final int URI_MATCH_MAJI_STRINGS = 21;
    private static final int URI_MATCH_PLACE_CONTENTS = 23;
    private static final int URI_MATCH_MAJI_HISTORY = 24;
    private static final int URI_MATCH_COUPON_HISTORY = 25;
    private static final int URI_MATCH_MAJI_FAVORITE_LIST = 27;
    private static final int URI_MATCH_COUPON_LIMIT = 28;
    private static final int URI_MATCH_LOCAL_PUSH = 29;
    private static final int URI_MATCH_LOCAL_PUSH_CONDITION = 30;
    private static final int URI_MATCH_IMAGE_PATH = 31;
    private static final int URI_MATCH_GENRE_LIST = 32;
    private static final int URI_MATCH_JMAJI_RESERVE = 33;

    /**
     * UriMatcherの構築.
     * @return マッチしたUriMatcher
     */
    private static UriMatcher buildUriMatcher() {
        // NO_MATCH as the root code makes the bare authority URI, and any URI not registered
        // below, return -1 from match.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each registration is one literal path segment with no wildcard, so a URI with an extra
        // segment, such as a row id, does not match.
        matcher.addURI(AUTHORITY, PATH_MAJI_INFOS, URI_MATCH_MAJI_INFOS);
        matcher.addURI(AUTHORITY, PATH_CAMPAIGN_LIST, URI_MATCH_CAMPAIGN_LIST);
        matcher.addURI(AUTHORITY, PATH_MAJI_ENTRY_INFOS, URI_MATCH_MAJI_ENTRY_INFOS);
        matcher.addURI(AUTHORITY, PATH_AREA_LIST, URI_MATCH_AREA_LIST);
        matcher.addURI(AUTHORITY, PATH_PLACE_DETAIL, URI_MATCH_PLACE_DETAIL);
        matcher.addURI(AUTHORITY, PATH_SDS_NOTIFICATIONS, URI_MATCH_SDS_NOTIFICATIONS);
        matcher.addURI(AUTHORITY, PATH_USER_INFO, URI_MATCH_USER_INFO);
        matcher.addURI(AUTHORITY, PATH_PLACE_CATEGORY_LIST, URI_MATCH_PLACE_CATEGORY_LIST);
        matcher.addURI(AUTHORITY, PATH_PLACE_CATEGORY_RELATED, URI_MATCH_PLACE_CATEGORY_RELATED);
        matcher.addURI(AUTHORITY, PATH_MAJI_STRINGS, URI_MATCH_MAJI_STRINGS);
        matcher.addURI(AUTHORITY, PATH_PLACE_CONTENTS, URI_MATCH_PLACE_CONTENTS);
        matcher.addURI(AUTHORITY, PATH_MAJI_HISTORY, URI_MATCH_MAJI_HISTORY);
        matcher.addURI(AUTHORITY, PATH_COUPON_HISTORY, URI_MATCH_COUPON_HISTORY);
        matcher.addURI(AUTHORITY, PATH_MAJI_FAVORITE_LIST, URI_MATCH_MAJI_FAVORITE_LIST);
        matcher.addURI(AUTHORITY, PATH_COUPON_LIMIT, URI_MATCH_COUPON_LIMIT);
        matcher.addURI(AUTHORITY, PATH_LOCAL_PUSH, URI_MATCH_LOCAL_PUSH);
        matcher.addURI(AUTHORITY, PATH_LOCAL_PUSH_CONDITION, URI_MATCH_LOCAL_PUSH_CONDITION);
        matcher.addURI(AUTHORITY, PATH_IMAGE_PATH, URI_MATCH_IMAGE_PATH);
        matcher.addURI(AUTHORITY, PATH_GENRE_LIST, URI_MATCH_GENRE_LIST);
        matcher.addURI(AUTHORITY, PATH_JMAJI_RESERVE, URI_MATCH_JMAJI_RESERVE);
        return matcher;
    }

    /** URIマッチしたUriMatcherインスタンス*/
    private static final UriMatcher S_URI_MATCHER = buildUriMatcher();
    /**
     * Set once in onCreate and shared by every operation; each call asks it for a readable or
     * writable database rather than keeping a database open in a field.
     */
    private SQLiteOpenHelper mOpenHelper;

    /**
     * Only fetches the helper from MajibuOpenHelper.getInstance with the application context; no
     * database is requested here, so the first real database access happens in the first query,
     * insert, update or delete.
     */
    @Override
    public boolean onCreate() {
        // ContentProvider生成時に sqliteOpenHelper も生成する
        // これ以降は本メソッド内以外では、このsqliteOpenHelperが提供するSQLiteDatabaseインスタンスを介して、sqliteを操作する
        mOpenHelper = MajibuOpenHelper.getInstance(getContext().getApplicationContext());
        // True tells the framework the provider loaded successfully.
        return true;

    }

    /**
     * Deletes the rows of the URI's table that match selection; bulkInsert calls this with null
     * selection and arguments to clear the whole table. Observers of the URI are notified even
     * when the count is 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtil.v(TAG, "delete(uri=" + uri + ")");

        // DB操作インスタンス（書き込み可能）取得（SQLite本格稼働）
        final SQLiteDatabase database = mOpenHelper.getWritableDatabase();

        // Uriに従ってクエリビルダー生成
        final SelectionBuilder builder = buildSimpleSelection(uri);

        // 指定がある場合には、セレクション条件設定
        builder.where(selection, selectionArgs);

        // DBに対して削除クエリ実行
        final int count = builder.delete(database);

        // DB更新を通知
        getContext().getContentResolver().notifyChange(uri, null);

        // 削除した件数を返す
        return count;
    }

    /**
     * Every URI, including registered ones, gets an UnsupportedOperationException, so callers must
     * not rely on MIME types from this provider.
     */
    @Override
    public String getType(Uri uri) {
        // MIMEタイプは扱わない
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }


    /**
     * Inserts one row into the URI's table; the return value depends on the table, as the switch
     * below shows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // contentValues must not be null, because toString is called on it here before anything
        // else.
        LogUtil.v(TAG, "insert(uri=" + uri + ", values=" + contentValues.toString() + ")");

        // DB操作インスタンス（書き込み可能）取得（SQLite本格稼働）
        final SQLiteDatabase database = mOpenHelper.getWritableDatabase();

        // URIマッチャーを用いて、uriの中のスキーム以外の部分とパターンマッチングし、テーブル定数を取得する
        final int uriMatch = S_URI_MATCHER.match(uri);

        // MatchしなかったURIの場合は、例外を返してエラーとする
        if (uriMatch < 0) {
            // match returns -1 (NO_MATCH) for an unregistered URI, which is rejected before any
            // write.
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // URIからパス部（テーブル名に相当）置換して取得
        String tableName = uri.getPath().replace(PATH_SEPARATOR, "");
        LogUtil.v(TAG, "insert() tableName: " + tableName);

        // insertの戻り値用
        Uri result = null;

        // Only the notification table gets a row URI and a change notification; every other table
        // takes the default branch.
        switch(uriMatch) {
        // SDS通知テーブルの場合
        case URI_MATCH_SDS_NOTIFICATIONS:
            // idをつけて追加する処理なので他と処理が異なる

            final long rowId = database.insertOrThrow(tableName, null, contentValues);

            // 挿入に失敗した場合は例外とする
            if (rowId < 0) {
                // insertOrThrow already throws SQLException on failure, so this check is a second
                // guard for a negative row id.
                throw new SQLException("Failed to insert row into " + uri);
            }

            // 戻り値作成
            result = Uri.withAppendedPath(uri, String.valueOf(rowId));

            // DB更新を通知
            getContext().getContentResolver().notifyChange(result, null);
            break;
        // それ以外のテーブル
        default:
            // SQLiteDatabase.insert returns -1 instead of throwing on error, and this branch sends
            // no change notification.
            final long insertedId = database.insert(tableName, null, contentValues);
            // 挿入に失敗した場合はnullを返し、成功時はそのままuriを返す
            result = insertedId < 0 ? null : uri;
        }

        // On success the default branch returns the input table URI unchanged, not a row URI;
        // callers can only test it against null.
        return result;
    }

    /**
     * Replaces the whole content of one table with values: it deletes every row, then inserts each
     * entry. Whether a transaction wraps this depends on MajibuApplication's transaction state: 2
     * begins one and moves to 1, 1 runs inside the transaction already open, 3 commits at the end,
     * 4 begins and commits within this single call, and any other value runs without a
     * transaction. This code only ever writes 1 and 0, so callers set 2, 3 or 4 before calling.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        LogUtil.d(TAG, "bulkInsert() start.");

        // URIマッチャーを用いて、uriの中のスキーム以外の部分とパターンマッチングし、テーブル定数を取得する
        final int uriMatch = S_URI_MATCHER.match(uri);

        // 許可するURIのみ受け付ける
        final int[] permitUri = {URI_MATCH_MAJI_INFOS, URI_MATCH_CAMPAIGN_LIST,
                URI_MATCH_AREA_LIST, URI_MATCH_PLACE_DETAIL, URI_MATCH_PLACE_CATEGORY_LIST,
                URI_MATCH_PLACE_CATEGORY_RELATED, URI_MATCH_MAJI_STRINGS, URI_MATCH_PLACE_CONTENTS,
                URI_MATCH_MAJI_ENTRY_INFOS, URI_MATCH_USER_INFO, URI_MATCH_MAJI_FAVORITE_LIST,
                URI_MATCH_COUPON_LIMIT, URI_MATCH_LOCAL_PUSH, URI_MATCH_LOCAL_PUSH_CONDITION,
                URI_MATCH_IMAGE_PATH,URI_MATCH_GENRE_LIST,URI_MATCH_JMAJI_RESERVE};
        // マッチしたURIがpermitUriの中に含まれているか判定する
        if(!MajibuUtils.isContainInt(permitUri, uriMatch)) {
            // The notification, maji history and coupon history tables are left out of permitUri,
            // so bulk inserts into them, as well as unknown URIs, are rejected here with
            // IllegalArgumentException.
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // URIからパス部（テーブル名に相当）置換して取得
        String tableName = uri.getPath().replace(PATH_SEPARATOR, "");
        // Same derivation as in insert: "/genre_list" becomes "genre_list".
        LogUtil.v(TAG, "bulkInsert() tableName: " + tableName);

        // DB操作インスタンス（書き込み可能）取得（SQLite本格稼働）
        final SQLiteDatabase database = mOpenHelper.getWritableDatabase();

        // トランザクション開始指定(2)の場合は、トランザクション処理を開始して処理中(1)にする
        if (MajibuApplication.getMajiState().getTransactionState() == 2) {
            // トランザクション処理開始
            LogUtil.d(TAG, "トランザクション開始!");
            // A multi-call load opens its transaction here, on the first call made in state 2.
            database.beginTransaction();
            LogUtil.d(TAG, "トランザクション処理中!");
            // Later calls see state 1, skip both the begin and the commit, and so add their delete
            // and inserts to the same open transaction until a call made in state 3 commits.
            MajibuApplication.getMajiState().setTransactionState(1);
        }
        // 単体実行(4)の場合
        else if(MajibuApplication.getMajiState().getTransactionState() == 4) {
            // State 4 opens a transaction that this same call commits below, so the state is not
            // changed here.
            LogUtil.d(TAG,"トランザクション単体実行 開始!");
            // Begins the transaction that the commit step below ends within this call.
            database.beginTransaction();
        }

        // delete fetches the writable database from the same helper, so the table clear runs in
        // any transaction begun above and rolls back with the inserts. It also notifies observers
        // of the URI once, before the final notification at the end.
        try {
            // テーブルを一旦全て削除する
            this.delete(uri, null, null);

            // 指定されたテーブルに対して、bulkInsertを実施する
            for (final ContentValues value : values) {
                // insertOrThrow turns any failed row into an SQLException, so reaching the return
                // means every entry was inserted and values.length equals the rows written.
                database.insertOrThrow(tableName, null, value);
            }
            // トランザクション終了指定(3)または単体実行(4)の場合はコミットして未使用(0)に戻す
            if (MajibuApplication.getMajiState().getTransactionState() == 3
                    || MajibuApplication.getMajiState().getTransactionState() == 4) {
                // トランザクション処理終了
                LogUtil.d(TAG, "トランザクション終了! (コミット)");
                // Marking success before endTransaction is what makes it commit; ending without
                // this mark rolls back.
                database.setTransactionSuccessful();
                database.endTransaction();
                // Resetting to 0 ends the sequence, so the next bulkInsert runs without a
                // transaction unless the caller sets 2 or 4 again.
                MajibuApplication.getMajiState().setTransactionState(0);
            }
        } catch (SQLException e) {
            // Only SQLException is caught, and an exception of any other type leaves this block
            // without resetting the state or ending the transaction.
            LogUtil.d(TAG, "トランザクション終了! (ロールバック)" , e);
            // エラーが発生したらロールバックを行う（トランザクション中の場合のみ）
            if (database.inTransaction()) {
                // Ending without setTransactionSuccessful rolls back; in a multi-call load this
                // also discards the tables written by earlier bulkInsert calls in the same
                // transaction.
                database.endTransaction();
            }
            // Clears the state so an abandoned multi-call load does not leave later calls in state
            // 1.
            MajibuApplication.getMajiState().setTransactionState(0);
            LogUtil.d(TAG, "APIレベル16以降の機種の場合");
            // Rethrows as a new SQLException built from the caught exception's message and cause;
            // the final notifyChange is skipped.
            throw new SQLException(e.getMessage(), e.getCause());
        }

        // DB更新を通知
        getContext().getContentResolver().notifyChange(uri, null);

        // 処理結果(bulkInsert件数)を返す
        return values.length;
    }

    /**
     * Runs a SELECT on the URI's table with the given projection, selection and sort order; a null
     * projection is logged as "null" by Arrays.toString.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        LogUtil.v(TAG, "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");

        // DB操作インスタンス（読み込み可能）を取得
        final SQLiteDatabase database = mOpenHelper.getReadableDatabase();

        // Uriに従ってクエリビルダー生成
        final SelectionBuilder builder = buildSimpleSelection(uri);

        // 指定がある場合には、セレクション条件設定
        builder.where(selection, selectionArgs);

        // クエリ実行して、検索結果のカーソルを取得する
        final Cursor cursor = builder.query(database, projection, sortOrder);
        // Registering the URI lets the cursor observe the notifyChange calls that delete, update
        // and bulkInsert send for the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // 検索結果のカーソル返す
        return cursor;
    }

    /**
     * Updates the rows of the URI's table that match selection and returns the count from
     * SelectionBuilder; observers are notified even when no row changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // values must not be null, since toString is called on it for the log.
        LogUtil.v(TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");

        // DB操作インスタンス（書き込み可能）取得（SQLite本格稼働）
        final SQLiteDatabase database = mOpenHelper.getWritableDatabase();

        // Uriに従ってクエリビルダー生成
        final SelectionBuilder builder = buildSimpleSelection(uri);

        // 指定がある場合には、セレクション条件設定
        builder.where(selection, selectionArgs);

        // DBに対して更新クエリ実行
        final int count = builder.update(database, values);

        // DB更新を通知
        getContext().getContentResolver().notifyChange(uri, null);

        // 更新した件数を返す
        return count;
    }

    /**
     * クエリパターンのセレクションの構築.
     *
     * @param uri コンテントURI
     * @return セレクションの構築結果
     */
    private static SelectionBuilder buildSimpleSelection(Uri uri) {
        // セレクションのビルダーを生成
        final SelectionBuilder selection = new SelectionBuilder();

        // URIマッチャーを用いて、uriの中のスキーム以外の部分とパターンマッチングし、テーブル定数を取得する
        final int uriMatch = S_URI_MATCHER.match(uri);

        // MatchしなかったURIの場合は、例外を返してエラーとする
        if (uriMatch < 0) {
            // Unknown URIs stop here for query, update and delete, after the caller has already
            // obtained its database but before any statement runs.
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // URIからパス部（テーブル名に相当）置換して取得
        final String tableName = uri.getPath().replace(PATH_SEPARATOR, "");
        // Same slash-stripping as insert: "/maji_infos" gives the table "maji_infos", which is
        // handed to selection.table; the builder it returns receives the where clause from the
        // caller.
        LogUtil.v(TAG, "buildSimpleSelection() tableName: " + tableName);

        // セレクション実行
        return selection.table(tableName);
    }
}
