/*
 * Writes and reads the records behind PlaceCategoryRelated.CONTENT_URI through the
 * ContentResolver, identifying a row for update by shubetsu_cd, category_cd and place_id together.
 * Its only read returns the raw cursor of all rows, which the caller must close.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.solnevan.majibu.ds.entity.PlaceCategoryRelatedEntity;
import jp.co.solnevan.majibu.ds.provider.PlaceCategoryRelated;

/**
 * 店舗カテゴリー紐付け情報DAO
 * 
 */
public class PlaceCategoryRelatedDao {

	// メンバ変数群
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public PlaceCategoryRelatedDao(Context context) {
		mContentResolver = context.getContentResolver();
	}

	/**
	 * 一件登録
	 * 
	 * @param entity Record
	 */
	public void insert(PlaceCategoryRelatedEntity entity) {
		// A null entity is ignored and nothing is written.
		if (entity == null)
			return;
		final ContentValues values = entity.getContentValues();
		mContentResolver.insert(PlaceCategoryRelated.CONTENT_URI, values);
	}

	/**
	 * 複数件登録(Provider)
	 * @param contentValuesList ContentValues
	 * @return 更新件数
	 */
	public int bulkInsert(ContentValues[] contentValuesList) {
		return mContentResolver.bulkInsert(PlaceCategoryRelated.CONTENT_URI,
				contentValuesList);
	}

	/**
	 * 一件更新
	 * 
	 * @param entity Record
	 * @return 更新件数
	 */
	public int update(PlaceCategoryRelatedEntity entity) {
		if (entity == null)
			return 0;
		final ContentValues values = entity.getContentValues();
		// All three key columns must match; whereArgs lists the entity's values in the same order
		// as the placeholders.
		String where = "shubetsu_cd = ?"
		+ " AND "
		+ "category_cd = ?"
		+ " AND " 
		+ "place_id = ?";
		String[] whereArgs = new String[] { entity.getShubetsuCd(), entity.getCategoryCd(), entity.getPlaceId() };
		final int result = mContentResolver.update(PlaceCategoryRelated.CONTENT_URI, values,
				where, whereArgs);
		return result;
	}

	/**
	 * すべて削除
	 */
	public void deleteAll() {
		mContentResolver.delete(PlaceCategoryRelated.CONTENT_URI, null, null);
	}

	/**
	 * すべて取得
	 * @return
	 */
	public Cursor query() {
		// Sorted by shubetsu_cd, then category_cd, then sequence, so the rows for each code and
		// category pair come out together in sequence order.
		final Cursor cursor = mContentResolver.query(PlaceCategoryRelated.CONTENT_URI,
				PlaceCategoryRelated.getColumns(), null, null,
				"shubetsu_cd"
				+ " , "
				+ "category_cd"
				+ " , "
				+ "sequence");
		return cursor;
	}

}
