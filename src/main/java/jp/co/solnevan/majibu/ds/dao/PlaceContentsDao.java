/*
 * Writes and reads the records behind PlaceContents.CONTENT_URI through the ContentResolver,
 * matching updates on shubetsu_cd and title_label. The filtered read returns only rows with
 * display_flg equal to 1 for a given code and entry_pattern, ordered by sequence. A shared
 * converter turns that cursor into an entity array and closes it.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.PlaceContentsEntity;
import jp.co.solnevan.majibu.ds.provider.PlaceContents;

/**
 * 店舗コンテンツマスタDAO
 */
public class PlaceContentsDao {

	// メンバ変数群
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public PlaceContentsDao(Context context) {
		mContentResolver = context.getContentResolver();
	}

	/**
	 * 一件登録
	 *
	 * @param entity Record
	 */
	public void insert(PlaceContentsEntity entity) {
		// A null entity is ignored and nothing is written.
		if (entity == null)
			return;
		final ContentValues values = entity.getContentValues();
		mContentResolver.insert(PlaceContents.CONTENT_URI, values);
	}

	/**
	 * 複数件登録(Provider)
	 * @param contentValuesList ContentValues
	 * @return 更新件数
	 */
	public int bulkInsert(ContentValues[] contentValuesList) {
		return mContentResolver.bulkInsert(PlaceContents.CONTENT_URI,
				contentValuesList);
	}

	/**
	 * 一件更新
	 *
	 * @param entity Record
	 * @return 更新件数
	 */
	public int update(PlaceContentsEntity entity) {
		if (entity == null)
			return 0;
		final ContentValues values = entity.getContentValues();
		// Both columns must match; the return value is the number of rows updated, or 0 if none
		// matched.
		String where = "shubetsu_cd = ?"
		+ " AND "
		+ "title_label = ?";
		String[] whereArgs = new String[] {entity.getShubetsuCd(), entity.getTitleLabel()};
		final int result = mContentResolver.update(PlaceContents.CONTENT_URI, values,
				where, whereArgs);
		return result;
	}

	/**
	 * すべて削除
	 */
	public void deleteAll() {
		mContentResolver.delete(PlaceContents.CONTENT_URI, null, null);
	}

	/**
	 * すべて取得
	 * @return
	 */
	public Cursor query() {
		// An unfiltered read sorted by shubetsu_cd then sequence; the caller must close the
		// returned cursor.
		final Cursor cursor = mContentResolver.query(PlaceContents.CONTENT_URI,
				PlaceContents.getColumns(), null, null,
				"shubetsu_cd" + " , " + "sequence");
		return cursor;
	}

	/**
	 * エントリパターンから表示対象のRECORDのCursorを取得(Provider)
	 * @param shubetsuCd
	 * @param entryPattern
	 * @return
	 */
	private Cursor queryByTabIndex(String shubetsuCd, int entryPattern) {
		// display_flg is fixed in the SQL rather than bound, so only rows whose flag equals 1 are
		// returned; entryPattern is bound as text, so 3 becomes "3".
		String where = "shubetsu_cd = ?"
		+ " AND "
		+ "entry_pattern = ?"
		+ " AND "
		+ "display_flg = 1";
		String[] whereArgs = new String[] { shubetsuCd, String.valueOf(entryPattern) };
		final Cursor cursor = mContentResolver.query(PlaceContents.CONTENT_URI,
				PlaceContents.getColumns(), where, whereArgs,
				"sequence");
		return cursor;
	}

	/**
	 * エントリパターン毎に表示対象の店舗コンテンツマスタを取得
	 * @param shubetsuCd
	 * @param entryPattern
	 * @return
	 */
	public PlaceContentsEntity[] getPlaceContentsEntitiesByShow(
			String shubetsuCd, int entryPattern) {
		// Returns null, not an empty array, when no displayed row exists for this code and
		// pattern.
		final Cursor cursor = queryByTabIndex(shubetsuCd, entryPattern);
		final PlaceContentsEntity[] result = getPlaceContentsEntitiesCommon(cursor);
		return result;
	}

	/**
	 * 店舗コンテンツマスタを取得
	 * @param cursor
	 * @return
	 */
	private PlaceContentsEntity[] getPlaceContentsEntitiesCommon(Cursor cursor) {
		PlaceContentsEntity[] result = null;
		// A null or empty cursor leaves the result null; otherwise the do-while reads the row
		// moveToFirst landed on before advancing.
		if (cursor != null && cursor.moveToFirst()) {
			List<PlaceContentsEntity> entities = new LinkedList<PlaceContentsEntity>();
			do {
				PlaceContentsEntity entity = new PlaceContentsEntity(cursor);
				entities.add(entity);
			} while (cursor.moveToNext());
			result = entities.toArray(new PlaceContentsEntity[0]);
		}
		// Closed on both paths, so the caller receives only entities and never this cursor.
		if (cursor != null)
			cursor.close();
		return result;
	}

}
