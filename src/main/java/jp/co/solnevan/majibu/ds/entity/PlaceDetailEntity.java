/*
 * Holds one place_detail row as 59 fields and converts it both ways. The cursor constructor reads
 * each field by column name, and getContentValues writes the same fields back, leaving out _id.
 * getContent looks up a single column through that map, and the getters return fields unchanged.
 * Because the class is Serializable, its fields must stay serializable types; all of them are
 * Strings or ints.
 */
package jp.co.solnevan.majibu.ds.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import jp.co.solnevan.majibu.ds.provider.PlaceDetail;

/**
 * One row of the place_detail table (see {@link PlaceDetail}). The column keys in the cursor
 * constructor and in getContentValues must stay identical so that a stored row reads back the
 * same.
 */
public class PlaceDetailEntity implements Serializable {
    /**
     * Java serialization compares this number when an entity is read back. It stays 1 across field
     * changes unless raised, and raising it makes older serialized entities fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Read and written under PlaceDetail.SHUBETSU_CD; when the row comes from the majiClientGet
     * reply it is filled from majiShbtsCd.
     */
    private String shubetsuCd;
    /**
     * Read and written under PlaceDetail.PLACE_ID; when the row comes from the majiClientGet reply
     * it is filled from clientId.
     */
    private String placeId;
    /**
     * Stored as an int, so a null column value reads as 0 through getInt on SQLite and
     * MatrixCursor rows, and cannot be told apart from a stored 0.
     */
    private int subCouponFlg;
    private String shisetsuName;
    private String shisetsuNameKana;
    /**
     * imagePath1 to 3 and listImagePath1 to 3 are six separate String columns; of the list paths
     * only listImagePath1 has a getter, and the others are read through getContent.
     */
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    private String listImagePath1;
    private String listImagePath2;
    private String listImagePath3;
    /**
     * An int column like the flags: read with getInt and written back as an Integer.
     */
    private int radius;
    /**
     * Latitude and longitude are kept as the stored text, not as numbers, so nothing is parsed or
     * rounded between cursor and ContentValues.
     */
    private String latitude;
    private String longitude;
    private String catchPhrase;
    private String todofukenCd;
    private String shisetsuInfo;
    /**
     * Read from PlaceDetail.LOCATION; getAddress returns this field.
     */
    private String location;
    private String postNumber;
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
    /**
     * The ten other columns and the ten shisetsuCondition columns are plain Strings copied through
     * unchanged; any of them without a getter can still be read with getContent.
     */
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
    /**
     * The three client site URLs are separate columns, each with its own getter; none is checked
     * or changed here.
     */
    private String clientSiteUrl;
    private String clientSiteUrl2;
    private String clientSiteUrl3;
    private String exceptDate;
    /**
     * An int column read with getInt, so it carries whatever integer was stored; no boolean
     * mapping is done here.
     */
    private int travelIsSearch;
    private String travelSearchFreeword;
    private String travelOtherPlanUrl;
    /**
     * sequence, displayFlg and deleteFlg are int columns with no getter; they still round-trip
     * through getContentValues and can be read with getContent.
     */
    private int sequence;
    private int displayFlg;
    private int deleteFlg;

    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first.
     * The cursor must hold every column of {@link PlaceDetail#getColumns()}.
     */
    public PlaceDetailEntity(Cursor cursor) {
        // Each column is found by name, so the cursor's column order does not matter, only that
        // every name is present; every read uses the cursor's current row.
        shubetsuCd = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHUBETSU_CD));
        placeId = cursor.getString(cursor.getColumnIndex(PlaceDetail.PLACE_ID));
        // getInt here and the Integer put in getContentValues keep this column an integer across a
        // round trip.
        subCouponFlg = cursor.getInt(cursor.getColumnIndex(PlaceDetail.SUB_COUPON_FLG));
        shisetsuName = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_NAME));
        shisetsuNameKana = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_NAME_KANA));
        imagePath1 = cursor.getString(cursor.getColumnIndex(PlaceDetail.IMAGE_PATH_1));
        imagePath2 = cursor.getString(cursor.getColumnIndex(PlaceDetail.IMAGE_PATH_2));
        imagePath3 = cursor.getString(cursor.getColumnIndex(PlaceDetail.IMAGE_PATH_3));
        listImagePath1 = cursor.getString(cursor.getColumnIndex(PlaceDetail.LIST_IMAGE_PATH_1));
        listImagePath2 = cursor.getString(cursor.getColumnIndex(PlaceDetail.LIST_IMAGE_PATH_2));
        listImagePath3 = cursor.getString(cursor.getColumnIndex(PlaceDetail.LIST_IMAGE_PATH_3));
        radius = cursor.getInt(cursor.getColumnIndex(PlaceDetail.RADIUS));
        latitude = cursor.getString(cursor.getColumnIndex(PlaceDetail.LATITUDE));
        longitude = cursor.getString(cursor.getColumnIndex(PlaceDetail.LONGITUDE));
        catchPhrase = cursor.getString(cursor.getColumnIndex(PlaceDetail.CATCH_PHRASE));
        todofukenCd = cursor.getString(cursor.getColumnIndex(PlaceDetail.TODOFUKEN_CD));
        shisetsuInfo = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_INFO));
        location = cursor.getString(cursor.getColumnIndex(PlaceDetail.LOCATION));
        postNumber = cursor.getString(cursor.getColumnIndex(PlaceDetail.POST_NUMBER));
        contact = cursor.getString(cursor.getColumnIndex(PlaceDetail.CONTACT));
        tel = cursor.getString(cursor.getColumnIndex(PlaceDetail.TEL));
        businessHour = cursor.getString(cursor.getColumnIndex(PlaceDetail.BUSINESS_HOUR));
        closedDay = cursor.getString(cursor.getColumnIndex(PlaceDetail.CLOSED_DAY));
        access = cursor.getString(cursor.getColumnIndex(PlaceDetail.ACCESS));
        parking = cursor.getString(cursor.getColumnIndex(PlaceDetail.PARKING));
        entryPattern = cursor.getString(cursor.getColumnIndex(PlaceDetail.ENTRY_PATTERN));
        areaCode = cursor.getString(cursor.getColumnIndex(PlaceDetail.AREA_CODE));
        majiStartDay = cursor.getString(cursor.getColumnIndex(PlaceDetail.MAJI_START_DAY));
        majiEndDay = cursor.getString(cursor.getColumnIndex(PlaceDetail.MAJI_END_DAY));
        other1 = cursor.getString(cursor.getColumnIndex(PlaceDetail.OTHER1));
        other2 = cursor.getString(cursor.getColumnIndex(PlaceDetail.OTHER2));
        other3 = cursor.getString(cursor.getColumnIndex(PlaceDetail.OTHER3));
        other4 = cursor.getString(cursor.getColumnIndex(PlaceDetail.OTHER4));
        other5 = cursor.getString(cursor.getColumnIndex(PlaceDetail.OTHER5));
        other6 = cursor.getString(cursor.getColumnIndex(PlaceDetail.OTHER6));
        other7 = cursor.getString(cursor.getColumnIndex(PlaceDetail.OTHER7));
        other8 = cursor.getString(cursor.getColumnIndex(PlaceDetail.OTHER8));
        other9 = cursor.getString(cursor.getColumnIndex(PlaceDetail.OTHER9));
        other10 = cursor.getString(cursor.getColumnIndex(PlaceDetail.OTHER10));
        shisetsuCondition1 = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_CONDITION_1));
        shisetsuCondition2 = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_CONDITION_2));
        shisetsuCondition3 = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_CONDITION_3));
        shisetsuCondition4 = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_CONDITION_4));
        shisetsuCondition5 = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_CONDITION_5));
        shisetsuCondition6 = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_CONDITION_6));
        shisetsuCondition7 = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_CONDITION_7));
        shisetsuCondition8 = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_CONDITION_8));
        shisetsuCondition9 = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_CONDITION_9));
        shisetsuCondition10 = cursor.getString(cursor.getColumnIndex(PlaceDetail.SHISETSU_CONDITION_10));
        clientSiteUrl = cursor.getString(cursor.getColumnIndex(PlaceDetail.CLIENT_SITE_URL));
        clientSiteUrl2 = cursor.getString(cursor.getColumnIndex(PlaceDetail.CLIENT_SITE_URL_2));
        clientSiteUrl3 = cursor.getString(cursor.getColumnIndex(PlaceDetail.CLIENT_SITE_URL_3));
        exceptDate = cursor.getString(cursor.getColumnIndex(PlaceDetail.EXCEPT_DATE));
        travelIsSearch = cursor.getInt(cursor.getColumnIndex(PlaceDetail.TRAVEL_IS_SEARCH));
        travelSearchFreeword = cursor.getString(cursor.getColumnIndex(PlaceDetail.TRAVEL_SEARCH_FREEWORD));
        travelOtherPlanUrl = cursor.getString(cursor.getColumnIndex(PlaceDetail.TRAVEL_OTHER_PLAN_URL));
        sequence = cursor.getInt(cursor.getColumnIndex(PlaceDetail.SEQUENCE));
        displayFlg = cursor.getInt(cursor.getColumnIndex(PlaceDetail.DISPLAY_FLG));
        // The cursor is neither moved nor closed here; the caller keeps ownership of it and of its
        // position.
        deleteFlg = cursor.getInt(cursor.getColumnIndex(PlaceDetail.DELETE_FLG));    }

    /**
     * IDを除いた項目のContentValues を取得する.
     *
     * @return ContentValues
     */
    public ContentValues getContentValues() {
        // _id is left out, so the table assigns it on insert and an update never rewrites it.
        ContentValues values = new ContentValues();
        // The puts may come in any order because ContentValues is keyed by name; the result has 59
        // entries, one per field.
        values.put(PlaceDetail.SHUBETSU_CD, shubetsuCd);
        values.put(PlaceDetail.PLACE_ID, placeId);
        // Int fields go in as Integer values, so getContent returns an Integer for these columns
        // and a String or null for the rest.
        values.put(PlaceDetail.SUB_COUPON_FLG, subCouponFlg);
        values.put(PlaceDetail.SHISETSU_NAME, shisetsuName);
        values.put(PlaceDetail.SHISETSU_NAME_KANA, shisetsuNameKana);
        values.put(PlaceDetail.IMAGE_PATH_1, imagePath1);
        values.put(PlaceDetail.IMAGE_PATH_2, imagePath2);
        values.put(PlaceDetail.IMAGE_PATH_3, imagePath3);
        values.put(PlaceDetail.LIST_IMAGE_PATH_1, listImagePath1);
        values.put(PlaceDetail.LIST_IMAGE_PATH_2, listImagePath2);
        values.put(PlaceDetail.LIST_IMAGE_PATH_3, listImagePath3);
        values.put(PlaceDetail.RADIUS, radius);
        values.put(PlaceDetail.LATITUDE, latitude);
        values.put(PlaceDetail.LONGITUDE, longitude);
        values.put(PlaceDetail.CATCH_PHRASE, catchPhrase);
        values.put(PlaceDetail.TODOFUKEN_CD, todofukenCd);
        values.put(PlaceDetail.SHISETSU_INFO, shisetsuInfo);
        values.put(PlaceDetail.LOCATION, location);
        values.put(PlaceDetail.POST_NUMBER, postNumber);
        values.put(PlaceDetail.CONTACT, contact);
        values.put(PlaceDetail.TEL, tel);
        values.put(PlaceDetail.BUSINESS_HOUR, businessHour);
        values.put(PlaceDetail.CLOSED_DAY, closedDay);
        values.put(PlaceDetail.ACCESS, access);
        values.put(PlaceDetail.PARKING, parking);
        values.put(PlaceDetail.ENTRY_PATTERN, entryPattern);
        values.put(PlaceDetail.AREA_CODE, areaCode);
        values.put(PlaceDetail.MAJI_START_DAY, majiStartDay);
        values.put(PlaceDetail.MAJI_END_DAY, majiEndDay);
        values.put(PlaceDetail.OTHER1, other1);
        values.put(PlaceDetail.OTHER2, other2);
        values.put(PlaceDetail.OTHER3, other3);
        values.put(PlaceDetail.OTHER4, other4);
        values.put(PlaceDetail.OTHER5, other5);
        values.put(PlaceDetail.OTHER6, other6);
        values.put(PlaceDetail.OTHER7, other7);
        values.put(PlaceDetail.OTHER8, other8);
        values.put(PlaceDetail.OTHER9, other9);
        values.put(PlaceDetail.OTHER10, other10);
        values.put(PlaceDetail.SHISETSU_CONDITION_1, shisetsuCondition1);
        values.put(PlaceDetail.SHISETSU_CONDITION_2, shisetsuCondition2);
        values.put(PlaceDetail.SHISETSU_CONDITION_3, shisetsuCondition3);
        values.put(PlaceDetail.SHISETSU_CONDITION_4, shisetsuCondition4);
        values.put(PlaceDetail.SHISETSU_CONDITION_5, shisetsuCondition5);
        values.put(PlaceDetail.SHISETSU_CONDITION_6, shisetsuCondition6);
        values.put(PlaceDetail.SHISETSU_CONDITION_7, shisetsuCondition7);
        values.put(PlaceDetail.SHISETSU_CONDITION_8, shisetsuCondition8);
        values.put(PlaceDetail.SHISETSU_CONDITION_9, shisetsuCondition9);
        values.put(PlaceDetail.SHISETSU_CONDITION_10, shisetsuCondition10);
        values.put(PlaceDetail.CLIENT_SITE_URL, clientSiteUrl);
        values.put(PlaceDetail.CLIENT_SITE_URL_2, clientSiteUrl2);
        values.put(PlaceDetail.CLIENT_SITE_URL_3, clientSiteUrl3);
        values.put(PlaceDetail.EXCEPT_DATE, exceptDate);
        values.put(PlaceDetail.TRAVEL_IS_SEARCH, travelIsSearch);
        values.put(PlaceDetail.TRAVEL_SEARCH_FREEWORD, travelSearchFreeword);
        values.put(PlaceDetail.TRAVEL_OTHER_PLAN_URL, travelOtherPlanUrl);
        values.put(PlaceDetail.SEQUENCE, sequence);
        values.put(PlaceDetail.DISPLAY_FLG, displayFlg);
        // A null String field is put as a null value, so an insert or update writes NULL for that
        // column rather than leaving it out.
        values.put(PlaceDetail.DELETE_FLG, deleteFlg);        return values;
    }

    /**
     * Returns the value of the named place_detail column, or null when the column is unknown or
     * holds no value.
     *
     * @param columnName カラム名
     * @return 項目の値
     */
    public Object getContent(String columnName) {
        // Each call builds the full 59-entry map and then reads one key. Example: with radius 500,
        // getContent(PlaceDetail.RADIUS) returns Integer 500; with tel null,
        // getContent(PlaceDetail.TEL) returns null, the same as for a name that is no column.
        return getContentValues().get(columnName);
    }

    /**
     * @return 所在地 (the location column; the table has no address column)
     */
    public String getAddress() {
        return location;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCatchPhrase() {
        return catchPhrase;
    }

    public String getClientSiteUrl() {
        return clientSiteUrl;
    }

    public String getClientSiteUrl2() {
        return clientSiteUrl2;
    }

    public String getClientSiteUrl3() {
        return clientSiteUrl3;
    }

    public String getEntryPattern() {
        return entryPattern;
    }

    public String getExceptDate() {
        return exceptDate;
    }

    public String getImagePath1() {
        return imagePath1;
    }

    public String getImagePath2() {
        return imagePath2;
    }

    public String getImagePath3() {
        return imagePath3;
    }

    /**
     * Returned as the stored text, possibly null; a caller that needs a number must parse it.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getListImagePath1() {
        return listImagePath1;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Returned as the stored text; nothing in this class parses or compares it.
     */
    public String getMajiEndDay() {
        return majiEndDay;
    }

    public String getMajiStartDay() {
        return majiStartDay;
    }

    public String getOther1() {
        return other1;
    }

    public String getOther2() {
        return other2;
    }

    public String getOther3() {
        return other3;
    }

    public String getOther5() {
        return other5;
    }

    public String getOther6() {
        return other6;
    }

    public String getOther7() {
        return other7;
    }

    public String getOther9() {
        return other9;
    }

    public String getOther10() {
        return other10;
    }

    /**
     * The value copied from clientId when the entity came from the majiClientGet reply.
     */
    public String getPlaceId() {
        return placeId;
    }

    public String getPostNumber() {
        return postNumber;
    }

    public String getShisetsuCondition1() {
        return shisetsuCondition1;
    }

    public String getShisetsuCondition2() {
        return shisetsuCondition2;
    }

    public String getShisetsuCondition3() {
        return shisetsuCondition3;
    }

    public String getShisetsuCondition4() {
        return shisetsuCondition4;
    }

    public String getShisetsuCondition5() {
        return shisetsuCondition5;
    }

    public String getShisetsuCondition6() {
        return shisetsuCondition6;
    }

    public String getShisetsuCondition7() {
        return shisetsuCondition7;
    }

    public String getShisetsuCondition8() {
        return shisetsuCondition8;
    }

    public String getShisetsuCondition9() {
        return shisetsuCondition9;
    }

    public String getShisetsuCondition10() {
        return shisetsuCondition10;
    }

    public String getShisetsuInfo() {
        return shisetsuInfo;
    }

    public String getShisetsuName() {
        return shisetsuName;
    }

    public String getShubetsuCd() {
        return shubetsuCd;
    }

    /**
     * A plain int as stored; 0 here also stands for a null column read through getInt.
     */
    public int getSubCouponFlg() {
        return subCouponFlg;
    }

    public String getTel() {
        return tel;
    }

    public int getTravelIsSearch() {
        return travelIsSearch;
    }

    /**
     * Returns the stored text unchanged; travelOtherPlanUrl has no getter and is read through
     * getContent.
     */
    public String getTravelSearchFreeword() {
        return travelSearchFreeword;
    }
}
