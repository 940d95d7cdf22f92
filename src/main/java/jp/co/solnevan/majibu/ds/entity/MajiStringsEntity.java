package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * MAJI文字情報エンティティクラス
 *
 */
public class MajiStringsEntity implements Serializable {

	/** シリアライズバージョンID */
	private static final long serialVersionUID = 1L;

	// PK（sqlite内部ID）
	private int rowid;
	
	// MAJI情報
	/** 種別コード */
	private String shubetsuCd;
	/** キー */
	private String majiKey;
	/** 値 */
	private String majiValue;

	/**
	 * コンストラクタ
	 */
	public MajiStringsEntity() {
	}

	/**
	 * コンストラクタ
	 * カーソルから引数の項目にセット
	 * @param cursor カーソルオブジェクト
	 */
	public MajiStringsEntity(Cursor cursor) {
		// カーソルがnullの場合は終了します。
		if (cursor == null) return;
		
		// 各項目値をセットします。
		this.rowid       = cursor.getInt(cursor.getColumnIndex("_id"));
		// If the cursor was null, rowid stays 0 and the key, value and type code stay null.
		this.shubetsuCd  = cursor.getString(cursor.getColumnIndex("shubetsu_cd"));
		this.majiKey     = cursor.getString(cursor.getColumnIndex("maji_key"));
		this.majiValue   = cursor.getString(cursor.getColumnIndex("maji_value"));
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
		values.put("shubetsu_cd",  this.shubetsuCd);
		// `_id` is not written, and a null key or value is put as a null value rather than left
		// out. Column names must match those read in the cursor constructor.
		values.put("maji_key",     this.majiKey);
		values.put("maji_value",   this.majiValue);
		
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
	 * キー取得
	 * @return majiKey
	 */
	public String getMajiKey() {
		return majiKey;
	}

	/**
	 * キー セット
	 * @param  majiKey
	 */
	public void setMajiKey(String majiKey) {
		this.majiKey = majiKey;
	}

	/**
	 * 値取得
	 * @return majiValue
	 */
	public String getMajiValue() {
		return majiValue;
	}

	/**
	 * 値 セット
	 * @param majiValue
	 */
	public void setMajiValue(String majiValue) {
		this.majiValue = majiValue;
	}
}
