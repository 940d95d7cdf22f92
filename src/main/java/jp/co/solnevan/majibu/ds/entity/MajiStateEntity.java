package jp.co.solnevan.majibu.ds.entity;

import java.io.Serializable;

/**　
 * MAJI状態保持クラス
 *
 */
public final class MajiStateEntity implements Serializable {
	/** シリアライズバージョンＩＤ */
	private static final long serialVersionUID = 1L;

	/** インスタンス */
	private static MajiStateEntity sInstance = null;
	
	/** トランザクション状態　未処理 */
	public static final int TRANSACTION_STATE_NONE      = 0;
	/** トランザクション状態　処理中 */
	public static final int TRANSACTION_STATE_IN_PROCESS= 1;
	/** トランザクション状態　開始 */
	public static final int TRANSACTION_STATE_BEGIN     = 2;
	/** トランザクション状態　単体 */
	public static final int TRANSACTION_STATE_SINGLE    = 4;
	/** トランザクション状態　正常終了 */
	public static final int TRANSACTION_STATE_END       = 3;
	
	/** データアクセス状態　通常 */
	public static final int  DATA_ACCESS_STATE_NOMAL         = 0;
	/** データアクセス状態　ネットワークエラー */
	public static final int  DATA_ACCESS_STATE_NETWORK_ERROR = 2;
	/** データアクセス状態　処理エラー */
	public static final int  DATA_ACCESS_STATE_PROCESS_ERROR = 3;
	
	/** 周辺検索状態　周辺検索中 */
	public static final int SEARCHING_AROUND_STATE_ON         = 1;
	/** 周辺検索状態　通常検索中 */
	public static final int SEARCHING_AROUND_STATE_OFF        = 0;
		
	/** 種別コード */
	private String shubetsuCd;
	/** カテゴリータイプ */
	private int searchCategoryType;
	/** カテゴリーの説明文 */
	private String categoryExplanation;
	/** Android実行条件 */
	private String androidCondition;
	/** エリアＩＤ */
	private String areaId;
	/** 施設場所ＩＤ */
	private String placeId;
	/** 検索ワード */
	private String searchWord;
	/** トランザクション状態 */
	private int transactionState;
	/** データアクセス状態 */
	private int dataAccessState;
	/** 周辺検索中状態 */
	private int searchingAroundState;
	
	/** 
	 * コンストラクタ（シングルトン使用の為プライベート）
	 */
	private MajiStateEntity() {
		// 各項目のセット
		this.shubetsuCd           = null;
		// CATEGORY_TYPE_TITLE is 0, the same value an unset int would hold. areaId, placeId and
		// searchWord are not set here and stay null until their setters run.
		this.searchCategoryType   = PlaceCategoryListEntity.CATEGORY_TYPE_TITLE;
		this.categoryExplanation  = null;
		this.androidCondition     = null;
		// The transaction state codes are not in step order: END is 3 and SINGLE is 4. Compare
		// against the named constants rather than with less-than or greater-than.
		this.transactionState     = TRANSACTION_STATE_NONE;
		// The data access states use 0, 2 and 3, and no constant has the value 1.
		this.dataAccessState      = DATA_ACCESS_STATE_NOMAL;
		this.searchingAroundState = SEARCHING_AROUND_STATE_OFF;
	}
	
	/** 
	 * インスタンス取得
	 */
	public static MajiStateEntity getInstance() {
		// The instance is created on the first call and the same object is returned after that, so
		// every caller reads and writes one shared state.
		if (sInstance == null) {
			sInstance = new MajiStateEntity();
		}
		return sInstance;
	}
	
	/**
	 * 種別コードの取得
	 * @return 種別コード
	 */
	public String getShubetsuCd() {
		return shubetsuCd;
	}

	/**
	 * 検索カテゴリータイプの取得
	 * @return 検索カテゴリータイプ
	 */
	public int getSearchCategoryType() {
		return searchCategoryType;
	}
	
	/**
	 * カテゴリーの説明文の取得
	 * @return 検索カテゴリーの説明文
	 */
	public String getCategoryExplanation() {
		return categoryExplanation;
	}

	/**
	 * ＡＮＤＲＯＩＤ条件の取得
	 * @return ＡＮＤＲＯＩＤ条件の実行条件
	 */
	public String getAndroidCondition() {
		return androidCondition;
	}
	
	/**
	 * エリアＩＤの取得
	 * @return エリアＩＤ
	 */
	public String getAreaId() {
		return areaId;
	}

	/**
	 * 施設場所ＩＤの取得
	 * @return 施設場所ＩＤ
	 */
	public String getPlaceId() {
		return placeId;
	}

	/**
	 * 検索ワード
	 * @return 検索されたワード
	 */
	public String getSearchWord() {
		return searchWord;
	}
	
	/**
	 * トランザクション状態の取得
	 */
	public final int getTransactionState() {
		return transactionState;
	}

	/**
	 * データアクセス状態の取得
	 */
	public final int getDataAccessState() {
		return dataAccessState;
	}

	/**
	 * 周辺検索状態の取得
	 */
	public final int getSearchingAroundState() {
		return searchingAroundState;
	}
	
	/**
	 * 種別コードのセット
	 * @param shubetsuCd 種別コード
	 */
	public void setShubetsuCd(String shubetsuCd) {
		this.shubetsuCd = shubetsuCd;
	}

	/**
	 * カテゴリータイプのセット
	 * @param searchCategoryType カテゴリータイプ
	 */
	public void setSearchCategoryType(int searchCategoryType) {
		this.searchCategoryType = searchCategoryType;
	}

	/**
	 * カテゴリーの説明文のセット
	 * @param categoryExplanation 検索カテゴリーの説明文
	 */
	public void setCategoryExplanation(String categoryExplanation) {
		this.categoryExplanation = categoryExplanation;
	}

	/**
	 * ＡＮＤＲＯＩＤ条件の保持
	 * @param androidCondition
	 */
	public void setAndroidCondition(String androidCondition) {
		this.androidCondition = androidCondition;
	}
	
	/**
	 * エリアＩＤの保持
	 * @param areaId
	 */
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/**
	 * 施設場所ＩＤの保持
	 * @param placeId
	 */
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	/**
	 * 検索ワードのセット
	 * @param searchWord 検索ワード
	 */
	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}
	
	/**
	 * トランザクション状態のセット
	 */
	public final void setTransactionState (final int state) {
		// The state setters store any int without checking it against the constants above.
		this.transactionState = state;
	}
	
	/**
	 * データアクセス状態のセット
	 */
	public final void setDataAccessState(final int state) {
		this.dataAccessState = state;
	}

	/**
	 * 周辺検索中状態のセット
	 */
	public final void setSearchingAroundState(final int state) {
		this.searchingAroundState = state;
	}
}
