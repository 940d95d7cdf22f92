/*
 * Holds the reservation schedule returned by majiGetJmajiReserve and turns it into
 * JmajiReserveEntity objects. UseApiEntityBase parses into Response, which carries a getState
 * string and a list of JmajiReserveList rows of thirteen strings each. After parsing,
 * getJmajiReserveEntities copies each row field by field into a new array in list order.
 * isExsitError reports the inherited mIsExsistError flag, and getApiType returns 21.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import java.util.List;

import jp.co.solnevan.majibu.ds.entity.JmajiReserveEntity;
import jp.co.solnevan.majibu.util.LogUtil;

public class MajiGetJmajiReserveResponseEntity extends UseApiEntityBase<MajiGetJmajiReserveResponseEntity.Response> {
    /**
     * Log tag passed to LogUtil.d when parseInt falls back to its default.
     */
    private static final String TAG = "MajiGetJmajiReserveResponseEntity";

    /**
     * One row of the schedule. Every value, the dates and the flag included, is kept as the raw
     * string from the response, with no parsing or checks.
     */
    public static class JmajiReserveList {
        private String clientIdHome;
        private String clientIdAway;
        private String kickOffDate;
        private String reserveStartDate;
        private String reserveEndDate;
        private String reserveFlg;
        private String reserveUrl;
        private String stadiumName;
        private String etc1;
        private String etc2;
        private String etc3;
        private String etc4;
        private String etc5;

        public String getClientIdHome() {
            return clientIdHome;
        }

        public void setClientIdHome(String clientIdHome) {
            this.clientIdHome = clientIdHome;
        }

        public String getClientIdAway() {
            return clientIdAway;
        }

        public void setClientIdAway(String clientIdAway) {
            this.clientIdAway = clientIdAway;
        }

        public String getKickOffDate() {
            return kickOffDate;
        }

        public void setKickOffDate(String kickOffDate) {
            this.kickOffDate = kickOffDate;
        }

        public String getReserveStartDate() {
            return reserveStartDate;
        }

        public void setReserveStartDate(String reserveStartDate) {
            this.reserveStartDate = reserveStartDate;
        }

        public String getReserveEndDate() {
            return reserveEndDate;
        }

        public void setReserveEndDate(String reserveEndDate) {
            this.reserveEndDate = reserveEndDate;
        }

        public String getReserveFlg() {
            return reserveFlg;
        }

        public void setReserveFlg(String reserveFlg) {
            this.reserveFlg = reserveFlg;
        }

        public String getReserveUrl() {
            return reserveUrl;
        }

        public void setReserveUrl(String reserveUrl) {
            this.reserveUrl = reserveUrl;
        }

        public String getEtc1() {
            return etc1;
        }

        public void setEtc1(String etc1) {
            this.etc1 = etc1;
        }

        public String getEtc2() {
            return etc2;
        }

        public void setEtc2(String etc2) {
            this.etc2 = etc2;
        }

        public String getEtc3() {
            return etc3;
        }

        public void setEtc3(String etc3) {
            this.etc3 = etc3;
        }

        public String getEtc4() {
            return etc4;
        }

        public void setEtc4(String etc4) {
            this.etc4 = etc4;
        }

        public String getEtc5() {
            return etc5;
        }

        public void setEtc5(String etc5) {
            this.etc5 = etc5;
        }

        public String getStadiumName() {
            return stadiumName;
        }

        public void setStadiumName(String stadiumName) {
            this.stadiumName = stadiumName;
        }

    }

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public boolean isExsitError() {
        return mIsExsistError;
    }

    @Override
    public int getApiType() {
        return 21;
    }

    public static class Response extends ResponseObjectBase {
        /**
         * getState is kept as a string and is not copied into the entities by
         * getJmajiReserveEntities.
         */
        private String getState;
        private List<JmajiReserveList> majiJmajiReserveList;

        public String getGetState() {
            return getState;
        }

        public void setGetState(String getState) {
            this.getState = getState;
        }

        public List<JmajiReserveList> getMajiJmajiReserveList() {
            return majiJmajiReserveList;
        }

        public void setMajiJmajiReserveList(
                List<JmajiReserveList> majiJmajiReserveList) {
            this.majiJmajiReserveList = majiJmajiReserveList;
        }
    }

    /**
     * Returns number as an int, or defaultValue when Integer.parseInt throws
     * NumberFormatException. It throws for null, empty or non-numeric text and for values outside
     * the int range. For example, parseInt("12", 0) gives 12, and parseInt("abc", 0) gives 0 after
     * a debug log.
     */
    private int parseInt(String number, int defaultValue) {
        int numberValue = defaultValue;
        try {
            numberValue = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            LogUtil.d(TAG, "NumberFormatException");
        }
        return numberValue;
    }

    /**
     * Must be called after the response has been parsed, because it reads mResponse directly, and
     * a null mResponse throws NullPointerException. Returns null when the list is absent, a
     * zero-length array when it is empty, and otherwise one new entity per row at the same index.
     */
    public JmajiReserveEntity[] getJmajiReserveEntities () {
        List<JmajiReserveList> list = ((Response) mResponse).getMajiJmajiReserveList();
        if (list == null) {
            return null;
        }
        int size = list.size();
        JmajiReserveEntity[] entities = new JmajiReserveEntity[size];
        for (int count = 0; count < size; count++) {
            // Every getter below reads this same row, whether through list1 or list.get(count); a
            // null row throws NullPointerException.
            JmajiReserveList list1 = list.get(count);
            JmajiReserveEntity entity = new JmajiReserveEntity();
            entity.setClientIdHome(list1.getClientIdHome());
            entity.setClientIdAway(list1.getClientIdAway());
            entity.setReserveStartDate(list1.getReserveStartDate());
            entity.setReserveEndDate(list.get(count).getReserveEndDate());
            entity.setKickOffDate(list.get(count).getKickOffDate());
            entity.setReserveFlg(list.get(count).getReserveFlg());
            entity.setReserveUrl(list.get(count).getReserveUrl());
            entity.setStadiumName(list.get(count).getStadiumName());
            entity.setEtc1(list.get(count).getEtc1());
            entity.setEtc2(list.get(count).getEtc2());
            entity.setEtc3(list.get(count).getEtc3());
            entity.setEtc4(list.get(count).getEtc4());
            entity.setEtc5(list.get(count).getEtc5());
            // The strings are copied by reference, so entity and row share the same String
            // objects, and nothing is converted or validated.
            entities[count] = entity;
        }
        return entities;
    }
}
