package jp.co.solnevan.majibu.ds.entity;

/**
 * MAJI-TOPバナーエンティティクラス
 *
 */
public class MajiTopBannerEntity {

	// MA-TOPバナー
	private String bannerTag;
	/**
	 * Unlike the other entities, this class is not Serializable and has no cursor or ContentValues
	 * mapping. Both fields are null until set.
	 */
	private String filePath;
	
	/**
	 * バナータグの取得
	 * @return バナータグ
	 */
	public final String getBannerTag() {
		return bannerTag;
	}

	/**
	 * バナー画像　サーバーパスの取得
	 * @return バナー画像サーバーパス
	 */
	public final String getFilePath() {
		return filePath;
	}

	/**
	 * セット　バナータグ
	 * @param bannerTag
	 */
	public final void setBannerTag(String bannerTag) {
		this.bannerTag = bannerTag;
	}

	/**
	 * セット　バナーサーバーパス
	 * @param filePath
	 */
	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
