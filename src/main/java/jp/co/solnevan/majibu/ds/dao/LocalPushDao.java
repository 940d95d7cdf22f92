package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.LocalPushEntity;
import jp.co.solnevan.majibu.ds.provider.LocalPush;

/**
 * ローカルプッシュテーブルDAOクラス
 */
public class LocalPushDao {

	/** コンテントリゾルバ */
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public LocalPushDao(Context context) {
		super();

		mContentResolver = context.getContentResolver();
	}

	/**
	 * InsertするExecuteメソッド
	 * @param entity	エンティティ
	 */
	public void insert(LocalPushEntity entity) {
		if ( entity == null )
			return;

		final ContentValues values = entity.getContentValues();
		// INSERT
		mContentResolver.insert(LocalPush.CONTENT_URI, values);
	}

	/**
	 * Insertするメソッド
	 *
	 * @param contentValues ContentValues
	 * @return 総レコード数
	 */
	public int bulkInsert(ContentValues[] contentValues) {

		return mContentResolver.bulkInsert(LocalPush.CONTENT_URI, contentValues);
	}

	/**
	 * 全データ削除処理
	 */
	public void deleteAll() {
		mContentResolver.delete(LocalPush.CONTENT_URI, null, null);
	}

	/**
	 * ローカルプッシュテーブルをすべて選択します。
	 * ローカルプッシュID順にソートします。
	 * @return ローカルプッシュのすべてのカーソル
	 */
	public Cursor query() {
		// The caller owns the returned cursor and must close it. Rows are ordered by
		// local_push_id.
		return mContentResolver.query(LocalPush.CONTENT_URI, LocalPush.getColumns(), null, null, "local_push_id");
	}

	/**
	 * 種別コードの条件でローカルプッシュテーブルを選択し、エンティティリストを生成します。
	 * @param shubetsuCd	ローカルプッシュの種別コード
	 * @return	条件で選択されたローカルプッシュテーブルのエンティティリスト
	 */
	public List<LocalPushEntity> getLocalPushEntitiesByShubetsuCd(String shubetsuCd) {
		return getLocalPushEntitiesCommon(queryByShubetsuCd(shubetsuCd));
	}

	/**
	 * ローカルプッシュIDの条件でローカルプッシュテーブルを選択し、エンティティオブジェクトを生成します。
	 * @param localPushId	ローカルプッシュID
	 * @return	条件で選択されたローカルプッシュテーブルのエンティティ
	 */
	public LocalPushEntity getLocalPushEntitiesByLocalPushId(int localPushId) {

		// Null when no row has localPushId (AlarmReceiver then posts nothing). When several rows
		// match, only the first is returned.
		List<LocalPushEntity> localPushEntityList = getLocalPushEntitiesCommon(queryByLocalPushId(localPushId));
		return localPushEntityList.isEmpty() ? null : localPushEntityList.get(0);
	}

	/**
	 * 種別コードの条件でローカルプッシュテーブルを選択します。
	 * ローカルプッシュIDの昇順にソートします。
	 * @param shubetsuCd	ローカルプッシュの種別コード
	 * @return ローカルプッシュテーブルの条件で選択されたカーソル
	 */
	private Cursor queryByShubetsuCd(String shubetsuCd) {
		StringBuilder where = new StringBuilder();
		where.append("shubetsu_cd");
		where.append(" = ? ");

		String[] para = new String[1];
		para[0] = shubetsuCd;
		return mContentResolver.query(LocalPush.CONTENT_URI, LocalPush.getColumns(), where.toString(), para, "local_push_id ASC ");
	}

	/**
	 * ローカルプッシュIDの条件でローカルプッシュテーブルを選択します。
	 * ローカルプッシュIDの昇順にソートします。
	 * @param localPushId	ローカルプッシュID
	 * @return ローカルプッシュテーブルの条件で選択されたカーソル
	 */
	private Cursor queryByLocalPushId(int localPushId) {
		StringBuilder where = new StringBuilder();
		where.append("local_push_id");
		where.append(" = ? ");

		String[] para = new String[1];
		// The int id is bound as its decimal text, because selection arguments are strings.
		para[0] = String.valueOf(localPushId);
		return mContentResolver.query(LocalPush.CONTENT_URI, LocalPush.getColumns(), where.toString(), para, "local_push_id ASC ");
	}

	/**
	 * ローカルプッシュテーブルのカーソルデータを取得し、ローカルプッシュエンティティクラスのリストを返します。
	 * @param cur	ローカルプッシュテーブルから選択したカーソル
	 * @return	ローカルプッシュのエンティティクラスのリスト
	 */
	private List<LocalPushEntity> getLocalPushEntitiesCommon(Cursor cur) {
		// Never returns null. A null cursor or one with no rows gives an empty list, which matters
		// for the get(0) caller above.
		List<LocalPushEntity> localPushEntityList = new ArrayList<LocalPushEntity>();

		if ( cur != null && cur.moveToFirst() ) {
			do {
				LocalPushEntity entity = new LocalPushEntity(cur);
				localPushEntityList.add(entity);
			} while ( cur.moveToNext() );
		}

		// The cursor is closed here, so callers hand it over and must not reuse it.
		if( cur != null ){
			cur.close();
		}

		return localPushEntityList;

	}

}
