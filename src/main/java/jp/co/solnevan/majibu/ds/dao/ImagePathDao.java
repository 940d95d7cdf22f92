/*
 * Reads and writes image rows through the ContentResolver at ImagePath.CONTENT_URI. Writes add
 * rows one at a time or in bulk, or clear the table. Reads return either a raw cursor sorted by
 * sequence or a list of ImagePathEntity built from a filtered cursor. That list is built by a
 * private query method and a private cursor-to-list helper, and the helper closes the cursor
 * itself.
 */
package jp.co.solnevan.majibu.ds.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.provider.ImagePath;

/**
 * 画像情報DAOクラス
 */
public class ImagePathDao {

	/** コンテントリゾルバ */
	private final ContentResolver mContentResolver;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public ImagePathDao(Context context) {
		super();

		// Every method goes through this resolver, so the DAO opens no database of its own.
		mContentResolver = context.getContentResolver();
	}

	/**
	 * InsertするExecuteメソッド
	 * @param entity	エンティティ
	 */
	public void insert(ImagePathEntity entity) {
		// A null entity is ignored: nothing is inserted and no error is raised.
		if ( entity == null )
			return;

		final ContentValues values = entity.getContentValues();
		// INSERT
		mContentResolver.insert(ImagePath.CONTENT_URI, values);
	}

	/**
	 * Insertするメソッド
	 *
	 * @param contentValues ContentValues
	 * @return 総レコード数
	 */
	public int bulkInsert(ContentValues[] contentValues) {

		// Returns the row count that ContentResolver.bulkInsert reports.
		return mContentResolver.bulkInsert(ImagePath.CONTENT_URI, contentValues);
	}

	/**
	 * 全データ削除処理
	 */
	public void deleteAll() {
		// A null selection with null arguments matches every row, so the whole table is emptied.
		mContentResolver.delete(ImagePath.CONTENT_URI, null, null);
	}

	/**
	 * 画像情報をすべて選択します。<br>
	 * ソート順は画像表示順です。
	 * @return 画像情報のすべてのカーソル
	 */
	public Cursor query() {
		// The caller owns this cursor, must close it, and must allow for a null result.
		return mContentResolver.query(ImagePath.CONTENT_URI, ImagePath.getColumns(), null, null, "sequence");
	}

	/**
	 * 画像種別コード、広告枠IDの条件で画像情報を選択し、エンティティオブジェクトを生成します。<br>
	 * 画像表示順でソートします。
	 * @param shubetsuCd	画像種別コード
	 * @param displayId		広告枠ID
	 * @return	条件で選択された画像情報のエンティティクラスのリスト
	 */
	public List<ImagePathEntity> getImagePathListByShubetsuCdAndDisplayId(String shubetsuCd, int displayId) {
		return getImagePathEntitiesCommon(queryByShubetsuCdAndDisplayId(shubetsuCd, displayId));
	}

	/**
	 * 画像種別コード、広告枠IDの条件で画像情報を選択します。<br>
	 * 画像表示順でソートします。
	 * @param shubetsuCd	画像種別コード
	 * @param displayId		広告枠ID
	 * @return	画像情報の条件で選択されたカーソル
	 */
	private Cursor queryByShubetsuCdAndDisplayId(String shubetsuCd, int displayId) {
		StringBuilder where = new StringBuilder() ;
		where.append( "shubetsu_cd" );
		where.append( " = ? AND " );
		where.append( "display_id" );
		where.append( " = ? " );

		// The arguments bind in order to the two placeholders, and displayId is passed as decimal
		// text, so 7 becomes "7".
		String[] para = new String[2] ;
		para[0] = shubetsuCd;
		para[1] = String.valueOf(displayId);

		return mContentResolver.query(ImagePath.CONTENT_URI, ImagePath.getColumns(), where.toString(), para, "sequence ASC ");
	}

	/**
	 * 画像情報テーブルのカーソルデータを取得し、情報エンティティクラスのリストを返します。
	 * @param cur	画像情報テーブルから選択したカーソル
	 * @return 画像情報のエンティティクラスのリスト
	 */
	private List<ImagePathEntity> getImagePathEntitiesCommon(Cursor cur) {
		List<ImagePathEntity> imagePathEntityList = new ArrayList<ImagePathEntity>();

		// On an empty cursor moveToFirst returns false and the loop never runs; the do-while reads
		// the current row before advancing, so the first row is not skipped.
		if ( cur != null && cur.moveToFirst() ) {
			do {
				ImagePathEntity entity = new ImagePathEntity(cur);
				imagePathEntityList.add(entity);
			} while ( cur.moveToNext() );
		}

		// The cursor is closed here, so callers of the public list method never handle it.
		if( cur != null ){
			cur.close();
		}

		// The list is never null; with no match or a null cursor it is empty.
		return imagePathEntityList;

	}


}
