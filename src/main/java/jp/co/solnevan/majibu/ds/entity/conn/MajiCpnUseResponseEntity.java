/*
 * Holds the parsed result of the coupon-use call. getClassType gives UseApiEntityBase the Response
 * class to parse into, and getApiType tags this entity with the code 6.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

public class MajiCpnUseResponseEntity extends UseApiEntityBase<MajiCpnUseResponseEntity.Response> {

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public int getApiType() {
        return 6;
    }

    public static class Response extends ResponseObjectBase {
        private String couponUseCnt;

        public String getCouponUseCnt() {
            return couponUseCnt;
        }

        public void setCouponUseCnt(String couponUseCnt) {
            this.couponUseCnt = couponUseCnt;
        }
    }
}
