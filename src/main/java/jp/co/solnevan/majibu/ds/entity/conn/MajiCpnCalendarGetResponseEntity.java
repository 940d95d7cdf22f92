package jp.co.solnevan.majibu.ds.entity.conn;

import java.io.Serializable;
import java.util.List;

/**
 * Response for API 16: the coupon calendar of a place, and one calendar per sub coupon.
 */
public class MajiCpnCalendarGetResponseEntity extends UseApiEntityBase<MajiCpnCalendarGetResponseEntity.Response> {

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    //API 16
    public int getApiType() {
        return 16;
    }

    /**
     * Both lists are read without a null check, so the reply must carry both, empty if need be.
     */
    public static class Response extends ResponseObjectBase {

        /** クーポンカレンダー */
        private List<MajiCpnCalendarInfo> majiCpnCalendarInfo;

        /** サブクーポンカレンダー */
        private List<MajiSubCpnCalendarInfo> subMajiCpnCalendarInfo;

        public List<MajiCpnCalendarInfo> getMajiCpnCalendarInfo() {
            return majiCpnCalendarInfo;
        }

        public List<MajiSubCpnCalendarInfo> getSubMajiCpnCalendarInfo() {
            return subMajiCpnCalendarInfo;
        }
    }

    /**
     * クーポンカレンダーの1日分
     */
    public static class MajiCpnCalendarInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 日付 (yyyy-MM-dd) */
        private String date;

        /** カレンダー種別 (CpnCalenderType のコード) */
        private String type;

        public String getDate() {
            return date;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * サブクーポン1件分のカレンダー
     */
    public static class MajiSubCpnCalendarInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** クーポンＩＤ */
        private String couponId;

        private List<MajiCpnCalendarInfo> subCpnCalendarList;

        public String getCouponId() {
            return couponId;
        }

        public List<MajiCpnCalendarInfo> getSubCpnCalendarList() {
            return subCpnCalendarList;
        }
    }

}
