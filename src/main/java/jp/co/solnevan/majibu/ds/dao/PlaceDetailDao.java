/*
 * Reads and writes place detail rows through the platform ContentResolver at
 * PlaceDetail.CONTENT_URI, converting between rows and PlaceDetailEntity objects. Writes take
 * their column values from the entity's ContentValues, and updates find the target row by its
 * shubetsu code and place id together. Each public getter pairs a private query method with
 * getPlaceDetailEntitiesCommon: the query method builds a "?"-placeholder selection, its arguments
 * and a sort order, and the common method walks the cursor into an entity array and closes it.
 * Apart from query(), every selection here keeps only rows whose delete_flg is "0".
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.provider.PlaceDetail;

import calvizo.core.util.StringUtil;

/**
 * 店舗詳細情報用DAO
 */
public class PlaceDetailDao {
	/**
	 * Read only by queryByMajiSeason, which uses it to load the date pattern string resource.
	 */
	private Context mContext;
	/**
	 * {@link ContentResolver}
	 */
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 */
	public PlaceDetailDao(final Context context) {
		mContext = context;
		// The resolver is fetched once here and shared by every read and write in this DAO.
		mContentResolver = context.getContentResolver();
	}


	/**
	 * 1件インサートする<br>
	 * 
	 * @param placeDetailEntity PlaceDetailEntityクラス
	 */
	public void insert(final PlaceDetailEntity placeDetailEntity) {
		// A null entity is silently ignored, so nothing is inserted and the caller gets no signal.
		if(placeDetailEntity == null) {
			return;
		}
		final ContentValues cvs = placeDetailEntity.getContentValues();

		// The returned row Uri is discarded, so callers cannot tell whether the insert took place.
		mContentResolver.insert(PlaceDetail.CONTENT_URI, cvs);
	}

	/**
	 * 多件インサートする<br>
	 * 
	 * @param contentValues ContentValuesクラス
	 * 
	 * @return 対象行数
	 */
	public int bulkInsert(final ContentValues[] contentValues) {
		// Passes the array straight to the provider and returns the provider's count of inserted
		// rows.
		return mContentResolver.bulkInsert(PlaceDetail.CONTENT_URI, contentValues);
	}

	/**
	 * 1件アップデートする<br>
	 * 
	 * @param placeDetailEntity PlaceDetailEntityクラス
	 * 
	 * @return 更新件数
	 */
	public int update(final PlaceDetailEntity placeDetailEntity) {
		// Returning 0 for a null entity makes it look the same as an update that matched no row.
		if(placeDetailEntity == null) {
			return 0;
		}

		final ContentValues cvs = placeDetailEntity.getContentValues();

		// Every column in the entity's values is written to the rows that share both its shubetsu
		// code and its place id. A count of 0 means no such row exists; the method does not insert
		// one.
		return mContentResolver.update(
			PlaceDetail.CONTENT_URI,
			cvs,
			"shubetsu_cd = ? AND place_id = ?",
			new String[]{placeDetailEntity.getShubetsuCd(), placeDetailEntity.getPlaceId()}
		);
	}

	/**
	 * すべて削除する<br>
	 */
	public void deleteAll() {
		// Null selection and arguments make the provider delete every row, including rows with
		// delete_flg set.
		mContentResolver.delete(PlaceDetail.CONTENT_URI, null, null);
	}


	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * 
	 * @return PlaceDetailカーソル
	 */
	public Cursor query() {
		// Unlike the other reads, this has no delete_flg filter. Rows come out sorted by
		// shubetsu_cd first, then by place_id within each code.
		return mContentResolver.query(PlaceDetail.CONTENT_URI, PlaceDetail.getColumns(), null, null, "shubetsu_cd , place_id");
	}

	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * ※delete_flgが未削除(デフォルト)の条件のみ補足
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByAllActivePlace() {
		// The flag is bound as the text "0" (String.valueOf(0)), so only rows not marked deleted
		// are returned, in place_id order.
		return mContentResolver.query(
				PlaceDetail.CONTENT_URI,
				PlaceDetail.getColumns(),
				"delete_flg = ?",
				new String[]{String.valueOf(0)},
				"place_id"
			);
	}


	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * 
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByShubetsuCd(final String shubetsuCd) {
		// The second argument restricts the result to rows not marked deleted.
		return mContentResolver.query(
				PlaceDetail.CONTENT_URI,
				PlaceDetail.getColumns(),
				"shubetsu_cd = ? AND delete_flg = ?",
				new String[]{shubetsuCd, String.valueOf(0)},   // 種別コードと未削除フラグを条件とする
				"place_id"
			);
	}
	
	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * Jシートのために<br>
	 * 施設条件1、郵便番号の順で並べる
	 * @param shubetsuCd 種別コード
	 * 
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByShubetsuCdSortByPostAndShisetsuCond1(final String shubetsuCd) {
		// Matches the same rows as queryByShubetsuCd, but the order sorts by shisetsu_condition_1
		// first and by post_number only inside equal shisetsu_condition_1 values.
		return mContentResolver.query(
				PlaceDetail.CONTENT_URI,
				PlaceDetail.getColumns(),
				"shubetsu_cd = ? AND delete_flg = ?",
				new String[]{shubetsuCd, String.valueOf(0)},   // 種別コードと未削除フラグを条件とする
				"shisetsu_condition_1 , post_number"
			);
	}

	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * @param additionalCondition 追加の条件
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByShubetsuCd(final String shubetsuCd, String additionalCondition) {
		// Builds "shubetsu_cd = ? AND delete_flg = ?". Only two arguments are bound, so the extra
		// condition must carry its values inline rather than as "?" placeholders.
		StringBuilder sb = new StringBuilder();
		sb.append("shubetsu_cd").append(" = ? AND ")
		  .append("delete_flg").append(" = ?");
		
		// A null or empty extra condition leaves just the two base clauses, so the result matches
		// queryByShubetsuCd(String).
		if (!StringUtil.isEmpty(additionalCondition)) {
			sb.append(" AND ").append(additionalCondition);
		}
		
		return mContentResolver.query(
				PlaceDetail.CONTENT_URI,
				PlaceDetail.getColumns(),
				sb.toString(),
				new String[]{shubetsuCd, String.valueOf(0)},   // 種別コードと未削除フラグを条件とする
				"place_id"
			);
	}

	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * ※その他予備項目5を使った条件付で店舗リストを取得します
	 * @param shubetsuCd 種別コード
	 * @param other5 その他予備項目5
	 * 
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByShubetsuCdAndOther5(final String shubetsuCd, final String other5) {
		
		return mContentResolver.query(
				PlaceDetail.CONTENT_URI,
				PlaceDetail.getColumns(),
				"shubetsu_cd = ? AND other5 = ? AND delete_flg = ?",
				new String[]{shubetsuCd, other5, String.valueOf(0)},   
				"place_id"
			);
	}

	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * @param searchWord 検索ワード
	 * @param additionalCondition 追加の条件
	 * 
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByShubetsuCdWithSearchWord(final String shubetsuCd, final String searchWord, String additionalCondition) {
		// Wraps the word in SQL LIKE wildcards for a substring match; for example "cafe" becomes
		// "%cafe%". The "%%" in the pattern is how String.format writes a literal percent sign.
		String searchWordTrim = String.format("%%%s%%", searchWord);
		StringBuilder sb = new StringBuilder();
		sb.append("shubetsu_cd")
			.append(" = ? AND ");
		
		// The extra condition is placed before the delete_flg clause, so any "?" inside it would
		// take the delete flag and search word arguments meant for the later placeholders.
		if (!StringUtil.isEmpty(additionalCondition)) {
			sb.append(additionalCondition).append(" AND ");
		}
		
		// The parentheses keep the three LIKE tests as one OR group, so the shubetsu and
		// delete_flg conditions apply to every match.
		sb.append("delete_flg")
			.append(" = ? AND (")
			.append("shisetsu_name")
			.append(" like ? OR ")
			.append("shisetsu_name_kana")
			.append(" like ? OR ")
			.append("location")
			.append(" like ?)");

		// Arguments follow placeholder order: shubetsu code, "0" for delete_flg, then the same
		// pattern three times for name, kana name and location.
		return mContentResolver.query(PlaceDetail.CONTENT_URI, PlaceDetail.getColumns(),
			sb.toString(),
			new String[]{
				shubetsuCd,
				String.valueOf(0),
				searchWordTrim,
				searchWordTrim,
				searchWordTrim
			}, "place_id");
	}

	/**
	 * カテゴリーコード名直接指定
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * @param categoryColumn カテゴリID
	 * @param value value
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByCategoryWordSortByPostNumber(final String shubetsuCd, final String categoryColumn, final String value) {
		// Like the search-word queries, the value is wrapped as "%value%", so it matches any text
		// in the column that contains it.
		String searchWordTrim = String.format("%%%s%%", value);
		// The column name is joined into the SQL as written rather than bound, so it must be a
		// real column of the table. Only the value goes through a placeholder.
		String query = "shubetsu_cd = ? AND " + categoryColumn + " like ? AND delete_flg = ?";

		return mContentResolver.query(PlaceDetail.CONTENT_URI, PlaceDetail.getColumns(),
			query,
			new String[]{
				shubetsuCd,
				searchWordTrim,
				String.valueOf(0)
			}, "post_number,place_id");
	}

	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * @param todofukenCd 都道府県コード
	 * @param additionalCondtion 追加の検索条件文字列
	 * 
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByTodofukenCd(
		final String shubetsuCd, 
		final String todofukenCd,
		String additionalCondtion
	) {
		// Three placeholders are bound here in order: shubetsu code, prefecture code, "0". Any
		// appended condition must supply its own values inline.
		StringBuilder sb = new StringBuilder();
		sb.append("shubetsu_cd").append(" = ? AND ")
			.append("todofuken_cd").append(" = ? AND ")
			.append("delete_flg").append(" = ?");

		// Null or empty adds nothing, which is the path both two-argument public callers take.
		if (!StringUtil.isEmpty(additionalCondtion)) {
			sb.append(" AND ").append(additionalCondtion);
		}
		
		return mContentResolver.query(
				PlaceDetail.CONTENT_URI,
				PlaceDetail.getColumns(),
				sb.toString(),
				new String[]{shubetsuCd, todofukenCd, String.valueOf(0)},   // 種別コードと都道府県コードを条件とする
				"post_number"
			);
	}

	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * OTHER系タグ指定
	 * ex) その他予備項目2、その他予備項目3、 etc....
	 * @param shubetsuCd 種別コード
	 * @param otherColumnKey カラム項目
	 * @param otherColumnValue カラム内容
	 * @param additionalCondtion 追加の検索条件文字列
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByShubetsuCdAndColumnKey(
		final String shubetsuCd,
		final String otherColumnKey,
		final String otherColumnValue,
		final String additionalCondtion
	) {
		// The key is joined into the SQL as a column name and the value is bound, so the key must
		// name an existing column. Results are ordered by post_number.
		StringBuilder sb = new StringBuilder();
		sb.append("shubetsu_cd").append(" = ? AND ")
			.append(otherColumnKey).append(" = ? AND ")
			.append("delete_flg").append(" = ?");

		if (!StringUtil.isEmpty(additionalCondtion)) {
			sb.append(" AND ").append(additionalCondtion);
		}
		
		return mContentResolver.query(
				PlaceDetail.CONTENT_URI,
				PlaceDetail.getColumns(),
				sb.toString(),
				new String[]{shubetsuCd, otherColumnValue, String.valueOf(0)},   // 種別コードと指定カラムの値を条件とする
				"post_number"
			);
	}
	
	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * @param todofukenCd 都道府県コード
	 * @param entryPattern エントリーパターン
	 * 
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByTodofukenCdAndEntryPattern(
		final String shubetsuCd,
		final String todofukenCd,
		final String entryPattern
	) {
		// All four placeholders are bound, with the delete flag last to match its position in the
		// selection.
		return mContentResolver.query(
				PlaceDetail.CONTENT_URI,
				PlaceDetail.getColumns(),
				"shubetsu_cd = ? AND todofuken_cd = ? AND entry_pattern = ? AND delete_flg = ?",
				new String[]{shubetsuCd, todofukenCd, entryPattern,String.valueOf(0)},   // 種別コード、都道府県コード、エントリーパターンを条件とする
				"post_number"
			);				
	}


	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * @param areaCode エリアコード
	 * 
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByAreaCd(
			final String shubetsuCd, 
			final String areaCode)
		{
			// Returns only rows not marked deleted for that area, in post_number order.
			return mContentResolver.query(
					PlaceDetail.CONTENT_URI,
					PlaceDetail.getColumns(),
					"shubetsu_cd = ? AND area_code = ? AND delete_flg = ?",
					new String[]{shubetsuCd, areaCode, String.valueOf(0)},   // 種別コードとエリアコードを条件とする
					"post_number"
				);				
		}	
	
	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 */
	private Cursor queryByTodofukenCdWithSearchWord(
		final String shubetsuCd, 
		final String todofukenCd,
		final String searchWord,
		String additionalCondition
	) {
		// Same "%word%" wrapping as queryByShubetsuCdWithSearchWord. Here, though, the extra
		// condition is appended after the grouped LIKE clause.
		String searchWordTrim = String.format("%%%s%%", searchWord);

		StringBuilder sb = new StringBuilder();
		sb.append("shubetsu_cd")
			.append(" = ? AND ").append("todofuken_cd")
			.append(" = ? AND ").append("delete_flg")
			.append(" = ? AND (").append("shisetsu_name")
			.append(" like ? OR ").append("shisetsu_name_kana")
			.append(" like ? OR ").append("location")
			.append(" like ?)");
		
		// Because the fragment comes after every placeholder, "?" inside it would have no bound
		// value. Conditions must therefore be written with inline values.
		if (!StringUtil.isEmpty(additionalCondition)) {
			sb.append(" AND ").append(additionalCondition);
		}
		 
		return mContentResolver.query(PlaceDetail.CONTENT_URI, PlaceDetail.getColumns(),
			sb.toString(),
			new String[]{
				shubetsuCd, 
				todofukenCd,
				String.valueOf(0), 
				searchWordTrim, 
				searchWordTrim, 
				searchWordTrim
			}, "place_id");
	}

	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * @param placeId 施設・店舗コード
	 * 
	 * @return {@link PlaceDetail}のカーソル
	 */
	private Cursor queryByPlaceId(
			final String shubetsuCd,
			final String placeId)
	{
		// A null sort order leaves the row order to the provider. If several rows matched,
		// getPlaceDetailEntityByPlaceId would take whichever came first.
		return mContentResolver.query(PlaceDetail.CONTENT_URI, PlaceDetail.getColumns(),
			"shubetsu_cd"
				+ " = ? AND "
				+ "place_id" + " = ? AND "
				+ "delete_flg" + " = ? ",
			new String[]{shubetsuCd, placeId, String.valueOf(0)},
			null);
	}

	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * ※ 削除済みを除外する
	 * @param shubetsuCd 種別コード
	 * @param placeId 施設・店舗コード
	 * @return {@link PlaceDetail}のカーソル
	 */
	private Cursor queryByNotDeletedPlaceId(
			final String shubetsuCd,
			final String placeId)
	{
		// Builds the same selection as queryByPlaceId: shubetsu code, place id, and delete_flg
		// "0".
		return mContentResolver.query(PlaceDetail.CONTENT_URI, PlaceDetail.getColumns(),
				"shubetsu_cd"
					+ " = ? AND "
					+ "place_id" + " = ? AND "
					+ "delete_flg" + " = ? ",
				new String[]{shubetsuCd, placeId, String.valueOf(0)},
				null);
	}

	/**
	 * マジシーズンのカーソルを取得する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * 
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByMajiSeason(
		final String shubetsuCd
	) {
		// システム日付で実施
		String today = new SimpleDateFormat(mContext.getString(R.string.format_maji_season_date), Locale.getDefault())
				.format(Long.valueOf(System.currentTimeMillis()));
		
		// Returns rows whose season contains today, with both bounds inclusive. The bounds are
		// compared against the formatted string, so maji_start_day and maji_end_day must be stored
		// in the same resource pattern for the comparison to follow date order.
		return mContentResolver.query(
			PlaceDetail.CONTENT_URI,
			PlaceDetail.getColumns(),
			"shubetsu_cd = ? AND "
			+ "maji_start_day <= ? AND "
			+ "maji_end_day >= ? AND "
			+ "delete_flg = ? ",
			new String[]{shubetsuCd, today, today, String.valueOf(0)},
			"post_number"
		);
	}
	
	/**
	 * {@link PlaceDetail}のカーソルを取得する<br>
	 * 支所以下の分類リストを取得する
	 * @param shubetsuCd 種別コード
	 * @param additionalCondtion 追加検索条件
	 * @param additionalCondtionArgs 追加検索条件引数
	 * @return PlaceDetailカーソル
	 */
	private Cursor queryByPlaceCategoryListCondition(
		final String shubetsuCd,
		String additionalCondtion,
		String[] additionalCondtionArgs
	) {
		// This is the only variant where an extra condition may carry its own "?" placeholders;
		// their values come from the args array.
		StringBuilder sb = new StringBuilder();
		sb.append("shubetsu_cd").append(" = ? AND ")
			.append("delete_flg").append(" = ?");

		if (!StringUtil.isEmpty(additionalCondtion)) {
			sb.append(" AND ").append(additionalCondtion);
		}
		
		// The args array must not be null, and an empty array is used when there are no extra
		// placeholders. For example, two extra args give a four-element array: code, "0", arg0,
		// arg1.
		String[] args = new String[(additionalCondtionArgs.length + 2)];
		
		args[0] = shubetsuCd;
		args[1] = String.valueOf(0);
		
		// Copies the extra arguments after the two base ones, matching the order in which the
		// fragment was appended.
		System.arraycopy(additionalCondtionArgs, 0, args, 2, additionalCondtionArgs.length);
		
		return mContentResolver.query(
				PlaceDetail.CONTENT_URI,
				PlaceDetail.getColumns(),
				sb.toString(),
				args,   // 種別コード、未削除フラグ、追加検索条件引数を条件とする
				"post_number,place_id"
			);
	}


	/**
	 * 施設・店舗詳細Entityを種別コードと施設・店舗コードを条件に取得する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * @param placeId 施設・店舗コード
	 * 
	 * @return 施設・店舗詳細Entity
	 */
	public PlaceDetailEntity getPlaceDetailEntityByPlaceId(
			final String shubetsuCd,
			final String placeId)
	{
		PlaceDetailEntity placeDetailEntity = null;
		// Null keys return null without a query. Callers get the same result as when no row
		// matches.
		if (shubetsuCd == null || placeId == null) {
			return null;
		}
		Cursor cursor = queryByPlaceId(shubetsuCd, placeId);
		// Only the first row is converted. The cursor is closed on every non-null path before the
		// entity is returned.
		if (cursor != null && cursor.moveToFirst()) {
			placeDetailEntity = new PlaceDetailEntity(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return placeDetailEntity;
	}

	/**
	 * 施設・店舗詳細Entityを種別コードと施設・店舗コードを条件に取得する<br>
	 * 削除済みを除外する
	 * @param shubetsuCd 種別コード
	 * @param placeId 施設・店舗コード
	 * @return 施設・店舗詳細Entity
	 */
	public PlaceDetailEntity getNotDeletedPlaceDetailEntityByPlaceId(
			final String shubetsuCd,
			final String placeId)
	{
		PlaceDetailEntity placeDetailEntity = null;
		if (shubetsuCd == null || placeId == null) {
			return null;
		}
		Cursor cursor = queryByNotDeletedPlaceId(shubetsuCd, placeId);
		if (cursor != null && cursor.moveToFirst()) {
			placeDetailEntity = new PlaceDetailEntity(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return placeDetailEntity;
	}
	

	/**
	 * すべてのアクティブな施設・店舗詳細Entityを取得する<br>
	 * 
	 * @return 施設・店舗詳細Entityリスト
	 */
	public PlaceDetailEntity[] getPlaceDetailAllActiveEntities() {
		// Returns null rather than an empty array when there are no active rows.
		return getPlaceDetailEntitiesCommon(queryByAllActivePlace());
	}	
	/**
	 * 施設・店舗詳細情報をすべて検索する<br>
	 * 
	 * @param shubetsuCd 種別コード
	 * 
	 * @return 施設・店舗詳細情報
	 */
	public PlaceDetailEntity[] getPlaceDetailEntitiesByShubetsuCd(final String shubetsuCd) {
		return getPlaceDetailEntitiesCommon(queryByShubetsuCd(shubetsuCd));
	}
	
	/**
	 * 施設・店舗詳細情報をすべて検索する<br>
	 * Jシート用分類リスト取得
	 * 
	 * @param shubetsuCd 種別コード
	 * 
	 * @return 施設・店舗詳細情報
	 */
	public PlaceDetailEntity[] getPlaceDetailEntitiesForJMaji(final String shubetsuCd) {
		return getPlaceDetailEntitiesCommon(queryByShubetsuCdSortByPostAndShisetsuCond1(shubetsuCd));
	}

	/**
	 * The raw-fragment overload: the condition follows the rules noted on
	 * queryByShubetsuCd(String, String).
	 */
	public PlaceDetailEntity[] getPlaceDetailEntitiesByShubetsuCd(final String shubetsuCd, String additionalCondition) {
		return getPlaceDetailEntitiesCommon(queryByShubetsuCd(shubetsuCd, additionalCondition));
	}

	public PlaceDetailEntity[] getPlaceDetailEntitiesByShubetsuCdAndOther5(final String shubetsuCd, final String other5) {
		return getPlaceDetailEntitiesCommon(queryByShubetsuCdAndOther5(shubetsuCd, other5));
	}	
	
	public PlaceDetailEntity[] getPlaceDetailEntitiesByShubetsuCdAndOther2(final String shubetsuCd, final String other2) {
		// Reuses the generic column query with "other2" as the column and no extra condition, so
		// results are in post_number order.
		return getPlaceDetailEntitiesCommon(queryByShubetsuCdAndColumnKey(shubetsuCd, "other2", other2, null));
	}		

	public PlaceDetailEntity[] getPlaceDetailEntitiesByShubetsuCdWithSearchWord(final String shubetsuCd, final String searchWord, String additionalCondition) {
		return getPlaceDetailEntitiesCommon(queryByShubetsuCdWithSearchWord(shubetsuCd, searchWord, additionalCondition));
	}
	/**
	 * categoryColumn is passed through unchanged into the SQL as a column name.
	 */
	public PlaceDetailEntity[] getPlaceDetailEntitiesByCategoryWordSortByPostNumber(final String shubetsuCd, final String categoryColumn, final String value) {
		return getPlaceDetailEntitiesCommon(queryByCategoryWordSortByPostNumber(shubetsuCd, categoryColumn, value));
	}
	
	public PlaceDetailEntity[] getPlaceDetailEntitiesByTodofukenCd(
			final String shubetsuCd, 
			final String todofukenCd
		) {
		return getPlaceDetailEntitiesCommon(queryByTodofukenCd(
				shubetsuCd,
				todofukenCd,
				null
		));
	}

	public PlaceDetailEntity[] getPlaceDetailEntitiesByOther5(
			final String shubetsuCd,
			final String todofukenCd
		) {
		return getPlaceDetailEntitiesCommon(queryByTodofukenCd(
				shubetsuCd,
				todofukenCd,
				null
		));
	}
	
	
	public PlaceDetailEntity[] getPlaceDetailEntitiesByTodofukenCd(
			final String shubetsuCd, 
			final String todofukenCd,
			String additionalCondition
		) {
		return getPlaceDetailEntitiesCommon(queryByTodofukenCd(
				shubetsuCd,
				todofukenCd,
				additionalCondition
		));
	}	
	
	public PlaceDetailEntity[] getPlaceDetailEntitiesByTodofukenCdAndEntryPattern(
		final String shubetsuCd,
		final String todofukenCd,
		final String entryPattern
		) {
		return getPlaceDetailEntitiesCommon(queryByTodofukenCdAndEntryPattern(
				shubetsuCd,
				todofukenCd,
				entryPattern
			));
	}	

	public PlaceDetailEntity[] getPlaceDetailEntitiesByAreaCd(
			final String shubetsuCd,
			final String areaCode)
	{
			return getPlaceDetailEntitiesCommon(queryByAreaCd(shubetsuCd, areaCode));	

	}	
	/**
	 * Delegates with a null extra condition, so only the prefecture and search word filters apply.
	 */
	public PlaceDetailEntity[] getPlaceDetailEntitiesByTodofukenCdWithSearchWord(
		final String shubetsuCd, 
		final String todofukenCd,
		final String searchWord
	) {
		return getPlaceDetailEntitiesByTodofukenCdWithSearchWord(shubetsuCd, todofukenCd, searchWord, null);
	}

	public PlaceDetailEntity[] getPlaceDetailEntitiesByTodofukenCdWithSearchWord(
		final String shubetsuCd, 
		final String todofukenCd,
		final String searchWord,
		String additionalCondition
	) {
		return getPlaceDetailEntitiesCommon(queryByTodofukenCdWithSearchWord(shubetsuCd, todofukenCd, searchWord, additionalCondition));
	}
	
	/**
	 * The date used is the device's current time, formatted in the default locale at each call.
	 */
	public PlaceDetailEntity[] getPlaceDetailEntitiesByMajiSeason(final String shubetsuCd) {
		return getPlaceDetailEntitiesCommon(queryByMajiSeason(shubetsuCd));
	}
	
	/**
	 * additionalCondTionArgs must be non-null; see queryByPlaceCategoryListCondition.
	 */
	public PlaceDetailEntity[] getPlaceDetailEntitiesByCondition(
		final String shubetsuCd,
		String additionalCondition,
		String[] additionalCondTionArgs) 
	{
		return getPlaceDetailEntitiesCommon(queryByPlaceCategoryListCondition(
				shubetsuCd,
				additionalCondition,
				additionalCondTionArgs
			));
	}

	/**
	 * Takes ownership of the cursor: it always closes a non-null cursor, even when the cursor is
	 * empty.
	 */
	private PlaceDetailEntity[] getPlaceDetailEntitiesCommon(Cursor cursor) {
		// 施設・店舗詳細情報
		PlaceDetailEntity[] placeDetailEntities = null;

		// moveToFirst fails on an empty cursor, so no list is built and the result stays null.
		if (cursor != null && cursor.moveToFirst()) {
			List<PlaceDetailEntity> entityList = new LinkedList<>();

			do {
				entityList.add(new PlaceDetailEntity(cursor));
			} while (cursor.moveToNext());

			// Converts the list built in cursor order, so the array keeps the sort order chosen by
			// the query method.
			placeDetailEntities = entityList.toArray(new PlaceDetailEntity[0]);
		}
		if (cursor != null) {
			cursor.close();
		}

		// Null means a null cursor or zero rows, and never an empty array, so every caller must
		// check for null.
		return placeDetailEntities;
	}

}
