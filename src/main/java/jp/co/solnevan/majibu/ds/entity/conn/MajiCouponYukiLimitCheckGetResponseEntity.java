/*
 * Models the limit-check reply as one state string, which can be compared with COUPON_LIMIT_OK
 * ("0") or COUPON_LIMIT_NG ("1"); getApiType tags it as 25.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

public class MajiCouponYukiLimitCheckGetResponseEntity extends UseApiEntityBase<MajiCouponYukiLimitCheckGetResponseEntity.Response> {

    /**
     * The constants are strings, so they compare with state through equals, not ==.
     */
    public static final String COUPON_LIMIT_OK = "0";
    public static final String COUPON_LIMIT_NG = "1";

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public boolean isExsitError() {
        return mIsExsistError;
    }

    @Override
    //API 25
    public int getApiType() {
        return 25;
    }

    public static class Response extends ResponseObjectBase {

        /** COUPON_LIMIT_OK or COUPON_LIMIT_NG */
        private String state;

        public String getState() { return state; }

        public void setState(String state) { this.state = state; }

    }

}
