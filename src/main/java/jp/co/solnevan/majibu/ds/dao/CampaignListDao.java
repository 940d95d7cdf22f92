/*
 * Stores and reads campaign rows through a ContentResolver at CampaignList.CONTENT_URI. Two
 * getters select the campaigns active at a moment: the caller passes a yyyymmddhhmmss string, and
 * the query keeps rows whose status matches and whose validity window contains that value, ordered
 * by sequence. Results pass through getCampaignListEntitiesCommon, which builds the entities and
 * closes the cursor.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.CampaignListEntity;
import jp.co.solnevan.majibu.ds.provider.CampaignList;
import jp.co.solnevan.majibu.util.LogUtil;

/**
 * キャンペーン一覧Dao
 */
public final class CampaignListDao {
	private static final String TAG = "CampaignListDao";

	private final ContentResolver mContentResolver;

	public CampaignListDao(final Context context) {
		mContentResolver = context.getContentResolver();
	}

	public void insert(final CampaignListEntity entity) {
		if (entity == null) {
			return;
		}
		final ContentValues values = entity.getContentValues();
		mContentResolver.insert(CampaignList.CONTENT_URI, values);
	}

	public int bulkInsert(final ContentValues[] values) {
		return mContentResolver.bulkInsert(CampaignList.CONTENT_URI, values);
	}

	/**
	 * Matches on campaign_id alone. It returns 0 for a null entity or when no row has that id.
	 */
	public int update(final CampaignListEntity entity) {
		if (entity == null) {
			return 0;
		}
		final ContentValues values = entity.getContentValues();
		final String selection = "campaign_id = ?";
		final String[] selectionArgs = new String[] { entity.getCampaignId() };
		return mContentResolver.update(CampaignList.CONTENT_URI, values,
				selection, selectionArgs);
	}

	public void deleteAll() {
		// A null selection removes every campaign, and the count is only logged.
		final int numner = mContentResolver.delete(CampaignList.CONTENT_URI, null, null);
		LogUtil.e("", "compadeleteAll : " + numner);
	}

	/**
	 * The caller must close the returned cursor.
	 */
	public Cursor query() {
		return mContentResolver.query(CampaignList.CONTENT_URI,
				CampaignList.getColumns(), null, null, "sequence");
	}

	private Cursor queryForMajiTop(String yyyymmddhhmmss) {
		LogUtil.d(TAG,"現在日時: " + yyyymmddhhmmss);

		// Both bounds are inclusive, so a campaign whose end value equals the argument still
		// matches. The values are compared as stored, so start, end and argument need one
		// fixed-width format, such as 14 digits each, for the ordering to hold.
		final String selection = "status = ? AND " +
				"valid_term_start_date <= ? AND " +
				"valid_term_end_date >= ?";
		// Status 1 here, against 2 in queryForMajiTopSpacialBanner, is the only difference between
		// the two queries.
		final String[] selectionArgs = new String[] {String.valueOf(1),
				yyyymmddhhmmss,
				yyyymmddhhmmss};

		return mContentResolver.query(CampaignList.CONTENT_URI,
				CampaignList.getColumns(), selection, selectionArgs,
				"sequence");
	}

	private Cursor queryForMajiTopSpacialBanner(String yyyymmddhhmmss) {
		LogUtil.d(TAG,"現在日時: " + yyyymmddhhmmss);

		final String selection = "status = ? AND " +
				"valid_term_start_date <= ? AND " +
				"valid_term_end_date >= ?";
		final String[] selectionArgs = new String[] {String.valueOf(2),
				yyyymmddhhmmss,
				yyyymmddhhmmss};

		return mContentResolver.query(CampaignList.CONTENT_URI,
				CampaignList.getColumns(), selection, selectionArgs,
				"sequence");
	}


	/**
	 * まじトップのバナー表示用キャンペーン
	 */
	public CampaignListEntity[] getCampaignListEntityForMajiTop(String yyyymmddhhmmss) {
		final Cursor cursor = queryForMajiTop(yyyymmddhhmmss);
		return getCampaignListEntitiesCommon(cursor);
	}

	/**
	 * スペシャルバナー表示用キャンペーン
	 */
	public CampaignListEntity[] getSpacialCampaignListEntityForMajiTop(String yyyymmddhhmmss) {
		final Cursor cursor = queryForMajiTopSpacialBanner(yyyymmddhhmmss);
		return getCampaignListEntitiesCommon(cursor);
	}

	/**
	 * Returns null rather than an empty array when no campaign matches, and closes the cursor in
	 * every path.
	 */
	private CampaignListEntity[] getCampaignListEntitiesCommon(Cursor cursor) {
		CampaignListEntity[] entities = null;
		if (cursor != null && cursor.moveToFirst()) {
			final List<CampaignListEntity> list = new LinkedList<>();
			do {
				list.add(new CampaignListEntity(cursor));
			} while (cursor.moveToNext());
			entities = list.toArray(new CampaignListEntity[]{});
		}

		if (cursor != null) {
			cursor.close();
		}

		return entities;
	}
}
