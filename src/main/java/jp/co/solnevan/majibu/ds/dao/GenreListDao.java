/*
 * Stores genre rows through a ContentResolver at GenreList.CONTENT_URI and reads them by type, or
 * by type plus genre_id, in sequence order. The list getter always returns a list, possibly empty,
 * while the single getter returns the first match or null. Both converters close the cursor they
 * receive, so only query() leaves a cursor for its caller to close.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.GenreListEntity;
import jp.co.solnevan.majibu.ds.provider.GenreList;

/**
 * ジャンル一覧を扱うDaoクラスです。
 *
 */
public class GenreListDao {

	private final ContentResolver mContentResolver;

	public GenreListDao(final Context context) {
		mContentResolver = context.getContentResolver();
	}

	/**
	 * ジャンルを挿入する
	 */
	public void insert(final GenreListEntity entity) {
		if (entity == null) {
			return;
		}
		ContentValues values = entity.getContentValues();
		mContentResolver.insert(GenreList.CONTENT_URI, values);
	}

	/**
	 * 複数のジャンルを挿入する
	 */
	public int bulkInsert(final ContentValues[] values) {
		// Returns the row count the provider reports as inserted.
		return mContentResolver.bulkInsert(GenreList.CONTENT_URI, values);
	}

	/**
	 * 全ジャンルを削除する
	 */
	public void deleteAll() {
		mContentResolver.delete(GenreList.CONTENT_URI, null, null);
	}

	/**
	 * 全ジャンルを取得する
	 */
	public Cursor query() {
		// The caller must close the returned cursor.
		String sortOrder = "sequence";
		return mContentResolver.query(GenreList.CONTENT_URI, GenreList.getColumns(), null, null, sortOrder);
	}

	/**
	 * 指定のタイプのジャンルリストを取得する
	 */
	public List<GenreListEntity> getGenreListByShubetsuCd(final String shubetsuCd) {
		// Never null: a type with no genres yields an empty list, so callers can iterate without a
		// null check.
		Cursor cursor = queryByShubetsuCd(shubetsuCd);
		return getGenreListEntitiesCommon(cursor);
	}

	/**
	 * 指定タイプ＆指定ジャンルIDに一致するジャンル情報を取得する
	 */
	public GenreListEntity getGenreListByShubetsuCdAndGenreId(final String shubetsuCd, final int genreId) {
		// The int is turned into its decimal string, e.g. 12 becomes "12", and passed to the same
		// query as the String overload.
		Cursor cursor = queryByShubetsuCdAndGenreId(shubetsuCd, String.valueOf(genreId));
		return getGenreListEntityCommon(cursor);
	}


	public GenreListEntity getGenreListByShubetsuCdAndGenreId(final String shubetsuCd, final String genreId) {
		Cursor cursor = queryByShubetsuCdAndGenreId(shubetsuCd, genreId);
		return getGenreListEntityCommon(cursor);
	}


	private Cursor queryByShubetsuCd(final String shubetsuCd) {
		String selection  = "shubetsu_cd = ? ";
		String[] selectionArgs = new String[]{shubetsuCd};
		String sortOrder = "sequence ASC ";
		return mContentResolver.query(GenreList.CONTENT_URI, GenreList.getColumns(), selection, selectionArgs, sortOrder);
	}

	private Cursor queryByShubetsuCdAndGenreId(final String shubetsuCd, final String genreId) {
		String selection  = "shubetsu_cd = ? AND genre_id = ? ";
		String[] selectionArgs = new String[]{shubetsuCd, genreId};
		// Sequence order decides which row getGenreListEntityCommon keeps if several share the
		// key, since it reads only the first.
		String sortOrder = "sequence ASC ";
		return mContentResolver.query(GenreList.CONTENT_URI, GenreList.getColumns(), selection, selectionArgs, sortOrder);
	}

	private List<GenreListEntity> getGenreListEntitiesCommon(Cursor cursor) {
		// An ArrayList is created up front, so every path returns a list in cursor order.
		List<GenreListEntity> list = new ArrayList<>(); // 結果

		// カーソルが正しく取得できているか判定
        if (cursor != null && cursor.moveToFirst()) {
        		do {
        			list.add(new GenreListEntity(cursor));
        		}while(cursor.moveToNext());
        }

	   	// カーソルを閉じる
        if (cursor != null) {
	    	cursor.close();
        }

        return list;
	}

	private GenreListEntity getGenreListEntityCommon(Cursor cursor) {
		GenreListEntity entity = null; // 結果
		if (cursor != null && cursor.moveToFirst()) {
			// Only the first row is converted, and null is returned when the cursor is null or
			// empty.
			entity = new GenreListEntity(cursor);
		}

		// カーソルを閉じる
        if (cursor != null) {
	    	cursor.close();
        }

        return entity;
	}

}
