/*
 * Groups the values kept for one local notification: an int notification ID, the shubetsu code and
 * place ID it concerns, and two date values. The only constructor requires all five, and each can
 * be replaced through its setter. Nothing here validates, compares or derives values, so any rule
 * about them belongs to the code that fills this object.
 */
package jp.co.solnevan.majibu.util;

/**
 * Notification情報で保持したい項目を纏めたクラス
 *
 *
 */
public class LocalNotificationManage {
	/**
	 * Notification
	 */
	private int notificationId;
	private String shubetsuCd;
	private String placeId;
	/**
	 * Both dates are held as strings and are never parsed here, so a malformed value is stored as
	 * is and reaches the reader unchanged.
	 */
	private String useDateMilliSecStr;
	private String notifyDateMilliSecStr;
	public LocalNotificationManage (int notificationId, String shubetsuCd, String placeId, String useDateMilliSecStr, String notifyDateMilliSecStr){
		this.notificationId = notificationId;
		this.shubetsuCd = shubetsuCd;
		this.placeId = placeId;
		this.useDateMilliSecStr = useDateMilliSecStr;
		this.notifyDateMilliSecStr = notifyDateMilliSecStr;
	}
	public int getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
	public String getShubetsuCd() {
		return shubetsuCd;
	}
	public void setShubetsuCd(String shubetsuCd) {
		this.shubetsuCd = shubetsuCd;
	}
	public String getPlaceId() {
		return placeId;
	}
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
	public String getUseDateMilliSecStr() {
		return useDateMilliSecStr;
	}
	public void setUseDateMilliSecStr(String useDateMilliSecStr) {
		this.useDateMilliSecStr = useDateMilliSecStr;
	}
	public String getNotifyDateMilliSecStr() {
		return notifyDateMilliSecStr;
	}
	public void setNotifyDateMilliSecStr(String notifyDateMilliSecStr) {
		this.notifyDateMilliSecStr = notifyDateMilliSecStr;
	}

}
