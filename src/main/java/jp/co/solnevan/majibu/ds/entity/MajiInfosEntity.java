package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * MAJI情報エンティティクラス
 *
 */
public class MajiInfosEntity implements Serializable {

	/** シリアライズバージョンID */
	private static final long serialVersionUID = 1L;
	
	/** シーケンスデフォルト値 */
	public static final int SEQUENCE_DEFAULT = 1;
	
	// 表示非表示状態
	/** 表示可 */
	public static final int STATUS_OPEN = 1;

	// セグエ
	/** 閉じる */
	public static final int SEGUE_CLOSE = 0;
	/** リンクと閉じるの併用 */
	public static final int SEGUE_LINK = 99;
	
	// 配置場所
	/** 1タブ目 */
	public static final int PLACE_TAB_1 = 1;
	/** 2タブ目 */
	public static final int PLACE_TAB_2 = 2;
	/** 3タブ目 */
	public static final int PLACE_TAB_3 = 3;
	/** 4タブ目 */
	public static final int PLACE_TAB_4 = 4;

	// イントロ表示区分
	/** 表示しない */
	public static final int INTRO_DISPLAY_TYPE_DEFAULT = 0;
	// イントロ表示インターバル
	/** 常に表示 */
	public static final int INTRO_DISPLAY_INTERVAL_DEFAULT = 0;
	// アプリDL・エントリー変換タグ
	/** デフォルト値 */
	public static final int ENTRY_CONVERSION_ID_DEFAULT= 0;
	
	// PK（sqlite内部ID）
	private int rowid;
	
	// MAJI情報
	/** 種別コード */
	private String shubetsuCd;
	/** MAJIタイトル */
	private String majiTitle;
	/** テーマカラー */
	private String themeColor;
	/** キャンペーンカラー */
	private String campaignColor;
	/** 表示非表示 */
	private int status;
	/** url */
	private String url;
	/** バースデー誕生日開始区分 */
	private String birthdayStart;
	/** バースデー誕生日終了区分 */
	private String birthdayEnd;
	
	// MAJI情報有効期間
	/** 有効開始日 */
	private String validTermStartDate;
	/** 有効終了日 */
	private String validTermEndDate;

	// その他
	/** 展開スタイル 0:閉じる 99:リンクと閉じるの併用 */
	private int segue;
	/** イントロ表示区分 0:イントロ表示なし */
	private int introDisplayType;
	/** イントロ表示間隔 0:毎回表示 */
	private int introDisplayInterval;
	/** イントロview表示用url */
	private String introUrl;
	/** シーケンス */
	private int sequence;
	/** アプリダウンロード・エントリー変換測定タグ */
	private int entryConversionId;

	/**
	 * コンストラクタ
	 */
	public MajiInfosEntity() {
	}

	/**
	 * コンストラクタ
	 * カーソルから引数の項目にセット
	 * @param cursor カーソルオブジェクト
	 */
	public MajiInfosEntity(Cursor cursor) {
		// カーソルがnullの場合は終了します。
		if (cursor == null) return;
		
		// 各項目値をセットします。
		this.rowid                = cursor.getInt(cursor.getColumnIndex("_id"));
		// The `_id` column is read into rowid, but getContentValues never writes it back, so a
		// rowid set here or through setRowid is never written by this class. If the cursor was
		// null, every field stays at its Java default: strings are null and ints are 0. That means
		// status is 0 rather than STATUS_OPEN and sequence is 0 rather than SEQUENCE_DEFAULT.
		this.shubetsuCd           = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
		this.majiTitle            = cursor.getString(cursor.getColumnIndex("maji_title"));
		this.themeColor           = cursor.getString(cursor.getColumnIndex("theme_color"));
		this.campaignColor        = cursor.getString(cursor.getColumnIndex("campaign_color"));
		this.status               = cursor.getInt(cursor.getColumnIndex("status"));
		this.url                  = cursor.getString(cursor.getColumnIndex("url"));
		this.birthdayStart        = cursor.getString(cursor.getColumnIndex("birthday_start"));
		this.birthdayEnd          = cursor.getString(cursor.getColumnIndex("birthday_end"));
		this.validTermStartDate   = cursor.getString(cursor.getColumnIndex("valid_term_start_date"));
		this.validTermEndDate     = cursor.getString(cursor.getColumnIndex("valid_term_end_date"));
		this.sequence             = cursor.getInt(cursor.getColumnIndex("sequence"));
		this.segue                = cursor.getInt(cursor.getColumnIndex("segue"));
		this.introDisplayType     = cursor.getInt(cursor.getColumnIndex("intro_display_type"));
		this.introDisplayInterval = cursor.getInt(cursor.getColumnIndex("intro_display_interval"));
		this.introUrl             = cursor.getString(cursor.getColumnIndex("intro_url"));
		this.entryConversionId    = cursor.getInt(cursor.getColumnIndex("entry_conversion_id"));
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
		values.put("shubetsu_cd",            this.shubetsuCd);
		// The column names here must stay identical to those read in the cursor constructor, or a
		// value written through this method will not be read back. Each call builds a new
		// ContentValues, so later changes to the entity do not alter a map already returned.
		values.put("maji_title",             this.majiTitle);
		values.put("theme_color",            this.themeColor);
		values.put("campaign_color",         this.campaignColor);
		// Only STATUS_OPEN (1) is named as visible. An entity built with the no-arg constructor
		// holds 0 until setStatus is called.
		values.put("status",                 this.status);
		values.put("url",                    this.url);
		values.put("birthday_start",         this.birthdayStart);
		values.put("birthday_end",           this.birthdayEnd);
		// The validity dates are kept and stored as plain strings. Nothing here parses or compares
		// them, and a null date is put as a null value rather than left out.
		values.put("valid_term_start_date",  this.validTermStartDate);
		values.put("valid_term_end_date",    this.validTermEndDate);
		// The no-arg constructor leaves sequence at 0, not SEQUENCE_DEFAULT (1), so callers that
		// rely on the default must set it themselves.
		values.put("sequence",               this.sequence);
		// Only 0 (SEGUE_CLOSE) and 99 (SEGUE_LINK) are named. Any other int is stored unchanged,
		// because neither the setter nor this method checks the value.
		values.put("segue",                  this.segue);
		// 0 for the intro type means no intro, and 0 for the interval means show every time. So an
		// entity that was never set gets no intro.
		values.put("intro_display_type",     this.introDisplayType);
		values.put("intro_display_interval", this.introDisplayInterval);
		values.put("intro_url",              this.introUrl);
		// ENTRY_CONVERSION_ID_DEFAULT is 0, which matches the value of an unset field.
		values.put("entry_conversion_id",    this.entryConversionId);
		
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
	 * MAJI情報タイトル取得
	 * @return majiTitle
	 */
	public String getMajiTitle() {
		return majiTitle;
	}

	/**
	 * MAJI情報タイトル セット
	 * @param  majiTitle
	 */
	public void setMajiTitle(String majiTitle) {
		this.majiTitle = majiTitle;
	}

	/**
	 * テーマカラー取得
	 * @return themeColor
	 */
	public String getThemeColor() {
		return themeColor;
	}

	/**
	 * テーマカラー セット
	 * @param  themeColor
	 */
	public void setThemeColor(String themeColor) {
		this.themeColor = themeColor;
	}

	/**
	 * キャンペーンカラー取得
	 * @return campaignColor
	 */
	public String getCampaignColor() {
		return campaignColor;
	}

	/**
	 * キャンペーンカラー セット
	 * @param  campaignColor
	 */
	public void setCampaignColor(String campaignColor) {
		this.campaignColor = campaignColor;
	}

	/**
	 * 表示非表示状態取得
	 * @return status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 表示非表示状態 セット
	 * @param  status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * url取得
	 * @return url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * url セット
	 * @param  url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * バースデー誕生日開始区分取得
	 * @return birthdayStart
	 */
	public String getBirthdayStart() {
		return birthdayStart;
	}

	/**
	 * バースデー誕生日開始区分 セット
	 * @param  birthdayStart
	 */
	public void setBirthdayStart(String birthdayStart) {
		this.birthdayStart = birthdayStart;
	}

	/**
	 * バースデー誕生日終了区分取得
	 * @return birthdayEnd
	 */
	public String getBirthdayEnd() {
		return birthdayEnd;
	}

	/**
	 * バースデー誕生日終了区分 セット
	 * @param  birthdayEnd
	 */
	public void setBirthdayEnd(String birthdayEnd) {
		this.birthdayEnd = birthdayEnd;
	}

	/**
	 * 有効開始日時取得
	 * @return validTermStartDate
	 */
	public String getValidTermStartDate() {
		return validTermStartDate;
	}

	/**
	 * 有効開始日時 セット
	 * @param  validTermStartDate
	 */
	public void setValidTermStartDate(String validTermStartDate) {
		this.validTermStartDate = validTermStartDate;
	}

	/**
	 * 有効終了日時取得
	 * @return validTermEndDate
	 */
	public String getValidTermEndDate() {
		return validTermEndDate;
	}

	/**
	 * 有効終了日時 セット
	 * @param  validTermEndDate
	 */
	public void setValidTermEndDate(String validTermEndDate) {
		this.validTermEndDate = validTermEndDate;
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
	 * セグエ取得
	 * @return segue 展開スタイル 0:閉じる 99:リンクと閉じるの併用
	 */
	public int getSegue() {
		return segue;
	}

	/**
	 * セグエ セット
	 * @param  segue 展開スタイル 0:閉じる 99:リンクと閉じるの併用
	 */
	public void setSegue(int segue) {
		this.segue = segue;
	}

	/**
	 * イントロ表示区分取得
	 * @return introDisplayType
	 */
	public int getIntroDisplayType() {
		return introDisplayType;
	}

	/**
	 * イントロ表示区分 セット
	 * @param introDisplayType イントロ表示区分
	 */
	public void setIntroDisplayType(int introDisplayType) {
		this.introDisplayType = introDisplayType;
	}

	/**
	 * イントロ表示間隔取得
	 * @return introDisplayInterval
	 */
	public int getIntroDisplayInterval() {
		return introDisplayInterval;
	}

	/**
	 * イントロ表示間隔 セット
	 * @param introDisplayInterval イントロ表示間隔
	 */
	public void setIntroDisplayInterval(int introDisplayInterval) {
		this.introDisplayInterval = introDisplayInterval;
	}

	/**
	 * イントロURL取得
	 * @return introUrl
	 */
	public String getIntroUrl() {
		return introUrl;
	}

	/**
	 * イントロURL セット
	 * @param introUrl イントロURL
	 */
	public void setIntroUrl(String introUrl) {
		this.introUrl = introUrl;
	}

	/**
	 * アプリダウンロード・エントリー変換測定タグID取得
	 * @return entryConversionId
	 */
	public int getEntryConversionId() {
		return entryConversionId;
	}

	/**
	 * アプリダウンロード・エントリー変換測定タグID セット
	 * @param entryConversionId アプリダウンロード・エントリー変換測定タグID
	 */
	public void setEntryConversionId(int entryConversionId) {
		this.entryConversionId = entryConversionId;
	}

}
