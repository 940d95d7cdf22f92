/*
 * Turns the majiClientGet reply into place_detail entities. The reply's Response holds a getState
 * text and a list of MajiClientList objects, one per place. getPlaceDetailEntities writes each one
 * into a MatrixCursor laid out with PlaceDetail.getColumns(), mapping the three fields whose names
 * differ from their columns. It then builds a PlaceDetailEntity from each cursor row, and
 * getClassType and getApiType give UseApiEntityBase the Response class and the number 8.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.database.MatrixCursor;

import java.util.List;

import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.provider.PlaceDetail;

/**
 * Response for API 8 (majiClientGet): the places to store in the place_detail table.
 */
public class MajiClientGetResponseEntity extends UseApiEntityBase<MajiClientGetResponseEntity.Response> {

    /**
     * Must name the same class as the type argument given to UseApiEntityBase, the nested
     * Response.
     */
    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    //API 8
    public int getApiType() {
        return 8;
    }

    /**
     * Converts the client list into place_detail entities, in the order of the list. Returns an
     * empty array when the reply holds no list.
     *
     * @return 施設・店舗詳細Entity
     */
    public PlaceDetailEntity[] getPlaceDetailEntities() {
        // mResponse is the parsed reply held by the base class; only its client list is used here,
        // and getState is not consulted.
        List<MajiClientList> clients = mResponse.getMajiClientList();
        // Returning a zero-length array instead of null lets callers loop over the result without
        // a check; an empty list also yields a zero-length array, through the cursor below.
        if (clients == null) {
            return new PlaceDetailEntity[0];
        }
        // Each client becomes one row of a cursor laid out like the table, so the entities are
        // read by the same constructor as the rows stored in the database.
        MatrixCursor cursor = new MatrixCursor(PlaceDetail.getColumns(), clients.size());
        // Rows are added in list order, so entities[i] comes from clients.get(i).
        for (MajiClientList client : clients) {
            client.addRow(cursor);
        }
        // Sized from the list, and the cursor holds exactly one row per client, so every slot is
        // filled.
        PlaceDetailEntity[] entities = new PlaceDetailEntity[clients.size()];
        // A new MatrixCursor is positioned before its first row, so the first moveToNext lands on
        // row 0. With three clients, i takes 0, 1 and 2, and the fourth moveToNext returns false
        // and ends the loop.
        for (int i = 0; cursor.moveToNext(); i++) {
            entities[i] = new PlaceDetailEntity(cursor);
        }
        // The entities keep only the values they read, so the cursor can be closed before
        // returning.
        cursor.close();
        return entities;
    }

    /**
     * Non-final: MajiGetOpenClientResponseEntity.Response extends it.
     */
    public static class Response extends ResponseObjectBase {

        /** 取得状態 ("0" : テーブルを入れ替える) */
        private String getState;

        /**
         * Stays null when the reply carries no list, which getPlaceDetailEntities turns into an
         * empty array.
         */
        private List<MajiClientList> majiClientList;

        /**
         * Returns the raw text; nothing in this class compares it with "0".
         */
        public String getGetState() {
            return getState;
        }

        public List<MajiClientList> getMajiClientList() {
            return majiClientList;
        }
    }

    /**
     * One place. Each field is one place_detail column under the camelCase of the column name,
     * except majiShbtsCd (shubetsu_cd), clientId (place_id) and zip (post_number).
     */
    public static class MajiClientList {
        /** 種別コード (place_detail.shubetsu_cd) */
        private String majiShbtsCd;
        /** 施設ID (place_detail.place_id) */
        private String clientId;
        /**
         * Int fields go into the cursor as Integer objects and come back through getInt in
         * PlaceDetailEntity.
         */
        private int subCouponFlg;
        private String shisetsuName;
        private String shisetsuNameKana;
        private String imagePath1;
        private String imagePath2;
        private String imagePath3;
        private String listImagePath1;
        private String listImagePath2;
        private String listImagePath3;
        private int radius;
        /**
         * Latitude and longitude stay text, like the place_detail columns they fill.
         */
        private String latitude;
        private String longitude;
        private String catchPhrase;
        private String todofukenCd;
        private String shisetsuInfo;
        /**
         * Written to PlaceDetail.LOCATION, which PlaceDetailEntity returns from getAddress.
         */
        private String location;
        /** 郵便番号 (place_detail.post_number) */
        private String zip;
        private String contact;
        private String tel;
        private String businessHour;
        private String closedDay;
        private String access;
        private String parking;
        private String entryPattern;
        private String areaCode;
        private String majiStartDay;
        private String majiEndDay;
        private String other1;
        private String other2;
        private String other3;
        private String other4;
        private String other5;
        private String other6;
        private String other7;
        private String other8;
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
        private String clientSiteUrl;
        private String clientSiteUrl2;
        private String clientSiteUrl3;
        private String exceptDate;
        private int travelIsSearch;
        private String travelSearchFreeword;
        private String travelOtherPlanUrl;
        private int sequence;
        private int displayFlg;
        private int deleteFlg;

        /**
         * The value that becomes PlaceDetailEntity's placeId.
         */
        public String getClientId() {
            return clientId;
        }

        /**
         * The value written to PlaceDetail.POST_NUMBER.
         */
        public String getZip() {
            return zip;
        }

        /**
         * Each add names its column, so the call order need not follow getColumns(), and a column
         * with no add stays null in the row. The method is private, but getPlaceDetailEntities can
         * call it because an enclosing class can reach a nested class's private members.
         */
        private void addRow(MatrixCursor cursor) {
            cursor.newRow()
                    .add(PlaceDetail.SHUBETSU_CD, majiShbtsCd)
                    .add(PlaceDetail.PLACE_ID, clientId)
                    .add(PlaceDetail.SUB_COUPON_FLG, subCouponFlg)
                    .add(PlaceDetail.SHISETSU_NAME, shisetsuName)
                    .add(PlaceDetail.SHISETSU_NAME_KANA, shisetsuNameKana)
                    .add(PlaceDetail.IMAGE_PATH_1, imagePath1)
                    .add(PlaceDetail.IMAGE_PATH_2, imagePath2)
                    .add(PlaceDetail.IMAGE_PATH_3, imagePath3)
                    .add(PlaceDetail.LIST_IMAGE_PATH_1, listImagePath1)
                    .add(PlaceDetail.LIST_IMAGE_PATH_2, listImagePath2)
                    .add(PlaceDetail.LIST_IMAGE_PATH_3, listImagePath3)
                    .add(PlaceDetail.RADIUS, radius)
                    .add(PlaceDetail.LATITUDE, latitude)
                    .add(PlaceDetail.LONGITUDE, longitude)
                    .add(PlaceDetail.CATCH_PHRASE, catchPhrase)
                    .add(PlaceDetail.TODOFUKEN_CD, todofukenCd)
                    .add(PlaceDetail.SHISETSU_INFO, shisetsuInfo)
                    .add(PlaceDetail.LOCATION, location)
                    .add(PlaceDetail.POST_NUMBER, zip)
                    .add(PlaceDetail.CONTACT, contact)
                    .add(PlaceDetail.TEL, tel)
                    .add(PlaceDetail.BUSINESS_HOUR, businessHour)
                    .add(PlaceDetail.CLOSED_DAY, closedDay)
                    .add(PlaceDetail.ACCESS, access)
                    .add(PlaceDetail.PARKING, parking)
                    .add(PlaceDetail.ENTRY_PATTERN, entryPattern)
                    .add(PlaceDetail.AREA_CODE, areaCode)
                    .add(PlaceDetail.MAJI_START_DAY, majiStartDay)
                    .add(PlaceDetail.MAJI_END_DAY, majiEndDay)
                    .add(PlaceDetail.OTHER1, other1)
                    .add(PlaceDetail.OTHER2, other2)
                    .add(PlaceDetail.OTHER3, other3)
                    .add(PlaceDetail.OTHER4, other4)
                    .add(PlaceDetail.OTHER5, other5)
                    .add(PlaceDetail.OTHER6, other6)
                    .add(PlaceDetail.OTHER7, other7)
                    .add(PlaceDetail.OTHER8, other8)
                    .add(PlaceDetail.OTHER9, other9)
                    .add(PlaceDetail.OTHER10, other10)
                    .add(PlaceDetail.SHISETSU_CONDITION_1, shisetsuCondition1)
                    .add(PlaceDetail.SHISETSU_CONDITION_2, shisetsuCondition2)
                    .add(PlaceDetail.SHISETSU_CONDITION_3, shisetsuCondition3)
                    .add(PlaceDetail.SHISETSU_CONDITION_4, shisetsuCondition4)
                    .add(PlaceDetail.SHISETSU_CONDITION_5, shisetsuCondition5)
                    .add(PlaceDetail.SHISETSU_CONDITION_6, shisetsuCondition6)
                    .add(PlaceDetail.SHISETSU_CONDITION_7, shisetsuCondition7)
                    .add(PlaceDetail.SHISETSU_CONDITION_8, shisetsuCondition8)
                    .add(PlaceDetail.SHISETSU_CONDITION_9, shisetsuCondition9)
                    .add(PlaceDetail.SHISETSU_CONDITION_10, shisetsuCondition10)
                    .add(PlaceDetail.CLIENT_SITE_URL, clientSiteUrl)
                    .add(PlaceDetail.CLIENT_SITE_URL_2, clientSiteUrl2)
                    .add(PlaceDetail.CLIENT_SITE_URL_3, clientSiteUrl3)
                    .add(PlaceDetail.EXCEPT_DATE, exceptDate)
                    .add(PlaceDetail.TRAVEL_IS_SEARCH, travelIsSearch)
                    .add(PlaceDetail.TRAVEL_SEARCH_FREEWORD, travelSearchFreeword)
                    .add(PlaceDetail.TRAVEL_OTHER_PLAN_URL, travelOtherPlanUrl)
                    .add(PlaceDetail.SEQUENCE, sequence)
                    .add(PlaceDetail.DISPLAY_FLG, displayFlg)
                    .add(PlaceDetail.DELETE_FLG, deleteFlg);
        }
    }
}
