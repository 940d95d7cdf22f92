/*
 * Reads and writes area rows through a ContentResolver at AreaList.CONTENT_URI, with rows
 * identified by shubetsu_cd plus area_id. Private helpers build parameterised selections, and the
 * public getters hand the resulting Cursor to a converter that builds AreaListEntity objects and
 * then closes it. Rows form a tree through parent_id, where an empty parent_id marks a top-level
 * area. Only the raw query() leaves closing the cursor to its caller.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.AreaListEntity;
import jp.co.solnevan.majibu.ds.provider.AreaList;
import jp.co.solnevan.majibu.util.LogUtil;

public class AreaListDao {

	private final ContentResolver mContentResolver;

	public AreaListDao(final Context context) {
		mContentResolver = context.getContentResolver();
	}

	/**
	 * A null entity is ignored without any provider call.
	 */
	public void insert(final AreaListEntity entity) {
		if (entity == null) {
			return;
		}
		ContentValues values = entity.getContentValues();
		mContentResolver.insert(AreaList.CONTENT_URI, values);
	}

	/**
	 * Returns the row count the provider reports as inserted.
	 */
	public int bulkInsert(final ContentValues[] values) {
		return mContentResolver.bulkInsert(AreaList.CONTENT_URI, values);
	}

	/**
	 * Matches on the composite key shubetsu_cd plus area_id. It returns 0 for a null entity or
	 * when no row has that key, and in that case nothing is inserted.
	 */
	public int update(final AreaListEntity entity) {
		if (entity == null) {
			return 0;
		}
		ContentValues values = entity.getContentValues();
		String selection = "shubetsu_cd = ? AND area_id = ?";
		String[] selectionArgs = new String[]{entity.getShubetsuCd(), entity.getAreaId()};
		return mContentResolver.update(AreaList.CONTENT_URI, values, selection, selectionArgs);
	}

	public void deleteAll() {
		// A null selection deletes every row, and the count is only logged.
		final int number = mContentResolver.delete(AreaList.CONTENT_URI, null, null);
		LogUtil.e("", "deleteAll" + number);
	}

	/**
	 * Ordered by shubetsu_cd and then sequence. The caller owns the returned cursor and must close
	 * it.
	 */
	public Cursor query() {
		String sortOrder = "shubetsu_cd , sequence";
		return mContentResolver.query(AreaList.CONTENT_URI, AreaList.getColumns(), null, null, sortOrder);
	}

	private Cursor queryByShubetsuCd(final String shubetsuCd) {
		String selection = "shubetsu_cd = ?";
		String[] selectionArgs = new String[]{shubetsuCd};
		String sortOrder = "sequence";
		return mContentResolver.query(AreaList.CONTENT_URI, AreaList.getColumns(), selection, selectionArgs, sortOrder);
	}

	private Cursor queryParentIdByShubetsuCd(final String shubetsuCd) {
		// Top-level areas are rows whose parent_id equals the empty string, and they are listed in
		// sequence order.
		String selection = "shubetsu_cd = ? AND parent_id = ''";
		String[] selectionArgs = new String[]{shubetsuCd};
		String sortOrder = "sequence";
		return mContentResolver.query(AreaList.CONTENT_URI, AreaList.getColumns(), selection, selectionArgs, sortOrder);
	}

	private Cursor queryByAreaId(final String shubetsuCd, final String areaId) {
		String selection = "shubetsu_cd = ? AND area_id = ?";
		String[] selectionArgs = new String[]{shubetsuCd, areaId};
		// No ordering is given, because getAreaListEntityByAreaId reads only the first row.
		String sortOrder = null;
		return mContentResolver.query(AreaList.CONTENT_URI, AreaList.getColumns(), selection, selectionArgs, sortOrder);
	}

	private Cursor queryByParentId(final String shubetsuCd, final String parent_id) {
		String selection = "shubetsu_cd = ? AND parent_id = ?";
		String[] selectionArgs = new String[]{shubetsuCd, parent_id};
		String sortOrder = "sequence";
		return mContentResolver.query(AreaList.CONTENT_URI, AreaList.getColumns(), selection, selectionArgs, sortOrder);
	}

	public AreaListEntity[] getAreaListEntityByShubetsuCd(final String shubetsuCd) {
		Cursor cursor = queryByShubetsuCd(shubetsuCd);

		return getAreaListEntitiesCommon(cursor);
	}

	public AreaListEntity[] getParentListEntityByShubetsuCd(final String shubetsuCd) {
		Cursor cursor = queryParentIdByShubetsuCd(shubetsuCd);

		return getAreaListEntitiesCommon(cursor);
	}

	/**
	 * Returns the first matching row or null when none match, and closes the cursor either way.
	 */
	public AreaListEntity getAreaListEntityByAreaId(final String shubetsuCd, final String areaId) {
		Cursor cursor = queryByAreaId(shubetsuCd, areaId);

		AreaListEntity entity = null;
		if (cursor != null && cursor.moveToFirst()) {
			entity = new AreaListEntity(cursor);
		}

		if (cursor != null) {
			cursor.close();
		}

		return entity;
	}

	/**
	 * Overload that narrows the result to the children of parent_id, in sequence order.
	 */
	public AreaListEntity[] getAreaListEntityByShubetsuCd(final String shubetsuCd, final String parent_id) {
		Cursor cursor = queryByParentId(shubetsuCd, parent_id);

		return getAreaListEntitiesCommon(cursor);
	}

	/**
	 * Returns null, not an empty array, when the cursor is null or has no rows, so callers must
	 * null-check. A cursor with n rows becomes an n-element array in cursor order.
	 */
	private AreaListEntity[] getAreaListEntitiesCommon(Cursor cursor) {
		AreaListEntity[] entities = null;
		if (cursor != null && cursor.moveToFirst()) {
			List<AreaListEntity> list = new LinkedList<>();
			do {
				list.add(new AreaListEntity(cursor));
			} while (cursor.moveToNext());
			entities = list.toArray(new AreaListEntity[0]);
		}

		if (cursor != null) {
			cursor.close();
		}

		return entities;
	}

}
