/*
 * Models the coupon pass-count reply: Response holds a list of MajiCouponUseDtoList rows, and
 * every value in them stays a string. getClassType binds the generic base to Response, and
 * getApiType tags the result with the fixed number 7.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import java.util.List;

public class MajiCouponHistoryGetResponseEntity extends UseApiEntityBase<MajiCouponHistoryGetResponseEntity.Response> {

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    //API 7
    public int getApiType() {
        return 7;
    }

    public static class Response extends ResponseObjectBase {

        /**
         * The field name majiCouponUseDtoList differs from the accessor names
         * getMajiCouponHistoryList and setMajiCouponHistoryList, so mapping by field name and
         * mapping by property name see different keys.
         */
        private List<MajiCouponUseDtoList> majiCouponUseDtoList;

        public List<MajiCouponUseDtoList> getMajiCouponHistoryList() {
            // Returns the stored list itself, or null when nothing was set.
            return majiCouponUseDtoList;
        }

        public void setMajiCouponHistoryList(List<MajiCouponUseDtoList> json) {
            this.majiCouponUseDtoList = json;
        }
    }

    /**
     * クーポン利用状況をクーポンID単位に返却
     */
    public static class MajiCouponUseDtoList {

        /** クーポンＩＤ */
        private String couponId;

        /**
         * Client id for this row, stored as received.
         */
        private String clientId;

        /** クーポン通過回数 */
        private String passCount;

        /** クーポ種別フラグ 0:付帯 1:親 */
        private String couponShbtsFlg;

        /** 最終利用日 */
        private String lastestUseDate;

        /**
         * @return couponId
         */
        public String getCouponId() {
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
         * @return passCount
         */
        public String getPassCount() {
            // passCount is text, so numeric use needs parsing, and a value such as "3" compares as
            // text, not as a number.
            return passCount;
        }

        /**
         * @param passCount セットする passCount
         */
        public void setPassCount(String passCount) {
            this.passCount = passCount;
        }

        /**
         * @return couponShbtsFlg
         */
        public String getCouponShbtsFlg() {
            // Returned unchecked, so values other than 0 and 1 pass through as received.
            return couponShbtsFlg;
        }

        /**
         * @param couponShbtsFlg セットする couponShbtsFlg
         */
        public void setCouponShbtsFlg(String couponShbtsFlg) {
            this.couponShbtsFlg = couponShbtsFlg;
        }

        /**
         * @return lastestUseDate
         */
        public String getLastestUseDate() {
            // Date kept as raw text in whatever form the server sent.
            return lastestUseDate;
        }

        /**
         * @param lastestUseDate セットする lastestUseDate
         */
        public void setLastestUseDate(String lastestUseDate) {
            this.lastestUseDate = lastestUseDate;
        }
    }

}
