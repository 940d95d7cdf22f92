package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.SdsNotificationsEntity;
import jp.co.solnevan.majibu.ds.provider.SdsNotifications;
import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * SDS通知情報用DAO
 */
public final class SdsNotificationsDao {

	/**
	 * {@link ContentResolver}
	 */
	private final ContentResolver mContentResolver;

	/** 重要度：弱 */
	public static final int IMPORTANCE_WEAK = 1;

	/** 重要度：標準 */
	public static final int IMPORTANCE_NORMAL = 2;

	/** 重要度：強 */
	public static final int IMPORTANCE_STRONG = 3;

	/** 重要度：超強 */
	public static final int IMPORTANCE_SUPER_STRONG = 4;

	/** 未読・既読フラグ 未読 0 */
	public static final int FLAG_UNREAD = 0;

	/** 未読・既読フラグ 既読 1 */
	public static final int FLAG_READ = 1;

	/**
	 * コンストラクタ<br>
	 * 
	 * @param context
	 */
	public SdsNotificationsDao(Context context) {
		mContentResolver = context.getContentResolver();
	}

	/**
	 * 存在するデータを更新、存在しないデータを追加する<br>
	 * 
	 * @param notificationNo 通知No
	 * @param category カテゴリ
	 * @param title タイトル
	 * @param content 本文
	 * @param notificationDate 通知日
	 * @param importance 重要度
	 * @param memberType 会員種別
	 * @param shubetsuCd 種別コード
	 * @param birthdayFrom 誕生日(開始)
	 * @param birthdayTo 誕生日(終了)
	 */
	public void insertOrUpdate(int notificationNo, String category, String title, String content, String notificationDate, int importance, String memberType, String shubetsuCd, String birthdayFrom, String birthdayTo) {
		// 存在確認
		try (Cursor cursor = queryByNotificationNo(notificationNo);) {
			// With no cursor the row counts as missing. Whether the row exists is decided by
			// notification_no alone.
			if (cursor == null || cursor.getCount() == 0) {
				// 存在しない場合追加
				insert(notificationNo, category, title, content, notificationDate, importance, memberType, shubetsuCd, birthdayFrom, birthdayTo);
			} else {
				// 存在する場合は更新
				update(notificationNo, category, title, content, notificationDate, importance, memberType, shubetsuCd, birthdayFrom, birthdayTo);
			}
		}
	}

	/**
	 * 新たにデータを追加する<br>
	 * 
	 * @param notificationNo 通知No
	 * @param category カテゴリ
	 * @param title タイトル
	 * @param content 本文
	 * @param notificationDate 通知日
	 * @param importance 重要度
	 * @param memberType 会員種別
	 * @param shubetsuCd 種別コード
	 * @param birthdayFrom 誕生日(開始)
	 * @param birthdayTo 誕生日(終了)
	 */
	public void insert(int notificationNo, String category, String title, String content, String notificationDate, int importance, String memberType, String shubetsuCd, String birthdayFrom, String birthdayTo) {

		ContentValues values = new ContentValues();
		values.put("notification_no", notificationNo);
		values.put("category", category);
		values.put("title", title);
		values.put("content", content);
		values.put("notification_date", notificationDate);
		values.put("importance", importance);
		// Every new row starts unread. The flag is stored as the string form of FLAG_UNREAD.
		values.put("already_read", String.valueOf(FLAG_UNREAD));
		values.put("member_type", memberType);
		values.put("shubetsu_cd", shubetsuCd);
		values.put("birthday_from", birthdayFrom);
		values.put("birthday_to", birthdayTo);

		mContentResolver.insert(SdsNotifications.CONTENT_URI, values);
	}

	/**
	 * 対象データを更新する<br>
	 * 
	 * @param notificationNo 通知No
	 * @param category カテゴリ
	 * @param title タイトル
	 * @param content 本文
	 * @param notificationDate 通知日
	 * @param importance 重要度
	 * @param memberType 会員種別
	 * @param shubetsuCd 種別コード
	 * @param birthdayFrom 誕生日(開始)
	 * @param birthdayTo 誕生日(終了)
	 * 
	 * @return 更新件数
	 */
	public int update(int notificationNo, String category, String title, String content, String notificationDate, int importance, String memberType, String shubetsuCd, String birthdayFrom,
			String birthdayTo) {

		// already_read is not among these values, so refreshing a notification keeps its read
		// state. notification_no serves only as the key.
		ContentValues values = new ContentValues();
		values.put("category", category);
		values.put("title", title);
		values.put("content", content);
		values.put("notification_date", notificationDate);
		values.put("importance", importance);
		values.put("member_type", memberType);
		values.put("shubetsu_cd", shubetsuCd);
		values.put("birthday_from", birthdayFrom);
		values.put("birthday_to", birthdayTo);

		return mContentResolver.update(SdsNotifications.CONTENT_URI, values, "notification_no = ?", new String[] { String.valueOf(notificationNo) });
	}

	/**
	 * データの既読・未読フラグを更新する<br>
	 * 
	 * @param notificationNo 通知No
	 * 
	 * @return 更新件数
	 */
	public int updateAlreadyRead(int notificationNo) {
		ContentValues values = new ContentValues();

		values.put("already_read", String.valueOf(FLAG_READ));

		// Only the read flag changes. Returns 0 when no row has that notification number.
		return mContentResolver.update(SdsNotifications.CONTENT_URI, values, "notification_no = ?", new String[] { String.valueOf(notificationNo) });
	}

	/**
	 * 指定した通知Noの通知データを除いて削除する<br>
	 * 
	 * @param notificationNo 削除しない通知No
	 */
	public void deleteByNotificationNo(List<String> notificationNo) {
		// 引数チェック
		if (notificationNo == null || notificationNo.isEmpty()) {
			// A null or empty keep-list returns without deleting anything; it does not clear the
			// table.
			return;
		}
		// 通知Noを連結
		StringBuilder numbers = new StringBuilder();
		for (int i = 0; i < notificationNo.size(); i++) {
			numbers.append("?").append(",");
		}
		// For three numbers the builder holds "?,?,?," and the substring drops the trailing comma,
		// giving "NOT IN (?,?,?)". Each list entry binds to one placeholder in order.
		String where = "notification_no NOT IN (" + numbers.toString().substring(0, numbers.length() - 1) + ")";

		mContentResolver.delete(SdsNotifications.CONTENT_URI, where, notificationNo.toArray(new String[0]));
	}

	/**
	 * すべて削除する<br>
	 */
	public void deleteAll() {
		mContentResolver.delete(SdsNotifications.CONTENT_URI, null, null);
	}

	/**
	 * {@link SdsNotifications}のカーソルを取得する<br>
	 * 
	 * @return {@link SdsNotifications}のカーソル
	 */
	public Cursor query() {
		return mContentResolver.query(SdsNotifications.CONTENT_URI, SdsNotifications.getColumns(), null, null, null);
	}

	/**
	 * 重要度を条件に検索したカーソルを取得<br>
	 * 
	 * @param importance 表示条件の重要度
	 * 
	 * @return {@link SdsNotifications}のカーソル
	 */
	private Cursor queryByImportance(int importance) {
		// Sorted newest first by notification_date, so the single-entity getters return the row
		// with the greatest date.
		return mContentResolver.query(SdsNotifications.CONTENT_URI, SdsNotifications.getColumns(), "importance = ? ", new String[] { String.valueOf(importance) },
				"notification_date DESC");
	}

	/**
	 * 未読データを重要度を条件に検索したカーソルを取得<br>
	 * 
	 * @param importance 表示条件の重要度
	 * 
	 * @return {@link SdsNotifications}のカーソル
	 */
	private Cursor queryNotReadByImportance(int importance) {
		return mContentResolver.query(SdsNotifications.CONTENT_URI, SdsNotifications.getColumns(), "already_read = ? and importance = ? ",
				new String[] { String.valueOf(FLAG_UNREAD), String.valueOf(importance) }, "notification_date DESC");
	}

	/**
	 * 通知Noを条件にデータを検索したカーソルを取得<br>
	 * 
	 * @param notificaionNo 表示条件の通知No
	 * 
	 * @return {@link SdsNotifications}のカーソル
	 */
	private Cursor queryByNotificationNo(int notificaionNo) {
		return mContentResolver.query(SdsNotifications.CONTENT_URI, SdsNotifications.getColumns(), "notification_no = ?", new String[] { String.valueOf(notificaionNo) },
				null);
	}

	/**
	 * 通知Noを条件にデータを検索しEntityを取得する<br>
	 * 
	 * @param notificationNo 通知No
	 * 
	 * @return SdsNotificationsEntity
	 */
	public SdsNotificationsEntity getEntityByNotificationNo(int notificationNo) {
		SdsNotificationsEntity result = null;

		Cursor cursor = queryByNotificationNo(notificationNo);
		if (cursor != null && cursor.moveToFirst()) {
			result = new SdsNotificationsEntity(cursor);
		}

		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 重要度を条件にデータを検索しEntityを取得する<br>
	 * 
	 * @param importance 重要度
	 * 
	 * @return SdsNotificationsEntity
	 */
	public SdsNotificationsEntity getEntityByImportance(int importance) {
		SdsNotificationsEntity result = null;

		Cursor cursor = queryByImportance(importance);
		if (cursor != null && cursor.moveToFirst()) {
			result = new SdsNotificationsEntity(cursor);
		}

		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 重要度が標準を条件にデータを検索し、表示可能なお知らせを取得する<br>
	 * 
	 * @param context アプリケーションコンテキスト
	 * 
	 * @return SdsNotificationsEntity
	 */
	public SdsNotificationsEntity[] getNormalSdsByDisplayCondition(Context context) {
		SdsNotificationsEntity[] result = null;

		Cursor cursor = queryByImportance(IMPORTANCE_NORMAL);
		if (cursor != null && cursor.moveToFirst()) {
			List<SdsNotificationsEntity> entityList = new LinkedList<>();
			do {
				SdsNotificationsEntity entity = new SdsNotificationsEntity(cursor);
				if (MajibuUtils.checkSdsCondition(context, entity.getMemberType(), entity.getShubetsuCd(), entity.getBirthdayFrom(), entity.getBirthdayTo())) {
					entityList.add(entity);
				}

			} while (cursor.moveToNext());
			// Returns null when no normal-importance row exists at all. When rows exist but none
			// pass checkSdsCondition, it returns an empty array instead.
			result = entityList.toArray(new SdsNotificationsEntity[0]);
		}

		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 重要度が標準を条件にデータを検索し、表示可能なお知らせ件数を取得する<br>
	 * 
	 * @param context アプリケーションコンテキスト
	 * @return お知らせ件数
	 */
	public int getNormalSdsCountByDisplayCondition(Context context) {
		int result = 0;

		// Counts only rows that pass checkSdsCondition, whether read or unread.
		Cursor cursor = queryByImportance(IMPORTANCE_NORMAL);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				SdsNotificationsEntity entity = new SdsNotificationsEntity(cursor);
				if (MajibuUtils.checkSdsCondition(context, entity.getMemberType(), entity.getShubetsuCd(), entity.getBirthdayFrom(), entity.getBirthdayTo())) {
					result++;
				}

			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 重要度が標準を条件にデータを検索し、未読の表示可能なお知らせ件数を取得する<br>
	 * 
	 * @param context アプリケーションコンテキスト
	 * 
	 * @return 未読お知らせ件数
	 */
	public int getNotReadNormalSdsCountByDisplayCondition(Context context) {
		int result = 0;

		// Same as the count above, but limited to unread rows.
		Cursor cursor = queryNotReadByImportance(IMPORTANCE_NORMAL);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				SdsNotificationsEntity entity = new SdsNotificationsEntity(cursor);
				if (MajibuUtils.checkSdsCondition(context, entity.getMemberType(), entity.getShubetsuCd(), entity.getBirthdayFrom(), entity.getBirthdayTo())) {
					result++;
				}

			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 未読データを重要度を条件に検索しEntityを取得する<br>
	 * 
	 * @param importance 重要度
	 * 
	 * @return SdsNotificationsEntity
	 */
	public SdsNotificationsEntity getNotReadEntityByImportance(int importance) {
		SdsNotificationsEntity result = null;

		Cursor cursor = queryNotReadByImportance(importance);
		if (cursor != null && cursor.moveToFirst()) {
			result = new SdsNotificationsEntity(cursor);
		}

		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 重要度を条件にデータを検索しデータ件数を取得する<br>
	 * 
	 * @param importance 重要度
	 * 
	 * @return データ件数
	 */
	public int getDataCntByImportance(int importance) {
		int dataCnt = 0;

		Cursor cursor = queryByImportance(importance);

		// Counts every row of this importance, read or unread, without the display check. A null
		// cursor yields 0.
		if (cursor != null) {
			dataCnt = cursor.getCount();
			cursor.close();
		}

		return dataCnt;
	}

}
