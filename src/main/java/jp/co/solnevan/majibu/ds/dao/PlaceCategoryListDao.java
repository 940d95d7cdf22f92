/*
 * Reads and writes the records behind PlaceCategoryList.CONTENT_URI through the ContentResolver.
 * For updates a row is keyed by shubetsu_cd together with category_cd. Each filtered read also
 * requires the given date to fall inside the row's valid_term range, inclusive at both ends. The
 * three public getters differ only in the extra column they filter on (none, tab_index or
 * category_type). Each passes its private query's cursor to one shared converter, which builds the
 * entity array and closes the cursor.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.PlaceCategoryListEntity;
import jp.co.solnevan.majibu.ds.provider.PlaceCategoryList;

/**
 * 店舗カテゴリの店舗一覧DAO
 *
 */
public class PlaceCategoryListDao {

	// メンバ変数群
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public PlaceCategoryListDao(Context context) {
		// The resolver is taken once and used by every call.
		mContentResolver = context.getContentResolver();
	}

	/**
	 * 一件登録
	 *
	 * @param entity Record
	 */
	public void insert(PlaceCategoryListEntity entity) {
		// A null entity is ignored and nothing is written.
		if (entity == null)
			return;
		final ContentValues values = entity.getContentValues();
		mContentResolver.insert(PlaceCategoryList.CONTENT_URI, values);
	}

	/**
	 * 複数件登録(Provider)
	 * @param contentValuesList ContentValues
	 * @return 更新件数
	 */
	public int bulkInsert(ContentValues[] contentValuesList) {
		return mContentResolver.bulkInsert(PlaceCategoryList.CONTENT_URI,
				contentValuesList);
	}

	/**
	 * 一件更新
	 *
	 * @param entity Record
	 * @return 更新件数
	 */
	public int update(PlaceCategoryListEntity entity) {
		if (entity == null)
			return 0;
		final ContentValues values = entity.getContentValues();
		// Rows are matched on shubetsu_cd and category_cd together.
		String where = "shubetsu_cd = ?"
		+ " AND "
		+ "category_cd = ?";
		// The code is read from the entity's ContentValues and the category code from its getter;
		// both come from the same entity and are listed in where-clause order.
		String[] whereArgs = new String[] { values.getAsString("shubetsu_cd"), entity.getCategoryCd() };
		// Returns how many matching rows were updated, or 0 when none match.
		final int result = mContentResolver.update(PlaceCategoryList.CONTENT_URI, values,
				where, whereArgs);
		return result;
	}

	/**
	 * すべて削除
	 */
	public void deleteAll() {
		// A null selection removes every row behind the URI.
		mContentResolver.delete(PlaceCategoryList.CONTENT_URI, null, null);
	}

	/**
	 * すべて取得
	 * @return
	 */
	public Cursor query() {
		// Sorted by shubetsu_cd, then tab_index, then sequence, so the rows for one code stay
		// together and are grouped by tab.
		final Cursor cursor = mContentResolver.query(PlaceCategoryList.CONTENT_URI,
				PlaceCategoryList.getColumns(), null, null,
				"shubetsu_cd"
				+ " , "
				+ "tab_index"
				+ " , "
				+ "sequence");
		return cursor;
	}

	/**
	 * 種別コードからRECORDのCursorを取得(Provider)
	 * @param shubetsuCd
	 * @param date
	 * @return
	 */
	private Cursor queryByShubetsuCd(String shubetsuCd, String date) {
		// The date string is compared directly with the stored bounds, so it must use the same
		// format they do.
		String where = "shubetsu_cd = ?"
		+ " AND "
		+ "valid_term_start_date <= ?"
		+ " AND "
		+ "valid_term_end_date >= ?";
		String[] whereArgs = new String[] { shubetsuCd, date, date };
		// Ordering by tab_index then sequence lists, for example, all tab 0 rows before tab 1
		// rows, with each tab in sequence order.
		final Cursor cursor = mContentResolver.query(PlaceCategoryList.CONTENT_URI,
				PlaceCategoryList.getColumns(), where, whereArgs,
				"tab_index"
				+ " , "
				+ "sequence");
		return cursor;
	}

	/**
	 * タブインデックス毎からRECORDのCursorを取得(Provider)
	 * @param shubetsuCd
	 * @param tabIndex
	 * @param date
	 * @return
	 */
	private Cursor queryByTabIndex(String shubetsuCd, int tabIndex, String date) {
		String where = "shubetsu_cd = ?"
		+ " AND "
		+ "tab_index = ?"
		+ " AND "
		+ "valid_term_start_date <= ?"
		+ " AND "
		+ "valid_term_end_date >= ?";
		// The int tab index is bound as text (2 becomes "2") and sits second among the four
		// placeholders.
		String[] whereArgs = new String[] { shubetsuCd, String.valueOf(tabIndex), date, date };
		final Cursor cursor = mContentResolver.query(PlaceCategoryList.CONTENT_URI,
				PlaceCategoryList.getColumns(), where, whereArgs,
				"sequence");
		return cursor;
	}

	/**
	 * 店舗カテゴリの種類毎からRECORDのCursorを取得(Provider)
	 * @param shubetsuCd
	 * @param categoryType
	 * @param date
	 * @return
	 */
	private Cursor queryByCategoryType(String shubetsuCd, int categoryType, String date) {
		String where = "shubetsu_cd = ?"
		+ " AND "
		+ "category_type = ?"
		+ " AND "
		+ "valid_term_start_date <= ?"
		+ " AND "
		+ "valid_term_end_date >= ?";
		// categoryType is converted to text the same way and must stay second in the array, after
		// the code.
		String[] whereArgs = new String[] { shubetsuCd, String.valueOf(categoryType), date, date };
		final Cursor cursor = mContentResolver.query(PlaceCategoryList.CONTENT_URI,
				PlaceCategoryList.getColumns(), where, whereArgs,
				"sequence");
		return cursor;
	}

	/**
	 * 種別コード毎の店舗一覧コンテンツを取得
	 * @param shubetsuCd
	 * @param date
	 * @return
	 */
	public PlaceCategoryListEntity[] getPlaceCategoryListEntitiesByShubetsuCd(String shubetsuCd, String date) {
		// Returns null rather than an empty array when no row matches the code and date.
		Cursor cursor = queryByShubetsuCd(shubetsuCd, date);
		final PlaceCategoryListEntity[] result = getPlaceCategoryListEntitiesCommon(cursor);
		return result;
	}

	/**
	 * タブインデックス毎の店舗一覧コンテンツを取得
	 * @param shubetsuCd
	 * @param tabIndex
	 * @param date
	 * @return
	 */
	public PlaceCategoryListEntity[] getPlaceCategoryListEntitiesByTabIndex(String shubetsuCd,
			int tabIndex, String date) {
		Cursor cursor = queryByTabIndex(shubetsuCd, tabIndex, date);
		final PlaceCategoryListEntity[] result = getPlaceCategoryListEntitiesCommon(cursor);
		return result;
	}

	/**
	 * 種別毎の店舗一覧コンテンツを取得
	 * @param shubetsuCd
	 * @param categoryType
	 * @param date
	 * @return
	 */
	public PlaceCategoryListEntity[] getPlaceCategoryListEntitiesByCategoryType(String shubetsuCd,
			int categoryType, String date) {
		Cursor cursor = queryByCategoryType(shubetsuCd, categoryType, date);
		final PlaceCategoryListEntity[] result = getPlaceCategoryListEntitiesCommon(cursor);
		return result;
	}

	/**
	 * 店舗一覧コンテンツを取得
	 * @param cursor
	 * @return
	 */
	private PlaceCategoryListEntity[] getPlaceCategoryListEntitiesCommon(Cursor cursor) {
		// Stays null for a null or empty cursor; otherwise the do-while reads the first row before
		// advancing, so every matching row is converted.
		PlaceCategoryListEntity[] result = null;
		if (cursor != null && cursor.moveToFirst()) {
			List<PlaceCategoryListEntity> entities = new LinkedList<PlaceCategoryListEntity>();
			do {
				PlaceCategoryListEntity entity = new PlaceCategoryListEntity(cursor);
				entities.add(entity);
			} while (cursor.moveToNext());
			result = entities.toArray(new PlaceCategoryListEntity[0]);
		}
		// Closed on both the empty and filled paths, so the public getters return only entities.
		if (cursor != null)
			cursor.close();
		return result;
	}

}
