/*
 * Reads and writes local-push condition rows through the ContentResolver at
 * LocalPushCondition.CONTENT_URI. It offers single and bulk inserts, a full delete, a raw cursor
 * over all rows sorted by condition_id, and a lookup by local push ID. The lookup passes its
 * cursor to a private helper that turns each row into a LocalPushConditionEntity and closes the
 * cursor.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.LocalPushConditionEntity;
import jp.co.solnevan.majibu.ds.provider.LocalPushCondition;

/**
 * ローカルプッシュ条件テーブルDAOクラス
 */
public class LocalPushConditionDao {

	/** コンテントリゾルバ */
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public LocalPushConditionDao(Context context) {
		super();

		// All reads and writes go through this resolver taken from the given context.
		mContentResolver = context.getContentResolver();
	}

	/**
	 * InsertするExecuteメソッド
	 * @param entity	エンティティ
	 */
	public void insert(LocalPushConditionEntity entity) {
		// A null entity is skipped without inserting anything.
		if ( entity == null )
			return;

		final ContentValues values = entity.getContentValues();
		// INSERT
		mContentResolver.insert(LocalPushCondition.CONTENT_URI, values);
	}

	/**
	 * Insertするメソッド
	 *
	 * @param contentValues ContentValues
	 * @return 総レコード数
	 */
	public int bulkInsert(ContentValues[] contentValues) {

		// Returns the number of rows that ContentResolver.bulkInsert reports as inserted.
		return mContentResolver.bulkInsert(LocalPushCondition.CONTENT_URI, contentValues);
	}

	/**
	 * 全データ削除処理
	 */
	public void deleteAll() {
		// Passing null for the selection and its arguments deletes every row.
		mContentResolver.delete(LocalPushCondition.CONTENT_URI, null, null);
	}

	/**
	 * ローカルプッシュ条件テーブルをすべて選択します。
	 * 条件ID順にソートします。
	 * @return ローカルプッシュ条件のすべてのカーソル
	 */
	public Cursor query() {
		// The caller must close the returned cursor, which can be null.
		return mContentResolver.query(LocalPushCondition.CONTENT_URI, LocalPushCondition.getColumns(), null, null, "condition_id");
	}

	/**
	 * ローカルプッシュIDの条件でローカルプッシュ条件テーブルを選択し、エンティティオブジェクトを生成します。
	 * @param localPushId	ローカルプッシュID
	 * @return	条件で選択されたローカルプッシュ条件テーブルのエンティティリスト
	 */
	public List<LocalPushConditionEntity> getLocalPushConditionEntitiesByLocalPushId(int localPushId) {
		return getLocalPushConditionEntitiesCommon(queryByLocalPushId(localPushId));
	}

	/**
	 * ローカルプッシュIDの条件でローカルプッシュ条件テーブルを選択します。
	 * 条件ID順にソートします。
	 * @param localPushId	ローカルプッシュID
	 * @return ローカルプッシュ条件テーブルの条件で選択されたカーソル
	 */
	private Cursor queryByLocalPushId(int localPushId) {
		StringBuilder where = new StringBuilder();
		where.append("local_push_id");
		where.append(" = ? ");

		String[] para = new String[1];
		// The int ID is bound as text, so 12 is passed as "12" to the single placeholder.
		para[0] = String.valueOf(localPushId);
		return mContentResolver.query(LocalPushCondition.CONTENT_URI, LocalPushCondition.getColumns(), where.toString(), para, "condition_id ASC ");
	}

	/**
	 * ローカルプッシュ条件テーブルのカーソルデータを取得し、ローカルプッシュ条件エンティティクラスのリストを返します。
	 * @param cur	ローカルプッシュ条件テーブルから選択したカーソル
	 * @return	ローカルプッシュ条件のエンティティクラスのリスト
	 */
	private List<LocalPushConditionEntity> getLocalPushConditionEntitiesCommon(Cursor cur) {
		List<LocalPushConditionEntity> localPushConditionEntityList = new ArrayList<LocalPushConditionEntity>();

		// An empty cursor fails moveToFirst and yields no entities, and the do-while keeps the
		// first row.
		if ( cur != null && cur.moveToFirst() ) {
			do {
				LocalPushConditionEntity entity = new LocalPushConditionEntity(cur);
				localPushConditionEntityList.add(entity);
			} while ( cur.moveToNext() );
		}

		// The cursor is closed here whether or not it had rows.
		if( cur != null ){
			cur.close();
		}

		// The result is never null; an empty list means no rows matched.
		return localPushConditionEntityList;

	}

}
