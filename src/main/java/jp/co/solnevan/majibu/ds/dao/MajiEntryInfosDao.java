/*
 * Keeps entry rows, keyed by shubetsu_cd, in the provider at MajiEntryInfos.CONTENT_URI.
 * insertOrUpdate counts the rows for the entity's code and inserts when there are none, otherwise
 * it updates every row with that code. The readers return all rows as an array, the first row for
 * a code, or whether that row's status is 1. updateNoEntry reads every row and sets each one's
 * status to 0 through update, adding up the rows changed.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.provider.MajiEntryInfos;

/**
 * エントリー情報DAO
 */
public class MajiEntryInfosDao {

	/** コンテントリゾルバ */
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public MajiEntryInfosDao(Context context) {
		super();

		mContentResolver = context.getContentResolver();
	}

	/**
	 * Insert、update切り替わる
	 * @param entity	エントリー情報エンティティ
	 */
	public void insertOrUpdate( MajiEntryInfosEntity entity ) {
		if ( entity == null )
			return;
		int count = 0;

		// The count is taken and the cursor closed in finally before any write, so no cursor stays
		// open during the insert or update.
		final Cursor cur = queryByShubetsuCd( entity.getShubetsuCd() );
		try{
			count = cur == null ? 0 : cur.getCount();
		}finally{
			if ( cur != null ) {
				cur.close();
			}
		}

		// A null cursor counts as zero rows, which leads to an insert.
		if ( count == 0 ) {
			// Insert
			insert(entity);

		} else {
			// Update
			update(entity);
		}
	}

	/**
	 * InsertするExecuteメソッド
	 * @param entity	エントリー情報エンティティ
	 */
	public void insert( MajiEntryInfosEntity entity ) {
		if ( entity == null )
			return;
		final ContentValues values = entity.getContentValues();

		// InsertするExecuteメソッド
		mContentResolver.insert(MajiEntryInfos.CONTENT_URI, values);
	}

	/**
	 * Insertするメソッド
	 *
	 * @param contentValues エントリー情報
	 * @return 総レコード数
	 */
	public int bulkInsert( ContentValues[] contentValues ) {

		return mContentResolver.bulkInsert( MajiEntryInfos.CONTENT_URI, contentValues );
	}

	/**
	 * UpdateするExecuteメソッド
	 * @param entity	エントリー情報エンティティ
	 * @return 更新件数
	 */
	public int update( MajiEntryInfosEntity entity ) {
		if ( entity == null )
			return 0;
		// The update matches on shubetsu_cd alone, so every row with that code gets the same
		// values; a null entity returns 0.
		final ContentValues values = entity.getContentValues();

		// UPDATE
		return mContentResolver.update( MajiEntryInfos.CONTENT_URI, values,
				"shubetsu_cd" + " = ?",
				new String[] { entity.getShubetsuCd() } );
	}

	/**
	 * 全データ削除処理
	 */
	public void deleteAll() {
		// Null selection and arguments remove every entry row.
		mContentResolver.delete(MajiEntryInfos.CONTENT_URI, null, null);
	}

	/**
	 * エントリー情報をすべて選択します。
	 * @return エントリー情報のすべてのカーソル
	 */
	public Cursor query() {
		// No sort order is given, and the caller must close the cursor.
		return mContentResolver.query(MajiEntryInfos.CONTENT_URI, MajiEntryInfos.getColumns(), null, null, null);
	}

	/**
	 * エントリー情報を種別コードの条件で選択します。
	 * @param shubetsuCd	種別コード
	 * @return	条件で選択されたエントリー情報のカーソル
	 */
	private Cursor queryByShubetsuCd(String shubetsuCd) {
		StringBuilder where = new StringBuilder() ;
		where.append( "shubetsu_cd" );
		where.append( " = ?" );

		String[] para = new String[1] ;
		para[0] = shubetsuCd;

		return mContentResolver.query(MajiEntryInfos.CONTENT_URI, MajiEntryInfos.getColumns(), where.toString(), para, null);

	}

	/**
	 * エントリー情報を全件取得します。
	 * @return エントリー情報エンティティの配列（該当なしの場合null）
	 */
	public MajiEntryInfosEntity[] getMajiEntryEntities() {
		// Returns null rather than an empty array when there are no rows, so callers must check
		// for null, as updateNoEntry does.
		MajiEntryInfosEntity[] entities = null;
		List<MajiEntryInfosEntity> entityList = new LinkedList<MajiEntryInfosEntity>();

		final Cursor cur = query();

		if ( cur != null && cur.moveToFirst() ) {
			do {
				MajiEntryInfosEntity entity = new MajiEntryInfosEntity( cur );
				entityList.add( entity );
			} while ( cur.moveToNext() );
			// 配列へ変換
			entities = entityList.toArray( new MajiEntryInfosEntity[0] );
		}

		if ( cur != null )
			cur.close();


		return entities;

	}

	/**
	 * 種別コードよりエントリー情報を取得します。
	 * @param shubetsuCd	種別コード
	 * @return エントリー情報エンティティ（該当なしの場合null）
	 */
	public MajiEntryInfosEntity getMajiEntryEntityByShubetsuCd(String shubetsuCd) {
		MajiEntryInfosEntity entity = null;

		final Cursor cur = queryByShubetsuCd(shubetsuCd);

		if ( cur != null && cur.moveToFirst() ) {
			// Only the first matching row becomes an entity; any further rows are ignored.
			entity = new MajiEntryInfosEntity(cur);
		}

		if ( cur != null )
			cur.close();

		return entity;

	}


	/**
	 * エントリーステータスの取得
	 * @param shubetsuCd	種別コード
	 * @return ステータスが1の場合true
	 */
	public boolean isMajiEntryByShubetsuCd(String shubetsuCd) {
		boolean isMajiEntry = false;
		MajiEntryInfosEntity entity = null;

		final Cursor cur = queryByShubetsuCd(shubetsuCd);

		if ( cur != null && cur.moveToFirst() ) {
			entity = new MajiEntryInfosEntity(cur);
		}

		if ( cur != null )
			cur.close();

		// Returns true only when a row exists and its status equals exactly 1; a missing row gives
		// false.
		if ( entity != null
			 && 1 == entity.getStatus() ) {
			isMajiEntry = true;
		}

		return isMajiEntry;

	}

	/**
	 * ステータスを0にして更新する
	 * @param entity	エントリー情報エンティティ
	 * @return 更新件数
	 */
	public int updateNoEntryMajiEntryInfosEntity(MajiEntryInfosEntity entity) {

		int ret = 0;
		if ( entity == null )
			return ret;


		// The caller's entity is changed in place, so it keeps status 0 even when the update
		// matches no row.
		entity.setStatus(0);

		ret = update(entity);

		return ret;

	}

	/**
	 * 全エントリー情報のステータスを0にする。
	 * @return 更新件数の合計
	 */
	public int updateNoEntry() {

		int updateRet = 0;

		// The array comes from a cursor that is already closed, so the updates below run without
		// an open cursor.
		final MajiEntryInfosEntity[] entityList = getMajiEntryEntities();

		if ( entityList == null )
			return updateRet;
		if ( entityList.length == 0 )
			return updateRet;

		// The counts add up per call: three rows with distinct codes return 3, but two rows
		// sharing a code are each updated twice, giving 4.
		for ( MajiEntryInfosEntity entity : entityList ) {

			updateRet += updateNoEntryMajiEntryInfosEntity(entity);

		}

		return updateRet;

	}

}
