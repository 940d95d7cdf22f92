package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * MAJIカテゴリー関連情報エンティティクラス
 *
 */
public class PlaceCategoryRelatedEntity implements Serializable {

	/** シリアライズバージョンID */
	private static final long serialVersionUID = 1L;
	
	/** シーケンスデフォルト値 */
	public static final int SEQUENCE_DEFAULT = 1;
	
	// PK（sqlite内部ID）
	private int rowid;
	// 種別
	private String shubetsuCd;
	// カテゴリーコード
	private String categoryCd;
	// 施設場所ＩＤ
	private String placeId;
	// シーケンス
	private int sequence;
	
	/**
	 * コンストラクタ
	 */
	public PlaceCategoryRelatedEntity() {
	}

	/**
	 * コンストラクタ
	 * カーソルから引数の項目にセット
	 * @param cursor カーソルオブジェクト
	 */
	public PlaceCategoryRelatedEntity(Cursor cursor) {
		// カーソルがnullの場合は終了します。
		if (cursor == null) return;
		
		// 各項目値をセットします。
		this.rowid          = cursor.getInt(cursor.getColumnIndex("_id"));
		// If the cursor was null, the string fields stay null and sequence is 0 rather than
		// SEQUENCE_DEFAULT (1).
		this.shubetsuCd     = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
		this.categoryCd     = cursor.getString(cursor.getColumnIndex("category_cd"));
		this.placeId        = cursor.getString(cursor.getColumnIndex("place_id"));
		this.sequence       = cursor.getInt(cursor.getColumnIndex("sequence"));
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
		// `_id` is not written, so the rowid is not written by this class. The shubetsu_cd,
		// category_cd and sequence column names match those in PlaceCategoryListEntity, and every
		// name here must match the ones read in the cursor constructor.
		values.put("category_cd"        , this.categoryCd);
		values.put("place_id"          , this.placeId);
		values.put("sequence"           , this.sequence);
		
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
	 * 施設場所　ＩＤ取得
	 * @return placeId
	 */
	public String getPlaceId() {
		return placeId;
	}

	/**
	 * 施設場所ＩＤ セット
	 * @param  placeId
	 */
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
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
}
