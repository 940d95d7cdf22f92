/*
 * Keeps a per-coupon usage history through a ContentResolver at CouponHistory.CONTENT_URI, with
 * each row identified by shubetsu_cd plus coupon_id. Writes go through insert, update or
 * insertOrUpdate, which first checks whether the key exists. Reads filter by type, main-coupon
 * flag, coupon or place, and history lists come newest last_use_date first. Every getter converts
 * its cursor with getCouponHistoryEntitiesCommon, which closes it, so only query() leaves a cursor
 * for the caller to close.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.CouponHistoryEntity;
import jp.co.solnevan.majibu.ds.provider.CouponHistory;

public class CouponHistoryDao {

	private final ContentResolver mContentResolver;

	public CouponHistoryDao(final Context context) {
		mContentResolver = context.getContentResolver();
	}

	public void insert(final CouponHistoryEntity entity) {
		if (entity == null) {
			return;
		}
		ContentValues values = entity.getContentValues();
		mContentResolver.insert(CouponHistory.CONTENT_URI, values);
	}

	/**
	 * Matches on the composite key. It returns 0 for a null entity or when no row exists, and does
	 * not insert.
	 */
	public int update(final CouponHistoryEntity entity) {
		if (entity == null) {
			return 0;
		}
		ContentValues values = entity.getContentValues();
		String selection = "shubetsu_cd = ? AND coupon_id = ?";
		String[] selectionArgs = new String[]{entity.getShubetsuCd(), entity.getCouponId()};
		return mContentResolver.update(CouponHistory.CONTENT_URI, values, selection, selectionArgs);
	}

	/**
	 * Deletes the row with the same composite key as update and returns the count removed.
	 */
	public int delete(final CouponHistoryEntity entity) {
		if (entity == null) {
			return 0;
		}

		String selection = "shubetsu_cd = ? AND coupon_id = ?";
		String[] selectionArgs = new String[]{entity.getShubetsuCd(), entity.getCouponId()};
		return mContentResolver.delete(CouponHistory.CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * A null type returns 0 without touching the provider. Otherwise every history row of that
	 * type is removed.
	 */
	public int deleteCouponList(final String shubetsuCd) {
		if (shubetsuCd == null) return 0;
		String selection = "shubetsu_cd = ?";
		String[] selectionArgs = new String[]{shubetsuCd};
		return mContentResolver.delete(CouponHistory.CONTENT_URI, selection, selectionArgs);
	}

	public void insertOrUpdate(final CouponHistoryEntity entity){

		if(entity == null){
			return;
		}

		// try-with-resources closes the lookup cursor, and it accepts a null resource. A null or
		// empty cursor leads to insert and any match to update, so calling this twice with one key
		// leaves one row.
		try(Cursor cursor = queryByCouponId(entity.getShubetsuCd(),entity.getCouponId())){

			if (cursor == null || cursor.getCount() == 0) {
				insert(entity);
			} else {
				update(entity);
			}
		}

	}

	public void deleteAll() {
		mContentResolver.delete(CouponHistory.CONTENT_URI, null, null);
	}

	public Cursor query() {
		// Ordered by type, then place, then coupon, and the caller must close the returned cursor.
		String sortOrder = "shubetsu_cd , place_id , coupon_id";
		return mContentResolver.query(CouponHistory.CONTENT_URI, CouponHistory.getColumns(), null, null, sortOrder);
	}

	private Cursor queryMainCouponByShubetsuCd(final String shubetsuCd) {
		// coupon_shubetsu_flg "1" picks the main coupons, most recently used first.
		String selection = "shubetsu_cd = ? AND coupon_shubetsu_flg = ? ";
		String[] selectionArgs = new String[]{shubetsuCd, String.valueOf(1)};
		String sortOrder = "last_use_date DESC ";
		return mContentResolver.query(CouponHistory.CONTENT_URI, CouponHistory.getColumns(), selection, selectionArgs, sortOrder);
	}

	private Cursor queryAllCouponByShubetsuCd(final String shubetsuCd) {
		String selection = "shubetsu_cd = ? ";
		String[] selectionArgs = new String[]{shubetsuCd};
		String sortOrder = "last_use_date DESC ";
		return mContentResolver.query(CouponHistory.CONTENT_URI, CouponHistory.getColumns(), selection, selectionArgs, sortOrder);
	}

	/**
	 * Shared by insertOrUpdate's existence check and getCouponHistoryEntitiesByCouponId.
	 */
	private Cursor queryByCouponId(final String shubetsuCd, final String couponId){
		String selection = "shubetsu_cd = ? AND coupon_id = ? ";
		String[] selectionArgs = new String[]{shubetsuCd, couponId};
		String sortOrder = null;
		return mContentResolver.query(CouponHistory.CONTENT_URI, CouponHistory.getColumns(), selection, selectionArgs, sortOrder);
	}

	private Cursor queryByPlaceId(final String shubetsuCd, final String placeId) {
		String selection = "shubetsu_cd = ? AND place_id = ? ";
		String[] selectionArgs = new String[]{shubetsuCd, placeId};
		String sortOrder = null;
		return mContentResolver.query(CouponHistory.CONTENT_URI, CouponHistory.getColumns(), selection, selectionArgs, sortOrder);
	}


	/**
	 * 指定タイプのメインクーポン履歴を取得する
	 */
	public CouponHistoryEntity[] getMainCouponHistoryEntitiesByShubetsuCd(final String shubetsuCd) {
		Cursor cursor = queryMainCouponByShubetsuCd(shubetsuCd);

		return getCouponHistoryEntitiesCommon(cursor);
	}

	/**
	 * 指定タイプのクーポン履歴を取得する
	 */
	public CouponHistoryEntity[] getAllCouponHistoryEntitiesByShubetsuCd(final String shubetsuCd) {
		Cursor cursor = queryAllCouponByShubetsuCd(shubetsuCd);

		return getCouponHistoryEntitiesCommon(cursor);
	}

	/**
	 * 指定のクーポン履歴を取得する
	 */
	public CouponHistoryEntity[] getCouponHistoryEntitiesByCouponId(final String shubetsuCd, final String couponId){
		// Returns an array despite the key lookup. It is null when no row matches.
		Cursor cursor = queryByCouponId(shubetsuCd, couponId);
		return getCouponHistoryEntitiesCommon(cursor);
	}

	/**
	 * 指定の取扱店に紐づいているクーポン履歴を取得する
	 */
	public CouponHistoryEntity[] getCouponHistoryEntitiesByPlaceId(final String shubetsuCd, final String placeId) {
		Cursor cursor = queryByPlaceId(shubetsuCd, placeId);
		return getCouponHistoryEntitiesCommon(cursor);
	}

	/**
	 * Returns null, not an empty array, when the cursor is null or empty, and closes the cursor in
	 * both paths.
	 */
	private CouponHistoryEntity[] getCouponHistoryEntitiesCommon(Cursor cursor) {
		CouponHistoryEntity[] entities = null;
		if (cursor != null && cursor.moveToFirst()) {
			List<CouponHistoryEntity> list = new LinkedList<>();
			do {
				list.add(new CouponHistoryEntity(cursor));
			} while (cursor.moveToNext());
			entities = list.toArray(new CouponHistoryEntity[0]);
		}

		if (cursor != null) {
			cursor.close();
		}

		return entities;
	}
}
