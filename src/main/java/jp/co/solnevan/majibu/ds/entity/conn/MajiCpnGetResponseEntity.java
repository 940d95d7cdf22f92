/*
 * Models the coupon list reply: Response carries the user's check-in state and a list of Coupon
 * rows, and each Coupon holds its text, price, validity, usage and flag values as strings. The int
 * constants give the codes those flag strings use, so a caller must convert a string before
 * comparing it. Coupon is Serializable and orders by couponIdNumber, a long held apart from the
 * string couponId. getClassType binds the generic base to Response, and getApiType tags the result
 * with 5.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import java.io.Serializable;
import java.util.List;

public class MajiCpnGetResponseEntity extends UseApiEntityBase<MajiCpnGetResponseEntity.Response> {

    /**
     * 0 marks an attached coupon in couponShbtsFlg; compare only after parsing, since the field is
     * a string.
     */
    public static final int COUPON_SHBTS_FLG_SUB = 0;

    /**
     * 1 marks a parent coupon in couponShbtsFlg.
     */
    public static final int COUPON_SHBTS_FLG_MAIN = 1;

    /**
     * 0 is the before-check-in code that Response.checkInState uses.
     */
    public static final int CHECK_IN_STATE_BEFORE = 0;

    /**
     * Together with CHECK_IN_STATE_BEFORE, these are the only two codes the field note gives.
     */
    public static final int CHECK_IN_STATE_AFTER = 1;

    /**
     * Zero default for the customer's use count held in couponUseCnt.
     */
    public static final int COUPON_USE_CNT_DEFAULT = 0;

    /**
     * Zero default for the use limit held in useCntLmt.
     */
    public static final int USE_CNT_LMT_DEFAULT = 0;

    /**
     * First of the four useShbtsFlg codes, 0 to 3, described on that field; the codes with a count
     * limit are 0 and 1, and the codes without one are 2 and 3.
     */
    public static final int USE_SHBTS_FLG_CNT_LIMIT_NO_TERM = 0;

    public static final int USE_SHBTS_FLG_CNT_LIMIT_TERM_LIMIT = 1;

    public static final int USE_SHBTS_FLG_NO_CNT_NO_TERM = 2;

    public static final int USE_SHBTS_FLG_NO_CNT_TERM_LIMIT = 3;

    /**
     * 9 lies outside the four codes the useShbtsFlg note describes.
     */
    public static final int USE_SHBTS_FLG_NO_EMIT = 9;

    /**
     * useUpDispFlg and useUpHideFlg share the codes 0 and 1, so mixing up the two constant pairs
     * still compiles and still compares equal.
     */
    public static final int USE_UP_DISP_FLG_OFF = 0;

    public static final int USE_UP_DISP_FLG_ON = 1;

    public static final int USE_UP_HIDE_FLG_OFF = 0;

    public static final int USE_UP_HIDE_FLG_ON = 1;

    public static final int DELETE_FLG_BEFORE = 0;

    public static final int DELETE_FLG_AFTER = 1;

    /**
     * Returns Response.class so the generic base knows the concrete type at runtime, since the
     * type parameter itself is erased.
     */
    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    //API 5
    public int getApiType() {
        return 5;
    }

    /**
     * Outer reply object; both fields stay null until they are set.
     */
    public static class Response extends ResponseObjectBase {

        /** 店舗チェックイン状況 0:チェックイン前 1:チェックイン後 */
        private String checkInState;

        /** ユーザのクーポンリスト */
        private List<Coupon> majiCpnList;

        /**
         * checkInState is a string while CHECK_IN_STATE_BEFORE and CHECK_IN_STATE_AFTER are ints,
         * so compare after parsing; for example, "1" parses to 1 and matches CHECK_IN_STATE_AFTER.
         */
        public String getCheckInState() {
            return checkInState;
        }

        public void setCheckInState(String checkInState) {
            this.checkInState = checkInState;
        }

        /**
         * Returns the stored list itself, or null when nothing was set; Collections.sort on it
         * orders the coupons by couponIdNumber through compareTo.
         */
        public List<Coupon> getMajiCpnList() {
            return majiCpnList;
        }

        /**
         * Keeps the given list reference; the code makes no copy.
         */
        public void setMajiCpnList(List<Coupon> majiCpnList) {
            this.majiCpnList = majiCpnList;
        }
    }

    /**
     * One coupon row. Serializable lets it travel in serialized form, and Comparable orders rows
     * by couponIdNumber alone.
     */
    public static class Coupon implements Serializable, Comparable<Coupon> {

        /**
         * Fixed at 1L, so serialized rows stay readable across compatible field changes, while an
         * incompatible change still breaks older data.
         */
        private static final long serialVersionUID = 1L;

        /** クーポンＩＤの数値（ソート用） */
        private long couponIdNumber;

        /** クーポンＩＤ */
        private String couponId;

        /**
         * Client id for this coupon, as received.
         */
        private String clientId;

        /**
         * The majiShbtsCd value for this coupon, under the same key the request entities send.
         */
        private String majiShbtsCd;

        /** クーポ種別フラグ 0:付帯 1:親 */
        private String couponShbtsFlg;

        /** クーポン名（ショップ名） */
        private String couponNm;

        /** メインクーポンＩＤ */
        private String mainCouponId;

        /** 市況金額 */
        private String normalPrice;

        /** 提供金額 */
        private String providedPrice;

        /** クーポン詳細説明 */
        private String couponExplain;

        /** 利用条件 */
        private String useCond;

        /** 特典内容 */
        private String present;

        /** 提案 */
        private String suggest;

        /** 期間開始日 */
        private String validTermStartDate;

        /** 期間終了日 */
        private String validTermEndDate;

        /** 利用上限回数 */
        private String useCntLmt;

        /** クーポン単位の利用種別フラグ 0:回数制限あり,期間指定なし 1:回数制限あり,期間指定あり 2:回数制限なし,期間指定なし 3:回数制限なし,期間指定あり */
        private String useShbtsFlg;

        /** クーポン画像パス */
        private String imagePath;

        /** etc1 */
        private String etc1;

        /** etc2 */
        private String etc2;

        /** etc3 */
        private String etc3;

        /** etc4 */
        private String etc4;

        /** etc5 */
        private String etc5;

        /** クーポン利用回数(お客様単位) */
        private String couponUseCnt;

        /** クーポン利用上限表示フラグ 0:非表示、1：表示 */
        private String useUpDispFlg;

        /** クーポン利用上限一覧表示フラグ 0:非表示、1：表示 */
        private String useUpHideFlg;

        /** 削除済みフラグ 0:削除前、1：削除後 */
        private String deleteFlg;

        /**
         * @return couponId
         */
        public String getCouponId() {
            // couponId is the text form. couponIdNumber is set separately through
            // setCouponIdNumber, and nothing here keeps the two in step.
            return couponId;
        }

        /**
         * @param couponId セットする couponId
         */
        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        /**
         * @return clientId
         */
        public String getClientId() {
            return clientId;
        }

        /**
         * @param clientId セットする clientId
         */
        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        /**
         * @return majiShbtsCd
         */
        public String getMajiShbtsCd() {
            return majiShbtsCd;
        }

        /**
         * @param majiShbtsCd セットする majiShbtsCd
         */
        public void setMajiShbtsCd(String majiShbtsCd) {
            this.majiShbtsCd = majiShbtsCd;
        }

        /**
         * @return couponShbtsFlg
         */
        public String getCouponShbtsFlg() {
            return couponShbtsFlg;
        }

        /**
         * @param couponShbtsFlg セットする couponShbtsFlg
         */
        public void setCouponShbtsFlg(String couponShbtsFlg) {
            this.couponShbtsFlg = couponShbtsFlg;
        }

        /**
         * @return couponNm
         */
        public String getCouponNm() {
            return couponNm;
        }

        /**
         * @param couponNm セットする couponNm
         */
        public void setCouponNm(String couponNm) {
            this.couponNm = couponNm;
        }

        /**
         * @return mainCouponId
         */
        public String getMainCouponId() {
            return mainCouponId;
        }

        /**
         * @param mainCouponId セットする mainCouponId
         */
        public void setMainCouponId(String mainCouponId) {
            this.mainCouponId = mainCouponId;
        }

        /**
         * @return normalPrice
         */
        public String getNormalPrice() {
            // Both prices are strings, so arithmetic such as normalPrice minus providedPrice needs
            // parsing; for example, "1000" and "800" give 200.
            return normalPrice;
        }

        /**
         * @param normalPrice セットする normalPrice
         */
        public void setNormalPrice(String normalPrice) {
            this.normalPrice = normalPrice;
        }

        /**
         * @return providedPrice
         */
        public String getProvidedPrice() {
            return providedPrice;
        }

        /**
         * @param providedPrice セットする providedPrice
         */
        public void setProvidedPrice(String providedPrice) {
            this.providedPrice = providedPrice;
        }

        /**
         * @return couponExplain
         */
        public String getCouponExplain() {
            return couponExplain;
        }

        /**
         * @param couponExplain セットする couponExplain
         */
        public void setCouponExplain(String couponExplain) {
            this.couponExplain = couponExplain;
        }

        /**
         * @return useCond
         */
        public String getUseCond() {
            return useCond;
        }

        /**
         * @param useCond セットする useCond
         */
        public void setUseCond(String useCond) {
            this.useCond = useCond;
        }

        /**
         * @return present
         */
        public String getPresent() {
            return present;
        }

        /**
         * @param present セットする present
         */
        public void setPresent(String present) {
            this.present = present;
        }

        /**
         * @return suggest
         */
        public String getSuggest() {
            return suggest;
        }

        /**
         * @param suggest セットする suggest
         */
        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }

        /**
         * @return validTermStartDate
         */
        public String getValidTermStartDate() {
            // The start and end dates are raw strings, and nothing here checks that the start
            // comes before the end.
            return validTermStartDate;
        }

        /**
         * @param validTermStartDate セットする validTermStartDate
         */
        public void setValidTermStartDate(String validTermStartDate) {
            this.validTermStartDate = validTermStartDate;
        }

        /**
         * @return validTermEndDate
         */
        public String getValidTermEndDate() {
            return validTermEndDate;
        }

        /**
         * @param validTermEndDate セットする validTermEndDate
         */
        public void setValidTermEndDate(String validTermEndDate) {
            this.validTermEndDate = validTermEndDate;
        }

        /**
         * @return useCntLmt
         */
        public String getUseCntLmt() {
            // useCntLmt and couponUseCnt are strings; parsing "5" and "3" leaves two uses, and
            // USE_CNT_LMT_DEFAULT and COUPON_USE_CNT_DEFAULT give zero for each.
            return useCntLmt;
        }

        /**
         * @param useCntLmt セットする useCntLmt
         */
        public void setUseCntLmt(String useCntLmt) {
            this.useCntLmt = useCntLmt;
        }

        /**
         * @return useShbtsFlg
         */
        public String getUseShbtsFlg() {
            // Parse before comparing with the USE_SHBTS_FLG constants; for example, "3" matches
            // USE_SHBTS_FLG_NO_CNT_TERM_LIMIT.
            return useShbtsFlg;
        }

        /**
         * @param useShbtsFlg セットする useShbtsFlg
         */
        public void setUseShbtsFlg(String useShbtsFlg) {
            this.useShbtsFlg = useShbtsFlg;
        }

        /**
         * @return imagePath
         */
        public String getImagePath() {
            // Image path as received; nothing here joins it to a host.
            return imagePath;
        }

        /**
         * @param imagePath セットする imagePath
         */
        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * @return etc1
         */
        public String getEtc1() {
            // etc1 to etc5 are free string slots, with no meaning set here.
            return etc1;
        }

        /**
         * @param etc1 セットする etc1
         */
        public void setEtc1(String etc1) {
            this.etc1 = etc1;
        }

        /**
         * @return etc2
         */
        public String getEtc2() {
            return etc2;
        }

        /**
         * @param etc2 セットする etc2
         */
        public void setEtc2(String etc2) {
            this.etc2 = etc2;
        }

        /**
         * @return etc3
         */
        public String getEtc3() {
            return etc3;
        }

        /**
         * @param etc3 セットする etc3
         */
        public void setEtc3(String etc3) {
            this.etc3 = etc3;
        }

        /**
         * @return etc4
         */
        public String getEtc4() {
            return etc4;
        }

        /**
         * @param etc4 セットする etc4
         */
        public void setEtc4(String etc4) {
            this.etc4 = etc4;
        }

        /**
         * @return etc5
         */
        public String getEtc5() {
            return etc5;
        }

        /**
         * @param etc5 セットする etc5
         */
        public void setEtc5(String etc5) {
            this.etc5 = etc5;
        }

        /**
         * @return couponUseCnt
         */
        public String getCouponUseCnt() {
            return couponUseCnt;
        }

        /**
         * @param couponUseCnt セットする couponUseCnt
         */
        public void setCouponUseCnt(String couponUseCnt) {
            this.couponUseCnt = couponUseCnt;
        }

        /**
         * @return useUpDispFlg
         */
        public String getUseUpDispFlg() {
            // Parse to compare with USE_UP_DISP_FLG_OFF or USE_UP_DISP_FLG_ON.
            return useUpDispFlg;
        }

        /**
         * @param useUpDispFlg セットする useUpDispFlg
         */
        public void setUseUpDispFlg(String useUpDispFlg) {
            this.useUpDispFlg = useUpDispFlg;
        }

        /**
         * @return useUpHideFlg
         */
        public String getUseUpHideFlg() {
            // Parse to compare with USE_UP_HIDE_FLG_OFF or USE_UP_HIDE_FLG_ON.
            return useUpHideFlg;
        }

        /**
         * @param useUpHideFlg セットする useUpHideFlg
         */
        public void setUseUpHideFlg(String useUpHideFlg) {
            this.useUpHideFlg = useUpHideFlg;
        }

        /**
         * @return deleteFlg
         */
        public String getDeleteFlg() {
            // Parse to compare with DELETE_FLG_BEFORE or DELETE_FLG_AFTER.
            return deleteFlg;
        }

        /**
         * @param deleteFlg セットする deleteFlg
         */
        public void setDeleteFlg(String deleteFlg) {
            this.deleteFlg = deleteFlg;
        }

        /**
         * Sort key; it is 0 until setCouponIdNumber is called, since a long field starts at zero.
         */
        public long getCouponIdNumber() {
            return couponIdNumber;
        }

        /**
         * Must be set for compareTo to order rows; if every row is left at 0, they all compare
         * equal.
         */
        public void setCouponIdNumber(long couponIdNumber) {
            this.couponIdNumber = couponIdNumber;
        }

        @Override
        public int compareTo(Coupon another) {
            // Long.compare returns a negative, zero or positive int without the overflow that
            // subtraction could hit; for example, 12 against 30 gives a negative result, so 12
            // sorts first. another must not be null, since its field is read directly.
            return Long.compare(couponIdNumber, another.couponIdNumber);
        }
    }

}
