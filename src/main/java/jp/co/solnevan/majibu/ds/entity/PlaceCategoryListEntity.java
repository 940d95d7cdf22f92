package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * MAJIカテゴリー情報エンティティクラス
 *
 */
public class PlaceCategoryListEntity implements Serializable {

	/** シリアライズバージョンID */
	private static final long serialVersionUID = 1L;
	
	/** シーケンスデフォルト値 */
	public static final int SEQUENCE_DEFAULT = 1;
	/** タブ位置デフォルト値 */
	public static final int TAB_INDEX_DEFAULT= 0;
	/** Android横幅サイズ デフォルト値 */
	public static final int ANDROID_WIDTH_DEFAULT= 0;
	/** Android縦幅サイズ デフォルト値 */
	public static final int ANDROID_HEIGHT_DEFAULT= 0;
	/** 有効開始日 デフォルト値 */
	public static final String START_DATE_DEFAULT= "0";
	/** 有効終了日 デフォルト値 */
	public static final String END_DATE_DEFAULT= "99999999999999";

	// カテゴリータイプ
	/** タブ表示内容（タイトル） */
	public static final int CATEGORY_TYPE_TITLE= 0;
	/** スポット取得可能エリアリスト一覧表示 */
	public static final int CATEGORY_TYPE_AREA= 2;
	/** 周辺スポット検索 */
	public static final int CATEGORY_TYPE_ARROUND= 3;
	/** フリーワード検索 */
	public static final int CATEGORY_TYPE_FREEWORD= 4;
	/** リンクバナー */
	public static final int CATEGORY_TYPE_SP_LINK= 7;
	/** CPバナー */
	public static final int CATEGORY_TYPE_CP_BANNER= 15;
	/** SP バナー表示 */
	public static final int CATEGORY_TYPE_SP_BANNER= 14;
	/** INTRO ラベル */
	public static final int CATEGORY_TYPE_INTRO_LABEL_1= 11;
	/** INTRO ラベル */
	public static final int CATEGORY_TYPE_INTRO_LABEL_2= 12;
	/** INTRO 画像 */
	public static final int CATEGORY_TYPE_INTRO_CONTENTS= 13;
	/** Android SP SP（Android用）バナー表示 */
	public static final int CATEGORY_TYPE_SP_BANNER_ANDROID_CONDITION= 17;
	/** Android　周辺検索バナー */
	public static final int CATEGORY_TYPE_AROUND_BANNER= 18;
	/** Android　カセット画面にて表示するバナーエリア */
	public static final int CATEGORY_TYPE_SP_CASSETTE_ANDROID_CONDITION= 19;
	/** SP WebView表示 */
	public static final int CATEGORY_TYPE_SP_BANNER_WEBVIEW= 21;
	/** SP WebView表示 Banner表示 */
	public static final int CATEGORY_TYPE_SP_BANNER_WEBVIEW_BANNER= 22;
	/** MAP */
	public static final int CATEGORY_TYPE_MAP= 27;
	/** お気に入りリスト表示 */
	public static final int CATEGORY_TYPE_FAVORITE= 28;
	/** 検索履歴リスト表示 */
	public static final int CATEGORY_TYPE_HISTORY= 29;
	/** ダイアログ表示＆リンク表示 */
	public static final int CATEGORY_TYPE_DIALOG_AND_LINK= 31;
	/** 埋め込みWebView表示 */
	public static final int CATEGORY_TYPE_EMBEDDED_WEBVIEW= 32;
	/** JUMP無効化バナー */
	public static final int CATEGORY_TYPE_NO_JUMP_BANNER= 33;
	/** エントリーパターンによるエリア検索 */
	public static final int CATEGORY_TYPE_AREA_SEARCH_BY_ENTRY_PATTERN= 34;
	/** 押せないタブ表示内容（タイトル） */
	public static final int CATEGORY_TYPE_TITLE_ONLY_ENTRY= 35;
	/** Android SP SP（Android用）バナー表示　WebView経由 */
	public static final int CATEGORY_TYPE_SP_BANNER_ANDROID_CONDITION_VIA_WEBVIEW= 36;
	/** Android　ジャンル検索 */
	public static final int CATEGORY_TYPE_GENRE_SEARCH= 39;
	/** LINK　バナー表示　ENTRY絞り込み対応 */
	public static final int CATEGORY_TYPE_SP_LINK_BANNER_ONLY_ENTRY= 40;
	/** 日時検索 */
	public static final int CATEGORY_TYPE_CALENDER_SEARCH= 41;
	/** 開始検索 */
	public static final int CATEGORY_TYPE_RESERVE_START_GAME_SEARCH= 42;
	/** カセットバナー（別ソート） */
	public static final int CATEGORY_TYPE_SP_CASSETTE_ANOTHER_SORT= 43;
	/** バナー（別ソート） */
	public static final int CATEGORY_TYPE_SP_BANNER_ANOTHER_SORT= 44;
	/** ゲームリスト */
	public static final int CATEGORY_TYPE_J_MAJI_GAME_LIST= 45;

	// 種別
	private String shubetsuCd;
	// カテゴリータイプ
	private int categoryType;
	// カテゴリーコード
	private String categoryCd;
	// タブ位置
	private int tabIndex;
	// 説明文
	private String explanation;
	// バナーパス
	private String bannerPath;
	// シーケンス
	private int sequence;
	// Android横幅サイズ
	private int androidWidth;
	// Android縦幅サイズ
	private int androidHeight;
	// Android実行条件
	private String androidCondition;
	// 有効開始日
	private String validTermStartDate;
	// 有効終了日
	private String validTermEndDate;
	// PK（sqlite内部ID）
	private int rowid;
	
	/**
	 * コンストラクタ
	 */
	public PlaceCategoryListEntity() {
	}

	/**
	 * コンストラクタ
	 * カーソルから引数の項目にセット
	 * @param cursor カーソルオブジェクト
	 */
	public PlaceCategoryListEntity(Cursor cursor) {
		// カーソルがnullの場合は終了します。
		if (cursor == null) return;

		// 各項目値をセットします。
		this.rowid          = cursor.getInt(cursor.getColumnIndex("_id"));
		// If the cursor was null, categoryType is 0, which equals CATEGORY_TYPE_TITLE, and
		// tabIndex is 0, which equals TAB_INDEX_DEFAULT. Sequence is 0 rather than
		// SEQUENCE_DEFAULT (1), and the dates are null rather than START_DATE_DEFAULT and
		// END_DATE_DEFAULT.
		this.shubetsuCd     = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
		this.categoryCd     = cursor.getString(cursor.getColumnIndex("category_cd"));
		// Columns are looked up by name, so the read order here may differ from the write order in
		// getContentValues. Only the names must match.
		this.categoryType   = cursor.getInt(cursor.getColumnIndex("category_type"));
		this.tabIndex       = cursor.getInt(cursor.getColumnIndex("tab_index"));
		this.explanation    = cursor.getString(cursor.getColumnIndex("explanation"));
		this.bannerPath     = cursor.getString(cursor.getColumnIndex("banner_path"));
		this.sequence       = cursor.getInt(cursor.getColumnIndex("sequence"));
		this.androidWidth   = cursor.getInt(cursor.getColumnIndex("android_width"));
		this.androidHeight  = cursor.getInt(cursor.getColumnIndex("android_height"));
		this.androidCondition  = cursor.getString(cursor.getColumnIndex("android_condition"));
		// The date defaults declared above are not applied here. A null column stays null and is
		// written back as null.
		this.validTermStartDate  = cursor.getString(cursor.getColumnIndex("valid_term_start_date"));
		this.validTermEndDate  = cursor.getString(cursor.getColumnIndex("valid_term_end_date"));
	}
	
	/**
	 * コンテントバリューズ取得
	 * 自クラスの持つ各項目からContentValuesを作成して返却します。
	 * @return ContentValues DBに登録するContentValues
	 */
	public ContentValues getContentValues() {

		// オブジェクトを生成します。
		ContentValues values = new ContentValues();

		// 各項目値をセットします。
		values.put("shubetsu_cd"        , this.shubetsuCd);
		// The category type codes are sparse, for example 0, 2 to 4, 7, 11 to 15, 17 to 19 and 21.
		// Any int is stored unchanged, with no check that it is one of the named constants.
		values.put("category_type"      , this.categoryType);
		values.put("category_cd"        , this.categoryCd);
		values.put("tab_index"          , this.tabIndex);
		values.put("explanation"        , this.explanation);
		values.put("banner_path"        , this.bannerPath);
		values.put("sequence"           , this.sequence);
		// 0 is the declared default for both width and height (ANDROID_WIDTH_DEFAULT and
		// ANDROID_HEIGHT_DEFAULT), so an unset size and the default cannot be told apart.
		values.put("android_width"      , this.androidWidth);
		values.put("android_height"     , this.androidHeight);
		// This condition string is stored as given. MajiStateEntity has a field of the same name.
		values.put("android_condition"  , this.androidCondition);
		values.put("valid_term_start_date"  , this.validTermStartDate);
		values.put("valid_term_end_date"  , this.validTermEndDate);
		
		// オブジェクトを返却します。
		return values;
	}

	/**
	 * インターナルディスクリプションID取得
	 * @return rowid
	 */
	public int getRowid() {
		return rowid;
	}

	/**
	 * インターナルディスクリプションID セット
	 * @param  rowid インターナルディスクリプションID
	 */
	public void setRowid(int rowid) {
		this.rowid = rowid;
	}

	/**
	 * 種別コード取得
	 * @return shubetsuCd
	 */
	public String getShubetsuCd() {
		return shubetsuCd;
	}

	/**
	 * 種別コード セット
	 * @param  shubetsuCd
	 */
	public void setShubetsuCd(String shubetsuCd) {
		this.shubetsuCd = shubetsuCd;
	}

	/**
	 * カテゴリータイプ取得
	 * @return categoryType
	 */
	public int getCategoryType() {
		// MajiStateEntity starts its search category type at CATEGORY_TYPE_TITLE, so a change to
		// that constant changes its initial state too.
		return categoryType;
	}

	/**
	 * カテゴリータイプ セット
	 * @param  categoryType
	 */
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	/**
	 * カテゴリーコード取得
	 * @return categoryCd
	 */
	public String getCategoryCd() {
		return categoryCd;
	}

	/**
	 * カテゴリーコード セット
	 * @param  categoryCd
	 */
	public void setCategoryCd(String categoryCd) {
		this.categoryCd = categoryCd;
	}
	
	/**
	 * タブ位置 取得
	 * @return tabIndex
	 */
	public int getTabIndex() {
		return tabIndex;
	}

	/**
	 * タブ位置 セット
	 * @param  tabIndex
	 */
	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	/**
	 * 説明文取得
	 * @return explanation
	 */
	public String getExplanation() {
		return explanation;
	}

	/**
	 * 説明文 セット
	 * @param  explanation
	 */
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
	
	/**
	 * バナーパス取得
	 * 
	 * @return bannerPath
	 */
	public String getBannerPath() {
		return bannerPath;
	}

	/**
	 * バナーパス セット
	 * 
	 * @param
	 *            bannerPath
	 */
	public void setBannerPath(String bannerPath) {
		this.bannerPath = bannerPath;
	}

	/**
	 * シーケンス取得
	 * @return sequence
	 */
	public int getSequence() {
		return sequence;
	}

	/**
	 * シーケンス セット
	 * @param  sequence
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	/**
	 * Android横幅サイズ取得
	 * @return androidWidth
	 */
	public int getAndroidWidth() {
		return androidWidth;
	}

	/**
	 * Android横幅サイズ セット
	 * @param  androidWidth
	 */
	public void setAndroidWidth(int androidWidth) {
		this.androidWidth = androidWidth;
	}

	/**
	 * Android縦幅サイズ取得
	 * @return androidHeight
	 */
	public int getAndroidHeight() {
		return androidHeight;
	}

	/**
	 * Android縦幅サイズ セット
	 * @param  androidHeight
	 */
	public void setAndroidHeight(int androidHeight) {
		this.androidHeight = androidHeight;
	}

	/**
	 * Android実行条件取得
	 * @return androidCondition
	 */
	public String getAndroidCondition() {
		return androidCondition;
	}

	/**
	 * Android実行条件 セット
	 * @param  androidCondition
	 */
	public void setAndroidCondition(String androidCondition) {
		this.androidCondition = androidCondition;
	}

	/**
	 * 有効開始日取得
	 * @return validTermStartDate
	 */
	public String getValidTermStartDate() {
		return validTermStartDate;
	}

	/**
	 * 有効開始日 セット
	 * @param  validTermStartDate
	 */
	public void setValidTermStartDate(String validTermStartDate) {
		this.validTermStartDate = validTermStartDate;
	}

	/**
	 * 有効終了日取得
	 * @return validTermEndDate
	 */
	public String getValidTermEndDate() {
		return validTermEndDate;
	}

	/**
	 * 有効終了日 セット
	 * @param  validTermEndDate
	 */
	public void setValidTermEndDate(String validTermEndDate) {
		this.validTermEndDate = validTermEndDate;
	}
}
