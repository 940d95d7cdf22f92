package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.JmajiReserveEntity;
import jp.co.solnevan.majibu.ds.provider.JmajiReserve;

/**
 * Jリーグ試合情報DAOクラス
 */
public class JmajiReserveDao {

	/** コンテントリゾルバ */
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public JmajiReserveDao(Context context) {
		super();

		mContentResolver = context.getContentResolver();
	}

	/**
	 * Insert、update切り替わる
	 * @param entity	Jリーグ情報エンティティ
	 */
	public void insertOrUpdate(JmajiReserveEntity entity) {
		if ( entity == null )
			return;

		// Either branch ends with the table holding only this entity's row. The row count only
		// decides whether a delete is needed before the insert.
		final Cursor cur = query();
		try {
			if ( cur == null || cur.getCount() == 0 ) {
				insert(entity);
			} else {
				deleteAll();
				insert(entity);
			}
		} finally {
			// Closing in finally releases the cursor even if the delete or insert throws.
			if ( cur != null ) {
				cur.close();
			}
		}
	}

	/**
	 * InsertするExecuteメソッド
	 * @param entity	Jリーグ情報エンティティ
	 */
	public void insert( JmajiReserveEntity entity ) {
		if ( entity == null )
			return;
		final ContentValues values = entity.getContentValues();

		// InsertするExecuteメソッド
		mContentResolver.insert(JmajiReserve.CONTENT_URI, values);
	}

	/**
	 * Insertするメソッド
	 *
	 * @param contentValues ContentValues
	 * @return 総レコード数
	 */
	public int bulkInsert(ContentValues[] contentValues) {

		return mContentResolver.bulkInsert(JmajiReserve.CONTENT_URI, contentValues);
	}

	/**
	 * 全データ削除処理
	 */
	public void deleteAll() {
		mContentResolver.delete(JmajiReserve.CONTENT_URI, null, null);
	}

	/**
	 * Jリーグ情報をすべて選択します。
	 * @return Jリーグ情報のすべてのカーソル
	 */
	public Cursor query() {
		// The caller owns the returned cursor and must close it. No sort order is requested.
		return mContentResolver.query(JmajiReserve.CONTENT_URI, JmajiReserve.getColumns(), null, null, null);
	}

	/**
	 * クライアントID（ホーム／アウェイ）、日付の条件でJリーグ情報を選択します。<br>
	 * キックオフ日でソートします。
	 * @param clientId	クライアントID（ホーム／アウェイ）
	 * @param date		日付
	 * @return	条件で選択されたJリーグ情報のカーソル
	 */
	private Cursor queryByClientId(String clientId, String date) {
		// The parentheses are required because AND binds tighter than OR. Without them the
		// reserve_end_date filter would apply only to the away match.
		StringBuilder where = new StringBuilder() ;
		where.append("(");
		where.append("client_id_home");
		where.append( " = ? OR ");
		where.append("client_id_away");
		where.append( " = ? ) AND ");
		where.append( "reserve_end_date" );
		where.append( " >= ?" );

		String[] para = new String[3];
		para[0] = clientId;
		// The same id fills both placeholders, once for the home column and once for the away
		// column.
		para[1] = clientId;
		para[2] = date;

		return mContentResolver.query(JmajiReserve.CONTENT_URI, JmajiReserve.getColumns(), where.toString(), para, "kick_off_date");
	}

	/**
	 * Jリーグ情報のカーソル情報としてエンティティクラスの配列を取得します。
	 * @param cur	Jリーグ情報のカーソル情報
	 * @return	Jリーグ情報のエンティティクラスの配列
	 */
	private JmajiReserveEntity[] getJMajiReserveEntitiesCommon(Cursor cur) {
		// Returns null, not an empty array, when the cursor is null or has no rows, so callers
		// must check for null.
		JmajiReserveEntity[] entities = null;
		if ( cur != null && cur.moveToFirst() ) {
			List<JmajiReserveEntity> entityList = new LinkedList<JmajiReserveEntity>();
			do {
				JmajiReserveEntity entity = new JmajiReserveEntity(cur);
				entityList.add(entity);
			} while ( cur.moveToNext() );

			// 配列へ変換
			entities = entityList.toArray( new JmajiReserveEntity[0] );
		}

		// The cursor is always closed here, so the caller must not reuse it.
		if ( cur != null ) {
			cur.close();
		}

		return entities;
	}

	/**
	 * クライアントID（ホーム／アウェイ）、日付の条件でJリーグ情報のカーソルを取得して、
	 * Jリーグ情報のエンティティクラスの配列を返します。
	 * @param clientId	クライアントID（ホーム／アウェイ）
	 * @param date		日付（予約終了日がこの日付以降のデータを取得）
	 * @return	Jリーグ試合情報のエンティティクラスの配列
	 */
	public JmajiReserveEntity[] getJMajiReserveEntitiesByClientIdAndDate(String clientId, String date) {
		return getJMajiReserveEntitiesCommon(queryByClientId(clientId, date));
	}

	/**
	 * DAO_キックオフ日付の条件でJリーグ情報を選択します。<br>
	 * キックオフ日でソートします。
	 * @param date1	日付１（開始）
	 * @param date2	日付２（終了）
	 * @return	条件で選択されたJリーグ情報のカーソル
	 */
	private Cursor queryByKickOffDate(String date1, String date2) {
		// Both ends are inclusive: date1 <= kick_off_date <= date2.
		StringBuilder where = new StringBuilder() ;
		where.append("kick_off_date");
		where.append( " >= ? AND ");
		where.append("kick_off_date");
		where.append( " <= ?");

		String[] para = new String[2];
		para[0] = date1;
		para[1] = date2;

		return mContentResolver.query(JmajiReserve.CONTENT_URI, JmajiReserve.getColumns(), where.toString(), para, "kick_off_date");
	}

	/**
	 * キックオフ日付の条件のカーソルを元にエンティティ配列を生成します。
	 * @param date1	日付１
	 * @param date2	日付２
	 * @return	Jリーグ情報リスト
	 */
	public JmajiReserveEntity[] getJMajiReserveEntitiesByKickoffDate( String date1, String date2 ) {
		return getJMajiReserveEntitiesCommon(queryByKickOffDate(date1, date2));
	}

	/**
	 * DAO_会場idの条件でJリーグ情報を選択します。<br>
	 * キックオフ日でソートします。
	 * @param placeId	会場ID
	 * @param date1	日付１（開始）
	 * @param date2	日付２（終了）
	 * @return	条件で選択されたJリーグ情報のカーソル
	 */
	private Cursor queryByClubAndKickOffDate(String placeId, String date1, String date2) {
		// Only client_id_home is matched, so rows where placeId appears as client_id_away are not
		// selected. Both kick-off dates are inclusive.
		StringBuilder where = new StringBuilder() ;
		where.append("client_id_home");
		where.append( " = ? AND ");
		where.append("kick_off_date");
		where.append( " >= ? AND ");
		where.append("kick_off_date");
		where.append( " <= ?");
		where.append(" ");

		String[] para = new String[3];
		para[0] = placeId;
		para[1] = date1;
		para[2] = date2;

		return mContentResolver.query(JmajiReserve.CONTENT_URI, JmajiReserve.getColumns(), where.toString(), para, "kick_off_date");
	}

	/**
	 * 会場IDとキックオフ日付から、Jリーグ情報のエンティティ配列を取得します。
	 * @param placeId	会場ID
	 * @param date1		日付１
	 * @param date2		日付２
	 * @return	Jリーグ情報エンティティリスト
	 */
	public JmajiReserveEntity[] getJMajiReserveEntitiesByPlaceAndKickoffDate( String placeId, String date1, String date2 ) {
		return getJMajiReserveEntitiesCommon(queryByClubAndKickOffDate(placeId, date1, date2));
	}

	/**
	 * 予約可能日より、Jリーグ情報を選択するクエリ
	 * @param placeId	会場ID
	 * @param reserveDay	予約可能日時
	 * @return	条件で選択されたJリーグ情報のカーソル
	 */
	private Cursor queryByReserveDay(String placeId, String reserveDay) {
		// Selects rows whose reservation window contains reserveDay, with both ends inclusive:
		// reserve_start_date <= reserveDay <= reserve_end_date.
		StringBuilder where = new StringBuilder() ;
		where.append("client_id_home");
		where.append( " = ? AND ");
		where.append("reserve_start_date");
		where.append( " <= ? AND ");
		where.append("reserve_end_date");
		where.append( " >= ?");

		String[] para = new String[3];
		para[0] = placeId;
		para[1] = reserveDay;
		// reserveDay fills both date placeholders, one for each end of the window.
		para[2] = reserveDay;

		return mContentResolver.query(JmajiReserve.CONTENT_URI, JmajiReserve.getColumns(), where.toString(), para, "kick_off_date");
	}

	/**
	 * 会場IDと予約可能日時から、予約期間内のJリーグ情報のエンティティ配列を取得します。
	 * @param placeId	会場ID
	 * @param reserveDay 予約可能日時
	 * @return	Jリーグ情報エンティティリスト
	 */
	public JmajiReserveEntity[] getJMajiReserveEntitiesByReserveDay( String placeId, String reserveDay ) {
		return getJMajiReserveEntitiesCommon(queryByReserveDay(placeId, reserveDay));
	}

	/**
	 * ディビジョンとキックオフ日付から、Jリーグ情報のエンティティ配列を取得します。
	 * @param division	Jリーグ部門
	 * @param date1		日付１（開始）
	 * @param date2		日付２（終了）
	 * @return	Jリーグ情報エンティティリスト
	 */
	public JmajiReserveEntity[] getJMajiReserveEntitiesByDivisionAndKickoffDay( String division, String date1, String date2 ) {
		return getJMajiReserveEntitiesCommon(queryByDivisionAndKickoffDay(division, date1, date2));
	}

	/**
	 * Jリーグ情報テーブル内の指定したディビジョンとキックオフ日付の条件でレコードを選択します。<br>
	 * キックオフ日でソートします。
	 *
	 * @param division	Jリーグ部門
	 * @param date1		日付１（開始）
	 * @param date2		日付２（終了）
	 * @return	条件で選択されたJリーグ情報のカーソル
	 */
	private Cursor queryByDivisionAndKickoffDay(String division, String date1, String date2) {
		// division is matched against the etc1 column. The kick-off range is inclusive on both
		// ends.
		StringBuilder where = new StringBuilder() ;
		where.append("etc1");
		where.append( " = ? AND ");
		where.append("kick_off_date");
		where.append( " >= ? AND ");
		where.append("kick_off_date");
		where.append( " <= ?");

		String[] para = new String[3];
		para[0] = division;
		para[1] = date1;
		para[2] = date2;

		return mContentResolver.query(JmajiReserve.CONTENT_URI, JmajiReserve.getColumns(), where.toString(), para, "kick_off_date");
	}


}
