package jp.co.solnevan.majibu.ds.entity;

/**
 * Plain holder for one list entry. Unlike the other entities in this package it is not
 * Serializable and has no Cursor constructor or getContentValues, so it is filled only through its
 * setters. Every String field starts as null until set, and readers must allow for that.
 */
public class PlaceListEntity {
    private String shubetsuCd;
    private String placeId;
    /**
     * Integer rather than int, so null can stand for "no distance". Unboxing a null into an int
     * throws NullPointerException, so check before arithmetic or comparison.
     */
    private Integer distance;
    private String shisetsuName;
    private String listImagePath1;
    private String shisetsuInfo;
    private String address;
    /**
     * A String here, while PlaceContentsEntity holds entryPattern as an int. Moving a value
     * between the two needs a parse that fails on non-numeric or null text.
     */
    private String entryPattern;
    private String areaCode;
    /**
     * The numbering has no other4 or other8. Each otherN getter and setter pair uses the same
     * number as its field.
     */
    private String other1;
    private String other2;
    private String other3;
    private String other5;
    private String other6;
    private String other7;
    private String other9;
    private String other10;
    private String shisetsuCondition1;
    private String shisetsuCondition2;
    private String shisetsuCondition3;
    private String shisetsuCondition4;
    private String shisetsuCondition5;
    private String shisetsuCondition6;
    private String shisetsuCondition7;
    private String shisetsuCondition8;
    private String shisetsuCondition9;
    private String shisetsuCondition10;
    private String clientSiteUrl1;
    private String catchPhrase;
    /**
     * A primitive int, so an entry whose flag was never set reads 0, not null.
     */
    private int subCouponFlg;

    public int getSubCouponFlg() {
        return subCouponFlg;
    }

    public void setSubCouponFlg(int subCouponFlg) {
        this.subCouponFlg = subCouponFlg;
    }

    /**
     * @return the shubetsuCd
     */
    public String getShubetsuCd() {
        return shubetsuCd;
    }

    /**
     * @param shubetsuCd
     *            the shubetsuCd to set
     */
    public void setShubetsuCd(String shubetsuCd) {
        this.shubetsuCd = shubetsuCd;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     *
     *
     * <pre>
     * 距離
     * </pre>
     *
     * @return 距離
     */
    public final Integer getDistance() {
        // The final getters and setters cannot be overridden by a subclass. The non-final ones
        // (address, other3, other7, other9, other10, clientSiteUrl1, catchPhrase, subCouponFlg,
        // shubetsuCd, placeId) can be.
        return distance;
    }

    /**
     *
     *
     * <pre>
     * 距離
     * </pre>
     *
     * @param distance
     *            距離
     */
    public final void setDistance(Integer distance) {
        // Accepts null and does no range check, so a negative or very large value is kept as
        // given.
        this.distance = distance;
    }

    /**
     *
     *
     * <pre>
     * 施設名
     * </pre>
     *
     * @return 施設名
     */
    public final String getShisetsuName() {
        return shisetsuName;
    }

    /**
     *
     *
     * <pre>
     * 施設名
     * </pre>
     *
     * @param shisetsuName
     *            施設名
     */
    public final void setShisetsuName(String shisetsuName) {
        this.shisetsuName = shisetsuName;
    }

    /**
     *
     *
     * <pre>
     * 画像URL
     * </pre>
     *
     * @return 画像URL
     */
    public final String getListImagePath1() {
        return listImagePath1;
    }

    /**
     *
     *
     * <pre>
     * 画像URL
     * </pre>
     *
     * @param listImagePath1
     *            画像URL
     */
    public final void setListImagePath1(String listImagePath1) {
        // Stored as given. Nothing here checks that the text is a usable URL or path.
        this.listImagePath1 = listImagePath1;
    }

    /**
     *
     *
     * <pre>
     * 施設型情報
     * </pre>
     *
     * @return 施設型情報
     */
    public final String getShisetsuInfo() {
        return shisetsuInfo;
    }

    /**
     *
     *
     * <pre>
     * 施設型情報
     * </pre>
     *
     * @param shisetsuInfo
     *            施設型情報
     */
    public final void setShisetsuInfo(String shisetsuInfo) {
        this.shisetsuInfo = shisetsuInfo;
    }

    /**
     *
     *
     * <pre>
     * 住所
     * </pre>
     *
     * @return 住所
     */
    public String getAddress() {
        return address;
    }

    /**
     *
     *
     * <pre>
     * 住所
     * </pre>
     *
     * @param address
     *            住所
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return the entryPattern
     */
    public final String getEntryPattern() {
        return entryPattern;
    }

    /**
     * @param entryPattern
     *            the entryPattern to set
     */
    public final void setEntryPattern(String entryPattern) {
        this.entryPattern = entryPattern;
    }

    /**
     * @return the areaCode
     */
    public final String getAreaCode() {
        return areaCode;
    }

    /**
     * @param areaCode
     *            the areaCode to set
     */
    public final void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * @return the other1
     */
    public final String getOther1() {
        return other1;
    }

    /**
     * @param other1
     *            the other1 to set
     */
    public final void setOther1(String other1) {
        this.other1 = other1;
    }

    /**
     * @return the other2
     */
    public final String getOther2() {
        return other2;
    }

    /**
     * @param other2
     *            the other2 to set
     */
    public final void setOther2(String other2) {
        this.other2 = other2;
    }

    /**
     * @return the other3
     */
    public String getOther3() {
        return other3;
    }

    /**
     * @param other3
     *            the other3 to set
     */
    public void setOther3(String other3) {
        this.other3 = other3;
    }

    /**
     * @return the other5
     */
    public final String getOther5() {
        return other5;
    }

    /**
     * @param other5
     *            the other5 to set
     */
    public final void setOther5(String other5) {
        this.other5 = other5;
    }

    public final String getOther6() {
        return other6;
    }

    public final void setOther6(String other6) {
        this.other6 = other6;
    }

    public String getOther7() {
        return other7;
    }

    public void setOther7(String other7) {
        this.other7 = other7;
    }

    /**
     * @return the other9
     */
    public String getOther9() {
        return other9;
    }

    /**
     * @param other9
     *            the other9 to set
     */
    public void setOther9(String other9) {
        this.other9 = other9;
    }

    /**
     * @return the other10
     */
    public String getOther10() {
        return other10;
    }

    /**
     * @param other10
     *            the other10 to set
     */
    public void setOther10(String other10) {
        this.other10 = other10;
    }

    /**
     * @return the shisetsuCondition1
     */
    public final String getShisetsuCondition1() {
        return shisetsuCondition1;
    }

    /**
     * @param shisetsuCondition1
     *            the shisetsuCondition1 to set
     */
    public final void setShisetsuCondition1(String shisetsuCondition1) {
        this.shisetsuCondition1 = shisetsuCondition1;
    }

    /**
     * @return the shisetsuCondition2
     */
    public final String getShisetsuCondition2() {
        return shisetsuCondition2;
    }

    /**
     * @param shisetsuCondition2
     *            the shisetsuCondition2 to set
     */
    public final void setShisetsuCondition2(String shisetsuCondition2) {
        this.shisetsuCondition2 = shisetsuCondition2;
    }

    /**
     * @return the shisetsuCondition3
     */
    public final String getShisetsuCondition3() {
        return shisetsuCondition3;
    }

    /**
     * @param shisetsuCondition3
     *            the shisetsuCondition3 to set
     */
    public final void setShisetsuCondition3(String shisetsuCondition3) {
        this.shisetsuCondition3 = shisetsuCondition3;
    }

    /**
     * @return the shisetsuCondition4
     */
    public final String getShisetsuCondition4() {
        return shisetsuCondition4;
    }

    /**
     * @param shisetsuCondition4
     *            the shisetsuCondition4 to set
     */
    public final void setShisetsuCondition4(String shisetsuCondition4) {
        this.shisetsuCondition4 = shisetsuCondition4;
    }

    /**
     * @return the shisetsuCondition5
     */
    public final String getShisetsuCondition5() {
        return shisetsuCondition5;
    }

    /**
     * @param shisetsuCondition5
     *            the shisetsuCondition5 to set
     */
    public final void setShisetsuCondition5(String shisetsuCondition5) {
        this.shisetsuCondition5 = shisetsuCondition5;
    }

    /**
     * @return the shisetsuCondition6
     */
    public final String getShisetsuCondition6() {
        return shisetsuCondition6;
    }

    /**
     * @param shisetsuCondition6
     *            the shisetsuCondition6 to set
     */
    public final void setShisetsuCondition6(String shisetsuCondition6) {
        this.shisetsuCondition6 = shisetsuCondition6;
    }

    /**
     * @return the shisetsuCondition7
     */
    public final String getShisetsuCondition7() {
        return shisetsuCondition7;
    }

    /**
     * @param shisetsuCondition7
     *            the shisetsuCondition7 to set
     */
    public final void setShisetsuCondition7(String shisetsuCondition7) {
        this.shisetsuCondition7 = shisetsuCondition7;
    }

    /**
     * @return the shisetsuCondition8
     */
    public final String getShisetsuCondition8() {
        return shisetsuCondition8;
    }

    /**
     * @param shisetsuCondition8
     *            the shisetsuCondition8 to set
     */
    public final void setShisetsuCondition8(String shisetsuCondition8) {
        this.shisetsuCondition8 = shisetsuCondition8;
    }

    /**
     * @return the shisetsuCondition9
     */
    public final String getShisetsuCondition9() {
        return shisetsuCondition9;
    }

    /**
     * @param shisetsuCondition9
     *            the shisetsuCondition9 to set
     */
    public final void setShisetsuCondition9(String shisetsuCondition9) {
        this.shisetsuCondition9 = shisetsuCondition9;
    }

    /**
     * @return the shisetsuCondition10
     */
    public final String getShisetsuCondition10() {
        return shisetsuCondition10;
    }

    /**
     * @param shisetsuCondition10
     *            the shisetsuCondition10 to set
     */
    public final void setShisetsuCondition10(String shisetsuCondition10) {
        this.shisetsuCondition10 = shisetsuCondition10;
    }

    public String getClientSiteUrl1() {
        return clientSiteUrl1;
    }

    public void setClientSiteUrl1(String clientSiteUrl1) {
        // Stored as given, null included. Nothing here checks the format.
        this.clientSiteUrl1 = clientSiteUrl1;
    }

    public String getCatchPhrase() {
        return catchPhrase;
    }

    public void setCatchPhrase(String catchPhrase) {
        this.catchPhrase = catchPhrase;
    }
}
