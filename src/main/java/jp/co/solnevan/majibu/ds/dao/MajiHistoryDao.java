/*
 * Keeps per-code history rows, identified by shubetsu_cd and place_id, in the provider at
 * MajiHistory.CONTENT_URI. insertOrUpdate counts rows for the pair and inserts or updates to
 * match. It then calls deleteOldRecord, which re-reads the code's rows newest first and deletes
 * the oldest pair once the count reaches HISTORY_DATA_SHOW_LIMIT. Readers return a cursor over all
 * history, or an array for one code that is null when it is empty.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.MajiHistoryEntity;
import jp.co.solnevan.majibu.ds.provider.MajiHistory;

/**
 * まじブ履歴DAOクラス
 */
public class MajiHistoryDao {

	/** この件数以上の履歴があれば最古の履歴を削除する */
	private static final int HISTORY_DATA_SHOW_LIMIT = 101;

	/** コンテントリゾルバ */
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public MajiHistoryDao(Context context) {
		super();

		mContentResolver = context.getContentResolver();
	}


	/**
	 * InsertするExecuteメソッド
	 * @param entity	履歴エンティティ
	 */
	public void insert( MajiHistoryEntity entity ) {
		if ( entity == null )
			return;
		final ContentValues values = entity.getContentValues();

		// InsertするExecuteメソッド
		mContentResolver.insert(MajiHistory.CONTENT_URI, values);
	}

	/**
	 * UpdateするExecuteメソッド
	 * @param entity	履歴エンティティ
	 * @return 更新件数
	 */
	public int update( MajiHistoryEntity entity ) {
		if ( entity == null )
			return 0;
		final ContentValues values = entity.getContentValues();

		// UPDATE
		return mContentResolver.update( MajiHistory.CONTENT_URI, values,
				"shubetsu_cd" + " = ? AND " +
				"place_id" + " = ?",
				new String[] { entity.getShubetsuCd(),
							   entity.getPlaceId() } );
	}

	/**
	 * DeleteするExecuteメソッド
	 * @param entity	履歴エンティティ
	 * @return 削除件数
	 */
	public int delete( MajiHistoryEntity entity ) {
		if ( entity == null )
			return 0;

		return mContentResolver.delete( MajiHistory.CONTENT_URI,
				"shubetsu_cd" + " = ? AND " +
				"place_id" + " = ?",
				new String[] { entity.getShubetsuCd(),
							   entity.getPlaceId()
				} );
	}

	/**
	 * Insert、update切り替わる
	 * @param entity	履歴エンティティ
	 */
	public void insertOrUpdate( MajiHistoryEntity entity ) {
		if ( entity == null )
			return;
		int count = 0;

		// The pair's row count decides between insert and update, and the cursor is closed before
		// either write.
		final Cursor cur = queryByPlaceId(entity.getShubetsuCd(), entity.getPlaceId());
		try{
			count = cur == null ? 0 : cur.getCount();
		}finally{
			if ( cur != null ) {
				cur.close();
			}
		}

		// A null cursor counts as zero rows, so a null cursor leads to an insert.
		if ( count == 0 ) {
			// Insert
			insert(entity);

		} else {
			// Update
			update(entity);
		}

		// Pruning runs after both the insert and the update path, so each write is followed by a
		// limit check for that code.
		deleteOldRecord(entity.getShubetsuCd());

	}

	/**
	 * 履歴上限以上のデータがあれば最古の履歴データを削除します。
	 * @param shubetsuCd	種別コード
	 */
	private void deleteOldRecord(String shubetsuCd) {
		Cursor cur = queryByShubetsuCd(shubetsuCd);
		try {

			// With 101 rows for a code the check passes and one pair is removed; with 100 nothing
			// happens. Each call removes at most one place pair, so 105 rows drop to no fewer than
			// 104 in a single call.
			if ( cur != null && cur.getCount() >= HISTORY_DATA_SHOW_LIMIT ) {
				// The cursor is sorted by history_date DESC, so the last row has the earliest
				// history date.
				if ( cur.moveToLast() ) {
					MajiHistoryEntity entity = new MajiHistoryEntity( cur );

					// The delete matches shubetsu_cd and place_id, so it removes every row for
					// that pair, not only the row read here.
					delete(entity);
				}
			}
		} finally {
			if ( cur != null ) {
				cur.close();
			}
		}
	}

	/**
	 * 全データ削除処理
	 */
	public void deleteAll() {
		mContentResolver.delete(MajiHistory.CONTENT_URI, null, null);
	}

	/**
	 * 全まじぶ履歴をすべて選択する<br>
	 * ソート順は種別コード、履歴日付の降順です。
	 * @return 履歴のすべてのカーソル
	 */
	public Cursor query() {
		// Rows are grouped by shubetsu_cd ascending and sorted newest first within each code; the
		// caller closes the cursor.
		return mContentResolver.query(MajiHistory.CONTENT_URI, MajiHistory.getColumns(), null, null, "shubetsu_cd , history_date DESC ");
	}

	/**
	 * まじぶ履歴を種別コードの条件で選択します。<br>
	 * 履歴日付の降順にソートします。
	 * @param shubetsuCd	種別コード
	 * @return	条件で選択された履歴のカーソル
	 */
	private Cursor queryByShubetsuCd(String shubetsuCd) {
		StringBuilder where = new StringBuilder() ;
		where.append( "shubetsu_cd" );
		where.append( " = ?" );

		String[] para = new String[1] ;
		para[0] = shubetsuCd;

		// The descending history_date order is what lets deleteOldRecord find the oldest row with
		// moveToLast.
		return mContentResolver.query(MajiHistory.CONTENT_URI, MajiHistory.getColumns(), where.toString(), para, "history_date DESC ");
	}

	/**
	 * 種別コード、場所IDより選択します。
	 * @param shubetsuCd	種別コード
	 * @param placeId	場所ID
	 * @return	条件で選択された履歴のカーソル
	 */
	private Cursor queryByPlaceId(String shubetsuCd, String placeId) {

		StringBuilder where = new StringBuilder() ;
		where.append( "shubetsu_cd" );
		where.append( " = ? AND " );
		where.append( "place_id" );
		where.append( " = ? " );

		String[] para = null;
		para = new String[2];
		para[0] = shubetsuCd;
		// The two arguments bind in order to shubetsu_cd and place_id.
		para[1] = placeId;


		return mContentResolver.query(MajiHistory.CONTENT_URI, MajiHistory.getColumns(), where.toString(), para, "history_date DESC ");
	}

	/**
	 * 種別コードで履歴一覧情報を表示するためのリストを取得します。
	 * @param shubetsuCd 種別コード
	 * @return 履歴エンティティの配列
	 */
	public MajiHistoryEntity[] getMajiHistoryEntitiesByShubetsuCd(String shubetsuCd) {

		final Cursor cur = queryByShubetsuCd(shubetsuCd);

		return getMajiHistoryEntitiesCommon(cur);

	}

	/**
	 * 履歴テーブルのカーソルデータを取得し、履歴エンティティクラスの配列を返します。
	 * @param cur	履歴テーブルから選択したカーソル
	 * @return	履歴のエンティティクラスの配列（該当なしの場合null）
	 */
	private MajiHistoryEntity[] getMajiHistoryEntitiesCommon(Cursor cur) {
		// Null, not an empty array, when the cursor is null or has no rows.
		MajiHistoryEntity[] entities = null;

		if ( cur != null && cur.moveToFirst() ) {
			List<MajiHistoryEntity> entityList = new LinkedList<MajiHistoryEntity>();
			do {
				MajiHistoryEntity entity = new MajiHistoryEntity(cur);
				entityList.add(entity);
			} while ( cur.moveToNext() );

			// 配列へ変換
			entities = entityList.toArray( new MajiHistoryEntity[0] );
		}

		if( cur != null ){
			cur.close();
		}

		return entities;

	}

}
