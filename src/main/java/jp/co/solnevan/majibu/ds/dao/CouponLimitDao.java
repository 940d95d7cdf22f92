/*
 * Stores per-type coupon limit rows through a ContentResolver at CouponLimit.CONTENT_URI and looks
 * one up by shubetsu_cd and entry_pattern. The lookup first asks MajibuUtils for the type's
 * place_contents_index string; when that is empty the requested pattern is replaced by "0". The
 * cursor goes through getCouponLimitEntityCommon, which keeps a single entity and closes the
 * cursor.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.CouponLimitEntity;
import jp.co.solnevan.majibu.ds.provider.CouponLimit;
import jp.co.solnevan.majibu.util.MajibuUtils;

import calvizo.core.util.StringUtil;

public class CouponLimitDao {

	private final ContentResolver mContentResolver;

	public CouponLimitDao(final Context context) {
		mContentResolver = context.getContentResolver();
	}

	public void insert(final CouponLimitEntity entity) {
		if (entity == null) {
			return;
		}
		ContentValues values = entity.getContentValues();
		mContentResolver.insert(CouponLimit.CONTENT_URI, values);
	}

	/**
	 * Returns the row count the provider reports as inserted.
	 */
	public int bulkInsert(final ContentValues[] values) {
		return mContentResolver.bulkInsert(CouponLimit.CONTENT_URI, values);
	}

	public void deleteAll() {
		mContentResolver.delete(CouponLimit.CONTENT_URI, null, null);
	}

	public Cursor query() {
		String sortOrder = "shubetsu_cd";
		return mContentResolver.query(CouponLimit.CONTENT_URI, CouponLimit.getColumns(), null, null, sortOrder);
	}

	private Cursor queryByShubetsuCdAndEntryPattern(final String shubetsuCd, final String entryPattern) {
		String selection = "shubetsu_cd = ? AND entry_pattern = ? ";
		String[] selectionArgs = new String[]{shubetsuCd, entryPattern};
		String sortOrder = "shubetsu_cd";
		return mContentResolver.query(CouponLimit.CONTENT_URI, CouponLimit.getColumns(), selection, selectionArgs, sortOrder);
	}

	/**
	 * Plain lookup by type, fixed to entry pattern 0.
	 */
	public CouponLimitEntity getCouponLimitEntityByShubetsuCd(final String shubetsuCd) {
		return getCouponLimitEntityByShubetsuCdAndEntryPattern(shubetsuCd, String.valueOf(0));
	}

	/**
	 * The int is turned into its decimal string, e.g. 3 becomes "3", before the String overload
	 * runs.
	 */
	public CouponLimitEntity getCouponLimitEntityByShubetsuCdAndEntryPattern(final String shubetsuCd, final int entryPattern) {
		return getCouponLimitEntityByShubetsuCdAndEntryPattern(shubetsuCd, String.valueOf(entryPattern));
	}

	public CouponLimitEntity getCouponLimitEntityByShubetsuCdAndEntryPattern(final String shubetsuCd, final String entryPattern) {
		String ep = entryPattern;

		// When this per-type string is empty the caller's pattern is ignored. For example, pattern
		// "2" queries "2" when the string is non-empty and "0" when it is empty.
		String flg = MajibuUtils.getMajiStrings(shubetsuCd, "place_contents_index");
		if (StringUtil.isEmpty(flg)) {
			ep = String.valueOf(0);
		}

		Cursor cursor = queryByShubetsuCdAndEntryPattern(shubetsuCd, ep);

		return getCouponLimitEntityCommon(cursor);
	}

	/**
	 * Walks every row and overwrites entity each time, so the last row returned wins. It returns
	 * null when the cursor is null or empty.
	 */
	private CouponLimitEntity getCouponLimitEntityCommon(Cursor cursor) {
		CouponLimitEntity entity = null;
		if (cursor != null && cursor.moveToFirst()) {
			do {
				entity = new CouponLimitEntity(cursor);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return entity;
	}

	/**
	 * Array form: null when there are no rows, otherwise one entity per row in cursor order. The
	 * cursor is closed either way.
	 */
	private CouponLimitEntity[] getCouponLimitEntityListCommon(Cursor cursor) {
		CouponLimitEntity[] entities = null; // 結果

		// カーソルが正しく取得できているか判定
        if(cursor != null && cursor.moveToFirst()) {
        		// クーポン上限情報を格納するリストを生成
        		List<CouponLimitEntity> list = new LinkedList<CouponLimitEntity>();
        		do {
        			// クーポン上限情報を１つずつリストに格納
        			list.add(new CouponLimitEntity(cursor));
        		} while(cursor.moveToNext());

        		// リストをクーポン上限情報配列に格納
        		entities = list.toArray(new CouponLimitEntity[0]);
        }

        if (cursor != null) {
		  	cursor.close();	// カーソルを閉じる
        }

        return entities;
	}


}
