/*
 * Manages favorite rows, identified by shubetsu_cd and place_id, in the provider at
 * MajiFavoriteList.CONTENT_URI. insertOrUpdate counts rows with queryMajiFavoriteListSort, then
 * inserts, or updates by the code and place pair and falls back to an insert when the update
 * changes nothing. Readers answer whether a favorite exists and return matches for a code as an
 * array, or all favorites as a list, newest favorite_date first. The two private cursor helpers
 * differ on no match: the array helper returns null and the list helper returns an empty list.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.MajiFavoriteListEntity;
import jp.co.solnevan.majibu.ds.provider.MajiFavoriteList;

import calvizo.core.util.StringUtil;

/**
 * お気に入りリストDAOクラス
 */
public class MajiFavoriteListDao {

	/** コンテントリゾルバ */
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public MajiFavoriteListDao(Context context) {
		super();

		mContentResolver = context.getContentResolver();
	}

	/**
	 * InsertするExecuteメソッド
	 * @param entity	お気に入りエンティティ
	 */
	public void insert( MajiFavoriteListEntity entity ) {
		if ( entity == null )
			return;
		final ContentValues values = entity.getContentValues();

		// InsertするExecuteメソッド
		mContentResolver.insert(MajiFavoriteList.CONTENT_URI, values);
	}

	/**
	 * UpdateするExecuteメソッド
	 * @param entity	お気に入りエンティティ
	 * @return 更新件数
	 */
	public int update( MajiFavoriteListEntity entity ) {
		if ( entity == null )
			return 0;
		final ContentValues values = entity.getContentValues();

		// UPDATE
		return mContentResolver.update( MajiFavoriteList.CONTENT_URI, values,
				"shubetsu_cd" + " = ? AND " +
				"place_id" + " = ? ",
				new String[] { entity.getShubetsuCd(),
							   entity.getPlaceId() } );
	}

	/**
	 * DeleteするExecuteメソッド
	 * @param entity	お気に入りエンティティ
	 * @return 削除件数
	 */
	public int delete( MajiFavoriteListEntity entity ) {
		if ( entity == null )
			return 0;

		// Deletes every row with the entity's shubetsu_cd and place_id, returns the count deleted,
		// and returns 0 for a null entity.
		return mContentResolver.delete( MajiFavoriteList.CONTENT_URI,
				"shubetsu_cd" + " = ? AND " +
				"place_id" + " = ?",
				new String[] { entity.getShubetsuCd(),
							   entity.getPlaceId()
				} );
	}

	/**
	 * Insert、update切り替わる
	 * @param entity	お気に入りエンティティ
	 */
	public void insertOrUpdate( MajiFavoriteListEntity entity ) {
		if ( entity == null )
			return;
		int count = 0;

		// Only the count is needed, so the cursor is closed in finally before any write.
		final Cursor cur = queryMajiFavoriteListSort(entity.getShubetsuCd(), entity.getPlaceId());
		try{
			count = cur == null ? 0 : cur.getCount();
		}finally{
			if ( cur != null ) {
				cur.close();
			}
		}

		// A null cursor counts as zero and leads straight to an insert.
		if ( count == 0 ) {
			// Insert
			insert(entity);

		} else {
			// Update
			if ( update(entity) == 0 ) {
				// The count query leaves out place_id when StringUtil.isEmpty reports it empty,
				// but update always matches both columns. The count can therefore find rows that
				// update does not match, and this insert covers that case.
				insert(entity);
			}
		}
	}

	/**
	 * 全データ削除処理
	 */
	public void deleteAll() {
		mContentResolver.delete(MajiFavoriteList.CONTENT_URI, null, null);
	}

	/**
	 * お気に入りをすべて選択します。<br>
	 * お気に入り登録日の降順にソートします。
	 * @return お気に入りのすべてのカーソル
	 */
	public Cursor query() {
		// Newest favorites come first; the caller closes the cursor.
		return mContentResolver.query(MajiFavoriteList.CONTENT_URI, MajiFavoriteList.getColumns(), null, null, "favorite_date DESC ");
	}

	/**
	 * お気に入りを種別コード（場所IDがあれば場所IDも）の条件で選択します。<br>
	 * お気に入り登録日の降順にソートします。
	 * @param shubetsuCd	種別コード
	 * @param placeID	場所ID（空の場合は条件に含めない）
	 * @return	条件で選択されたお気に入りのカーソル
	 */
	private Cursor queryMajiFavoriteListSort(String shubetsuCd, String placeID) {
		StringBuilder where = new StringBuilder() ;
		where.append( "shubetsu_cd" );
		// With code "A" and place "P1" the clause is "shubetsu_cd = ? AND place_id = ? ". With an
		// empty place it is just "shubetsu_cd = ? ".
		if ( !StringUtil.isEmpty(placeID) ) {
			where.append( " = ? AND " );
			where.append( "place_id" );
		}
		where.append( " = ? " );

		String[] para = null;
		// The array size must equal the number of placeholders just built: 1 without a place and 2
		// with one.
		para = StringUtil.isEmpty(placeID) ? new String[1] : new String[2];
		para[0] = shubetsuCd;
		if ( !StringUtil.isEmpty(placeID) ) {
			para[1] = placeID;
		}

		return mContentResolver.query(MajiFavoriteList.CONTENT_URI, MajiFavoriteList.getColumns(), where.toString(), para, "favorite_date DESC ");

	}

	/**
	 * お気に入り登録有無を判定します。
	 * @param shubetsuCd	種別コード
	 * @param placeId	場所ID
	 * @return 該当するお気に入りがあればtrue
	 */
	public boolean isMajiFavoriteListEntity(String shubetsuCd, String placeId) {

		// The array helper returns null only when no row matched, so this is true when at least
		// one favorite exists.
		return getMajiFavoriteListEntitisCommon(queryMajiFavoriteListSort(shubetsuCd, placeId)) != null;
	}

	/**
	 * 種別コードよりエンティティを抽出する
	 * @param shubetsuCd	種別コード
	 * @return お気に入りエンティティの配列
	 */
	public MajiFavoriteListEntity[] getMajiFavoriteListEntity(String shubetsuCd) {

		// The resulting array keeps the favorite_date DESC order, and it is null when nothing
		// matches.
		final Cursor cur = queryMajiFavoriteListSort(shubetsuCd, null);

		return getMajiFavoriteListEntitisCommon(cur);

	}


	/**
	 * お気に入り全件取得します。
	 *
	 * @return お気に入りエンティティのリスト
	 */
	public List<MajiFavoriteListEntity> getAllMajiFavoriteListEntity() {

		// Every favorite, newest first, and the helper closes the cursor.
		final Cursor cur = query();

		return getMajiFavoriteListCommon(cur);

	}

	/**
	 * お気に入りテーブルのカーソルデータを取得し、お気に入りエンティティクラスの配列を返します。
	 * @param cur	お気に入りテーブルから選択したカーソル
	 * @return	お気に入りのエンティティクラスの配列（該当なしの場合null）
	 */
	private MajiFavoriteListEntity[] getMajiFavoriteListEntitisCommon(Cursor cur) {
		// Stays null unless at least one row is read.
		MajiFavoriteListEntity[] entities = null;

		if ( cur != null && cur.moveToFirst() ) {
			List<MajiFavoriteListEntity> entityList = new LinkedList<MajiFavoriteListEntity>();
			do {
				MajiFavoriteListEntity entity = new MajiFavoriteListEntity(cur);
				entityList.add(entity);
			} while ( cur.moveToNext() );

			// 配列へ変換
			entities = entityList.toArray( new MajiFavoriteListEntity[0] );
		}

		if( cur != null ){
			cur.close();
		}

		return entities;

	}


	/**
	 * お気に入りテーブルのカーソルデータを取得し、お気に入りエンティティクラスのリストを返します。
	 * @param cur	お気に入りテーブルから選択したカーソル
	 * @return	お気に入りのエンティティクラスのリスト
	 */
	private List<MajiFavoriteListEntity> getMajiFavoriteListCommon(Cursor cur) {
		// Unlike the array helper, this one returns an empty list, never null, when nothing
		// matches.
		List<MajiFavoriteListEntity> entityList = new LinkedList<MajiFavoriteListEntity>();

		if ( cur != null && cur.moveToFirst() ) {
			do {
				MajiFavoriteListEntity entity = new MajiFavoriteListEntity(cur);
				entityList.add(entity);
			} while ( cur.moveToNext() );
		}

		if( cur != null ){
			cur.close();
		}

		return entityList;

	}



}
