/*
 * Turns the XML returned by the hotel keyword search into a tree of plain objects: a Response
 * holding a list of Region and a list of Hotel, where each Region holds Prefecture entries and
 * each Hotel holds one Area and a list of Plan. setXml walks the pull-parser events and sends each
 * one to one of three handlers. parseStartTag opens a new container object when its tag appears
 * under the expected parent. parseText writes element text into whichever object is open.
 * parseEndTag attaches the finished object to its parent and steps back out one level. The
 * handlers share state through mParentTag and the m-prefixed objects, so they must run in document
 * order, and the result is read through getResponse once setXml has returned.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ホテルキーワード検索APIのレスポンスをDTOに入れる。XML→DTO(POJO)
 */
public class MajiHotelFreewordResponseEntity implements IJalanResponseEntity, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "MajiHotelFreewordResponseEntity";

    /**
     * Names of the elements whose text is stored directly on Response. They are compared with
     * equals against parser.getName(), so a match must be exact and case-sensitive.
     */
    private static final String RESPONSE_TAG_RESULTS = "Results";
    private static final String RESPONSE_TAG_NUMBER_OF_RESULTS = "NumberOfResults";
    private static final String RESPONSE_TAG_DISPLAY_PER_PAGE = "DisplayPerPage";
    private static final String RESPONSE_TAG_DISPLAY_FROM = "DisplayFrom";
    private static final String RESPONSE_TAG_API_VERSION = "APIVersion";

    /**
     * Region is matched in two roles. As a container it sits directly under Results and is opened
     * by parseStartTag. As a text element it sits inside Area, where parseText stores it as the
     * area's region name.
     */
    private static final String RESPONSE_TAG_REGION = "Region";   // Region の親タグ
    private static final String RESPONSE_TAG_REGION_CD = "RegionCD";
    /**
     * Prefecture has the same two roles as Region: it is a container under Region, and a text
     * element inside Area.
     */
    private static final String RESPONSE_TAG_PREFECTURE = "Prefecture";
    private static final String RESPONSE_TAG_PREFECTURE_CD = "PrefectureCD";

    /**
     * Hotel container: it may appear only directly under Results, and collects its text fields,
     * one Area and a list of Plan.
     */
    private static final String RESPONSE_TAG_HOTEL = "Hotel"; // Hotel の親タグ
    private static final String RESPONSE_TAG_HOTEL_ID = "HotelID";
    private static final String RESPONSE_TAG_HOTEL_NAME = "HotelName";
    private static final String RESPONSE_TAG_HOTEL_ADDRESS = "HotelAddress";

    /**
     * Area container: it is recognised only while a Hotel is open and becomes that hotel's single
     * Area.
     */
    private static final String RESPONSE_TAG_AREA = "Area";   // Area の親タグ
    private static final String RESPONSE_TAG_LARGE_AREA = "LargeArea";
    private static final String RESPONSE_TAG_SMALL_AREA = "SmallArea";

    /**
     * Text elements written onto the currently open Hotel by parseText.
     */
    private static final String RESPONSE_TAG_HOTEL_TYPE = "HotelType";
    private static final String RESPONSE_TAG_HOTEL_DETAIL_URL = "HotelDetailURL";
    private static final String RESPONSE_TAG_HOTEL_CATCH_COPY = "HotelCatchCopy";
    private static final String RESPONSE_TAG_HOTEL_CAPTION = "HotelCaption";
    private static final String RESPONSE_TAG_PICTURE_URL = "PictureURL";
    private static final String RESPONSE_TAG_ACCESS = "Access";
    private static final String RESPONSE_TAG_MAN_CNT = "ManCnt";
    private static final String RESPONSE_TAG_RATE_TYPE = "RateType";
    private static final String RESPONSE_TAG_SAMPLE_RATE_FROM = "SampleRateFrom";
    private static final String RESPONSE_TAG_ONSEN_NAME = "OnsenName";

    /**
     * Plan container: it is recognised only while a Hotel is open, and each one is appended to
     * that hotel's plan list.
     */
    private static final String RESPONSE_TAG_PLAN = "Plan"; // Plan の親タグ
    private static final String RESPONSE_TAG_PLAN_NAME = "PlanName";
    private static final String RESPONSE_TAG_PLAN_EXPLAIN = "PlanExplain";
    private static final String RESPONSE_TAG_PLAN_CD = "PlanCD";
    private static final String RESPONSE_TAG_ROOM_TYPE = "RoomType";
    private static final String RESPONSE_TAG_ROOM_CD = "RoomCD";
    private static final String RESPONSE_TAG_PLAN_DETAIL_URL = "PlanDetailURL";
    private static final String RESPONSE_TAG_MEAL = "Meal";
    private static final String RESPONSE_TAG_PLAN_MAN_CNT = "PlanManCnt";
    private static final String RESPONSE_TAG_PLAN_RATE_TYPE = "PlanRateType";
    private static final String RESPONSE_TAG_PLAN_SAMPLE_RATE_FROM = "PlanSampleRateFrom";

    /**
     * Name of the innermost open container: one of Results, Region, Prefecture, Hotel, Area or
     * Plan. It is null before Results starts and after Results ends. A container start tag is
     * acted on only when this holds the expected parent, and a container end tag only when this
     * equals the container itself.
     */
    private String mParentTag;

    /**
     * Root of the parsed result. It stays null until a Results start tag is seen, and is replaced
     * by a fresh object each time Results starts.
     */
    private Response mResponse;
    /**
     * Region under construction. It is set when its start tag is accepted, added to mResponse's
     * region list at its end tag, and then reset to null.
     */
    private Region mRegion;
    /**
     * Prefecture under construction. It is added to mRegion's prefecture list at its end tag and
     * then reset to null.
     */
    private Prefecture mPrefecture;
    /**
     * Hotel under construction. Its Area and Plan children are attached to it before it is itself
     * added to mResponse's hotel list.
     */
    private Hotel mHotel;
    /**
     * Area under construction. At its end tag it is set on mHotel, then reset to null.
     */
    private Area mArea;
    /**
     * Plan under construction. At its end tag it is appended to mHotel's plan list, then reset to
     * null.
     */
    private Plan mPlan;

    // ----------------------------------------------------------------------
    // コンストラクタ
    // ----------------------------------------------------------------------
    /**
     * コンストラクタ
     */
    public MajiHotelFreewordResponseEntity() {
        // No parsing happens here. All state stays null until setXml is called.
        super();
    }

    // ----------------------------------------------------------------------
    // Public Method
    // ----------------------------------------------------------------------
    /**
     * XMLのレスポンスをセットしてResponseオブジェクトを作る
     *
     * @param inputStream
     */
    @Override
    public void setXml(InputStream inputStream) {
        // XML Pull Parserのインスタンスを生成
        XmlPullParser parser = Xml.newPullParser();
        // Only XmlPullParserException and IOException are caught below. Any other exception thrown
        // by the handlers leaves this method unhandled.
        try {
            // InputStreamを設定
            parser.setInput(inputStream, "UTF-8");

            // This keeps the name of the last start tag seen and is cleared at each end tag. Each
            // text event is handed to parseText under that name.
            String currTag = null;

            // 現在の状態からEND_DOCUMENTまで解析を繰り返す
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                // 現在の状態を取得
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    // The document start event is only logged. No objects exist until the Results
                    // element starts.
                    LogUtil.d(TAG, "Start document");
                } else if (eventType == XmlPullParser.START_TAG) {
                    // Records the element name so that the text events that follow are routed to
                    // the matching field in parseText.
                    currTag = parser.getName();
                    LogUtil.d(TAG, "Start tag: " + currTag);
                    parseStartTag(currTag);
                } else if (eventType == XmlPullParser.END_TAG) {
                    currTag = parser.getName();
                    LogUtil.d(TAG, "End tag: " + currTag);
                    parseEndTag(currTag);
                    // Clearing the name means text after an end tag (for example the whitespace
                    // between </HotelName> and <HotelAddress>) reaches parseText with null. Null
                    // matches no branch, so that text is ignored.
                    currTag = null;
                } else if (eventType == XmlPullParser.TEXT) {
                    // TEXT events also carry whitespace-only text between tags. For example, the
                    // newline right after <Hotel> arrives with currTag "Hotel" and lands in an
                    // empty branch of parseText.
                    final String text = parser.getText();
                    LogUtil.d(TAG, "Text: " + text);
                    parseText(currTag, text);
                }
            }
        } catch (XmlPullParserException e) {
            // A malformed document is logged and parsing stops where it failed. mResponse then
            // stays null, or keeps whatever was attached before the error, and the caller gets no
            // exception.
            LogUtil.e(TAG,  "setXml() XmlPullParserSampleUrl: " + e.getMessage(), e);
        } catch (IOException e) {
            LogUtil.e(TAG, "setXml() IOException: " + e.getMessage(), e);
        }
    }

    /**
     * Responseのインスタンスを返す
     * @return レスポンスオブジェクト
     */
    public Response getResponse() {
        // Returns null if setXml has not run, or if the document contained no Results element.
        return this.mResponse;
    }

    // ----------------------------------------------------------------------
    // Private Method
    // ----------------------------------------------------------------------
    /**
     * 開始要素解析
     * @param currTag  現在のタグ
     */
    private void parseStartTag(String currTag) {
        // A Results start is accepted whatever mParentTag holds. It discards any earlier Response
        // and installs empty region and hotel lists, so later end tags can always append to them.
        if (RESPONSE_TAG_RESULTS.equals(currTag)) {
            // ---------- Results の開始
            mParentTag = currTag;
            mResponse = new Response();
            List<MajiHotelFreewordResponseEntity.Region> regions = new LinkedList<MajiHotelFreewordResponseEntity.Region>();
            mResponse.setRegions(regions);
            List<MajiHotelFreewordResponseEntity.Hotel> hotels = new LinkedList<MajiHotelFreewordResponseEntity.Hotel>();
            mResponse.setHotels(hotels);
        } else if (RESPONSE_TAG_RESULTS.equals(mParentTag) && RESPONSE_TAG_REGION.equals(currTag)) {
            // ---------- Region の開始
            mParentTag = currTag;
            // Reached only when the current parent is Results. A Region tag inside Area arrives
            // with mParentTag "Area", so no Region object is created for it, and its text is
            // handled in parseText instead.
            mRegion = new Region();
            List<MajiHotelFreewordResponseEntity.Prefecture> prefectures = new LinkedList<MajiHotelFreewordResponseEntity.Prefecture>();
            mRegion.setPrefectures(prefectures);
        } else if (RESPONSE_TAG_REGION.equals(mParentTag) && RESPONSE_TAG_PREFECTURE.equals(currTag)) {
            // ---------- Prefecture の開始
            mParentTag = currTag;
            // Reached only while a Region container is open. A Prefecture tag inside Area is
            // treated as text, not as a new object.
            mPrefecture = new Prefecture();
        } else if (RESPONSE_TAG_RESULTS.equals(mParentTag) && RESPONSE_TAG_HOTEL.equals(currTag)) {
            // ---------- Hotel の開始
            mParentTag = currTag;
            // The plan list is created up front, so a hotel with no Plan elements ends up with an
            // empty list rather than null.
            mHotel = new Hotel();

            List<MajiHotelFreewordResponseEntity.Plan> plans = new LinkedList<MajiHotelFreewordResponseEntity.Plan>();
            mHotel.setPlans(plans);
        } else if (RESPONSE_TAG_HOTEL.equals(mParentTag) && RESPONSE_TAG_AREA.equals(currTag)) {
            // ---------- Area の開始
            mParentTag = currTag;
            // An Area start under Hotel opens a new Area.
            mArea = new Area();
        } else if (RESPONSE_TAG_HOTEL.equals(mParentTag) && RESPONSE_TAG_PLAN.equals(currTag)) {
            // ---------- Plan の開始
            mParentTag = currTag;
            // A Plan start under Hotel opens a new Plan.
            mPlan = new Plan();
        }
    }

    /**
     * 終了要素解析
     * @param currTag 現在のタグ
     */
    private void parseEndTag(String currTag) {
        // Closing Results resets the parent state whatever was open. Results is the top level, so
        // nothing above it needs restoring.
        if (RESPONSE_TAG_RESULTS.equals(currTag)) {
            // ---------- Results の終了
            mParentTag = null;
        } else if (RESPONSE_TAG_REGION.equals(mParentTag) && RESPONSE_TAG_REGION.equals(currTag)) {
            // ---------- Region の終了
            mParentTag = RESPONSE_TAG_RESULTS;
            // LinkedList.add appends, so regions keep the order in which they appear in the
            // document. For example, two Region elements with RegionCD values A then B give
            // getRegions() = [A, B].
            mResponse.getRegions().add(mRegion);
            mRegion = null;
        } else if (RESPONSE_TAG_PREFECTURE.equals(mParentTag) && RESPONSE_TAG_PREFECTURE.equals(currTag)) {
            // ---------- Prefecture の終了
            mParentTag = RESPONSE_TAG_REGION;
            // Attaches the finished prefecture to the region that is still open. The parent state
            // returns to Region so that a following sibling Prefecture is accepted.
            mRegion.getPrefectures().add(mPrefecture);
            mPrefecture = null;
        } else if (RESPONSE_TAG_HOTEL.equals(mParentTag) && RESPONSE_TAG_HOTEL.equals(currTag)) {
            // ---------- Hotel の終了
            mParentTag = RESPONSE_TAG_RESULTS;
            // Adds the finished hotel, with its Area and Plans already attached, to the response.
            // The parent state returns to Results so that the next Hotel or Region start is
            // accepted.
            mResponse.getHotels().add(mHotel);
            mHotel = null;
        } else if (RESPONSE_TAG_AREA.equals(mParentTag) && RESPONSE_TAG_AREA.equals(currTag)) {
            // ---------- Area の終了
            mParentTag = RESPONSE_TAG_HOTEL;
            // setArea overwrites, so if a hotel contains more than one Area element, only the last
            // one is kept.
            mHotel.setArea(mArea);
            mArea = null;
        } else if (RESPONSE_TAG_PLAN.equals(mParentTag) && RESPONSE_TAG_PLAN.equals(currTag)) {
            // ---------- Plan の終了
            mParentTag = RESPONSE_TAG_HOTEL;
            // Appends the finished plan to the open hotel, in document order. The parent state
            // returns to Hotel so that sibling Plans or an Area are accepted.
            mHotel.getPlans().add(mPlan);
            mPlan = null;
        }
    }

    /**
     * テキスト解析
     * @param currTag
     * @param text
     */
    private void parseText(String currTag, String text) {
        // Branches that do nothing exist for container names, so the whitespace text that follows
        // a container start tag is swallowed and not stored as a value.
        if (RESPONSE_TAG_RESULTS.equals(currTag)) {
            // ----------<Results>
        } else if (RESPONSE_TAG_NUMBER_OF_RESULTS.equals(currTag)) {
            // Numeric values such as the result count are stored as the raw text, with no
            // conversion. For example, "25" stays the string "25".
            mResponse.setNumberOfResults(text);
        } else if (RESPONSE_TAG_DISPLAY_PER_PAGE.equals(currTag)) {
            mResponse.setDisplayPerPage(text);
        } else if (RESPONSE_TAG_DISPLAY_FROM.equals(currTag)) {
            mResponse.setDisplayFrom(text);
        } else if (RESPONSE_TAG_API_VERSION.equals(currTag)) {
            mResponse.setAPIVersion(text);
        } else if (RESPONSE_TAG_REGION.equals(currTag)) {
            // ----------<Region>
            if (!RESPONSE_TAG_RESULTS.equals(mParentTag) && RESPONSE_TAG_AREA.equals(mParentTag)) {
                // Region text is stored only while an Area is open, as that area's region name.
                // Text arriving under a Region container is not stored.
                mArea.setRegion(text);
            }
        } else if (RESPONSE_TAG_REGION_CD.equals(currTag)) {
            // Writes into the Region opened by parseStartTag, so RegionCD is expected inside a
            // Region container.
            mRegion.setRegionCD(text);
        } else if (RESPONSE_TAG_PREFECTURE.equals(currTag)) {
            // ----------<Prefecture>
            if (!RESPONSE_TAG_REGION.equals(mParentTag) && RESPONSE_TAG_AREA.equals(mParentTag)) {
                // Prefecture text is stored only while an Area is open. Text arriving under a
                // Prefecture container is not stored.
                mArea.setPrefecture(text);
            }
        } else if (RESPONSE_TAG_PREFECTURE_CD.equals(currTag)) {
            // Writes into the open Prefecture, so PrefectureCD is expected inside a Prefecture
            // container.
            mPrefecture.setPrefectureCD(text);
        } else if (RESPONSE_TAG_HOTEL.equals(currTag)) {
            // ----------<Hotel> なにもする事なし
        } else if (RESPONSE_TAG_HOTEL_ID.equals(currTag)) {
            // Hotel fields are written to mHotel, which is non-null only between a Hotel start tag
            // and its end tag.
            mHotel.setHotelID(text);
        } else if (RESPONSE_TAG_HOTEL_NAME.equals(currTag)) {
            mHotel.setHotelName(text);
        } else if (RESPONSE_TAG_HOTEL_ADDRESS.equals(currTag)) {
            mHotel.setHotelAddress(text);
        } else if (RESPONSE_TAG_AREA.equals(currTag)) {
            // ----------<Area> なにもする事なし
        } else if (RESPONSE_TAG_LARGE_AREA.equals(currTag)) {
            // LargeArea and SmallArea are written to mArea, which is non-null only between an Area
            // start tag and its end tag.
            mArea.setLargeArea(text);
        } else if (RESPONSE_TAG_SMALL_AREA.equals(currTag)) {
            mArea.setSmallArea(text);
        } else if (RESPONSE_TAG_HOTEL_TYPE.equals(currTag)) {
            mHotel.setHotelType(text);
        } else if (RESPONSE_TAG_HOTEL_DETAIL_URL.equals(currTag)) {
            mHotel.setHotelDetailURL(text);
        } else if (RESPONSE_TAG_HOTEL_CATCH_COPY.equals(currTag)) {
            mHotel.setHotelCatchCopy(text);
        } else if (RESPONSE_TAG_HOTEL_CAPTION.equals(currTag)) {
            mHotel.setHotelCaption(text);
        } else if (RESPONSE_TAG_PICTURE_URL.equals(currTag)) {
            mHotel.setPictureURL(text);
        } else if (RESPONSE_TAG_ACCESS.equals(currTag)) {
            mHotel.setAccess(text);
        } else if (RESPONSE_TAG_MAN_CNT.equals(currTag)) {
            mHotel.setManCnt(text);
        } else if (RESPONSE_TAG_RATE_TYPE.equals(currTag)) {
            mHotel.setRateType(text);
        } else if (RESPONSE_TAG_SAMPLE_RATE_FROM.equals(currTag)) {
            mHotel.setSampleRateFrom(text);
        } else if (RESPONSE_TAG_ONSEN_NAME.equals(currTag)) {
            mHotel.setOnsenName(text);
        } else if (RESPONSE_TAG_PLAN.equals(currTag)) {
            // ----------<Plan> なにもする事なし
        } else if (RESPONSE_TAG_PLAN_NAME.equals(currTag)) {
            // Plan fields are written to mPlan, which is non-null only between a Plan start tag
            // and its end tag.
            mPlan.setPlanName(text);
        } else if (RESPONSE_TAG_PLAN_EXPLAIN.equals(currTag)) {
            mPlan.setPlanExplain(text);
        } else if (RESPONSE_TAG_PLAN_CD.equals(currTag)) {
            mPlan.setPlanCD(text);
        } else if (RESPONSE_TAG_ROOM_TYPE.equals(currTag)) {
            mPlan.setRoomType(text);
        } else if (RESPONSE_TAG_ROOM_CD.equals(currTag)) {
            mPlan.setRoomCD(text);
        } else if (RESPONSE_TAG_PLAN_DETAIL_URL.equals(currTag)) {
            mPlan.setPlanDetailURL(text);
        } else if (RESPONSE_TAG_MEAL.equals(currTag)) {
            mPlan.setMeal(text);
        } else if (RESPONSE_TAG_PLAN_MAN_CNT.equals(currTag)) {
            mPlan.setPlanManCnt(text);
        } else if (RESPONSE_TAG_PLAN_RATE_TYPE.equals(currTag)) {
            mPlan.setPlanRateType(text);
        } else if (RESPONSE_TAG_PLAN_SAMPLE_RATE_FROM.equals(currTag)) {
            mPlan.setPlanSampleRateFrom(text);
        }
    }


    @Override
    public int getApiType() {
        // Fixed type code 101, by which this response entity is identified through
        // IJalanResponseEntity.
        return 101;
    }

    // ----------------------------------------------------------------------
    // Public Class Definition
    // ----------------------------------------------------------------------
    /**
     * XMLレスポンス直下
     */
    public static class Response implements Serializable {
        /**
         * Response and its nested classes implement Serializable, so the whole parsed tree can be
         * serialised together with the outer entity.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Top-level values are kept as the exact text of their elements. Each stays null when its
         * element is absent.
         */
        private String numberOfResults;   // Count of hotels.
        private String displayPerPage;    // The count of acquisition.
        private String displayFrom;
        private String aPIVersion;        // API version.

        /**
         * Both lists are set to empty lists when Results starts, then grow by one entry at each
         * Region or Hotel end tag.
         */
        private List<Region> regions;
        private List<Hotel> hotels;

        // ----------------------------------------------------------------------
        // アクセスメッソッド
        // ----------------------------------------------------------------------
        /**
         * numberOfResults を取得します。
         * @return numberOfResults
         */
        public final String getNumberOfResults() {
            return numberOfResults;
        }
        /**
         * numberOfResults を設定します。
         * @param numberOfResults numberOfResult
         */
        public final void setNumberOfResults(String numberOfResults) {
            this.numberOfResults = numberOfResults;
        }
        /**
         * displayPerPage を取得します。
         * @return displayPerPage
         */
        public final String getDisplayPerPage() {
            return displayPerPage;
        }
        /**
         * displayPerPage を設定します。
         * @param displayPerPage displayPerPage
         */
        public final void setDisplayPerPage(String displayPerPage) {
            this.displayPerPage = displayPerPage;
        }
        /**
         * displayFrom を取得します。
         * @return displayFrom
         */
        public final String getDisplayFrom() {
            return displayFrom;
        }
        /**
         * displayFrom を設定します。
         * @param displayFrom displayFrom
         */
        public final void setDisplayFrom(String displayFrom) {
            this.displayFrom = displayFrom;
        }
        /**
         * aPIVersion を取得します。
         * @return aPIVersion
         */
        public final String getAPIVersion() {
            return aPIVersion;
        }
        /**
         * aPIVersion を設定します。
         * @param aPIVersion aPIVersion
         */
        public final void setAPIVersion(String aPIVersion) {
            this.aPIVersion = aPIVersion;
        }
        /**
         * regions を取得します。
         * @return regions
         */
        public final List<Region> getRegions() {
            return regions;
        }
        /**
         * regions を設定します。
         * @param regions regions
         */
        public final void setRegions(List<Region> regions) {
            this.regions = regions;
        }
        /**
         * hotels を取得します。
         * @return hotels
         */
        public final List<Hotel> getHotels() {
            return hotels;
        }
        /**
         * hotels を設定します。
         * @param hotels hotels
         */
        public final void setHotels(List<Hotel> hotels) {
            this.hotels = hotels;
        }
    }

    /**
     * XMLレスポンス Region
     */
    public static class Region implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Region code text, taken from the RegionCD element inside this Region.
         */
        private String regionCD;
        /**
         * Prefectures in document order. The list is created empty when the Region opens.
         */
        private List<Prefecture> prefectures;

        // ----------------------------------------------------------------------
        // アクセスメッソッド
        // ----------------------------------------------------------------------
        /**
         * regionCD を取得します。
         * @return regionCD
         */
        public final String getRegionCD() {
            return regionCD;
        }
        /**
         * regionCD を設定します。
         * @param regionCD regionCD
         */
        public final void setRegionCD(String regionCD) {
            this.regionCD = regionCD;
        }
        /**
         * prefectures を取得します。
         * @return prefectures
         */
        public final List<Prefecture> getPrefectures() {
            return prefectures;
        }
        /**
         * prefectures を設定します。
         * @param prefectures prefectures
         */
        public final void setPrefectures(List<Prefecture> prefectures) {
            this.prefectures = prefectures;
        }
    }

    /**
     * XMLレスポンス Prefecture
     */
    public static class Prefecture implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Prefecture code text, taken from the PrefectureCD element inside this Prefecture.
         */
        private String prefectureCD;

        // ----------------------------------------------------------------------
        // アクセスメッソッド
        // ----------------------------------------------------------------------
        /**
         * prefectureCD を取得します。
         * @return prefectureCD
         */
        public final String getPrefectureCD() {
            return prefectureCD;
        }

        /**
         * prefectureCD を設定します。
         * @param prefectureCD prefectureCD
         */
        public final void setPrefectureCD(String prefectureCD) {
            this.prefectureCD = prefectureCD;
        }
    }

    /**
     * XMLレスポンス Hotel
     */
    public static class Hotel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Every field is the raw element text. A field stays null when its element does not occur
         * inside the Hotel.
         */
        private String hotelID;
        private String hotelName;
        private String hotelAddress;
        /**
         * Set when the Area end tag is reached. It stays null if the hotel has no Area element.
         */
        private Area area;
        private String hotelType;
        private String hotelDetailURL;
        private String hotelCatchCopy;
        private String hotelCaption;
        private String pictureURL;
        private String access;
        private String manCnt;
        private String rateType;
        private String sampleRateFrom;
        private String onsenName;
        /**
         * Created empty when the Hotel opens, so a hotel without Plan elements ends up with an
         * empty list rather than null.
         */
        private List<Plan> plans;

        // ----------------------------------------------------------------------
        // アクセスメッソッド
        // ----------------------------------------------------------------------
        /**
         * hotelID を取得します。
         * @return hotelID
         */
        public final String getHotelID() {
            return hotelID;
        }
        /**
         * hotelID を設定します。
         * @param hotelID hotelID
         */
        public final void setHotelID(String hotelID) {
            this.hotelID = hotelID;
        }
        /**
         * hotelName を取得します。
         * @return hotelName
         */
        public final String getHotelName() {
            return hotelName;
        }
        /**
         * hotelName を設定します。
         * @param hotelName hotelName
         */
        public final void setHotelName(String hotelName) {
            this.hotelName = hotelName;
        }
        /**
         * hotelAddress を取得します。
         * @return hotelAddress
         */
        public final String getHotelAddress() {
            return hotelAddress;
        }
        /**
         * hotelAddress を設定します。
         * @param hotelAddress hotelAddress
         */
        public final void setHotelAddress(String hotelAddress) {
            this.hotelAddress = hotelAddress;
        }
        /**
         * area を取得します。
         * @return area
         */
        public final Area getArea() {
            return area;
        }
        /**
         * area を設定します。
         * @param area area
         */
        public final void setArea(Area area) {
            this.area = area;
        }
        /**
         * hotelType を取得します。
         * @return hotelType
         */
        public final String getHotelType() {
            return hotelType;
        }
        /**
         * hotelType を設定します。
         * @param hotelType hotelType
         */
        public final void setHotelType(String hotelType) {
            this.hotelType = hotelType;
        }
        /**
         * hotelDetailURL を取得します。
         * @return hotelDetailURL
         */
        public final String getHotelDetailURL() {
            return hotelDetailURL;
        }
        /**
         * hotelDetailURL を設定します。
         * @param hotelDetailURL hotelDetailURL
         */
        public final void setHotelDetailURL(String hotelDetailURL) {
            this.hotelDetailURL = hotelDetailURL;
        }
        /**
         * hotelCatchCopy を取得します。
         * @return hotelCatchCopy
         */
        public final String getHotelCatchCopy() {
            return hotelCatchCopy;
        }
        /**
         * hotelCatchCopy を設定します。
         * @param hotelCatchCopy hotelCatchCopy
         */
        public final void setHotelCatchCopy(String hotelCatchCopy) {
            this.hotelCatchCopy = hotelCatchCopy;
        }
        /**
         * hotelCaption を取得します。
         * @return hotelCaption
         */
        public final String getHotelCaption() {
            return hotelCaption;
        }
        /**
         * hotelCaption を設定します。
         * @param hotelCaption hotelCaption
         */
        public final void setHotelCaption(String hotelCaption) {
            this.hotelCaption = hotelCaption;
        }
        /**
         * pictureURL を取得します。
         * @return pictureURL
         */
        public final String getPictureURL() {
            return pictureURL;
        }
        /**
         * pictureURL を設定します。
         * @param pictureURL pictureURL
         */
        public final void setPictureURL(String pictureURL) {
            this.pictureURL = pictureURL;
        }
        /**
         * access を取得します。
         * @return access
         */
        public final String getAccess() {
            return access;
        }
        /**
         * access を設定します。
         * @param access access
         */
        public final void setAccess(String access) {
            this.access = access;
        }
        /**
         * manCnt を取得します。
         * @return manCnt
         */
        public final String getManCnt() {
            return manCnt;
        }
        /**
         * manCnt を設定します。
         * @param manCnt manCnt
         */
        public final void setManCnt(String manCnt) {
            this.manCnt = manCnt;
        }
        /**
         * rateType を取得します。
         * @return rateType
         */
        public final String getRateType() {
            return rateType;
        }
        /**
         * rateType を設定します。
         * @param rateType rateType
         */
        public final void setRateType(String rateType) {
            this.rateType = rateType;
        }
        /**
         * sampleRateFrom を取得します。
         * @return sampleRateFrom
         */
        public final String getSampleRateFrom() {
            return sampleRateFrom;
        }
        /**
         * sampleRateFrom を設定します。
         * @param sampleRateFrom sampleRateFrom
         */
        public final void setSampleRateFrom(String sampleRateFrom) {
            this.sampleRateFrom = sampleRateFrom;
        }
        /**
         * onsenName を取得します。
         * @return onsenName
         */
        public final String getOnsenName() {
            return onsenName;
        }
        /**
         * onsenName を設定します。
         * @param onsenName onsenName
         */
        public final void setOnsenName(String onsenName) {
            this.onsenName = onsenName;
        }
        /**
         * plans を取得します。
         * @return plans
         */
        public final List<Plan> getPlans() {
            return plans;
        }
        /**
         * plans を設定します。
         * @param plans plans
         */
        public final void setPlans(List<Plan> plans) {
            this.plans = plans;
        }
    }

    /**
     * Area
     */
    public static class Area implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * region and prefecture are filled only from Region and Prefecture text found inside Area.
         * largeArea and smallArea come from their own elements.
         */
        private String region;
        private String prefecture;
        private String largeArea;
        private String smallArea;

        // ----------------------------------------------------------------------
        // アクセスメッソッド
        // ----------------------------------------------------------------------
        /**
         * region を取得します。
         * @return region
         */
        public final String getRegion() {
            return region;
        }

        /**
         * region を設定します。
         * @param region region
         */
        public final void setRegion(String region) {
            this.region = region;
        }

        /**
         * prefecture を取得します。
         * @return prefecture
         */
        public final String getPrefecture() {
            return prefecture;
        }

        /**
         * prefecture を設定します。
         * @param prefecture prefecture
         */
        public final void setPrefecture(String prefecture) {
            this.prefecture = prefecture;
        }

        /**
         * largeArea を取得します。
         * @return largeArea
         */
        public final String getLargeArea() {
            return largeArea;
        }

        /**
         * largeArea を設定します。
         * @param largeAreay largeArea
         */
        public final void setLargeArea(String largeAreay) {
            this.largeArea = largeAreay;
        }

        /**
         * smallArea を取得します。
         * @return smallArea
         */
        public final String getSmallArea() {
            return smallArea;
        }

        /**
         * @param smallArea を設定します。
         */
        public final void setSmallArea(String smallArea) {
            this.smallArea = smallArea;
        }
    }

    /**
     * Plan
     */
    public static class Plan implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Every field is the raw text of the same-named element inside Plan. A field stays null
         * when its element is absent.
         */
        private String planName;
        private String planExplain;
        private String planCD;
        private String roomType;
        private String roomCD;
        private String planDetailURL;
        private String meal;
        private String planManCnt;
        private String planRateType;
        private String planSampleRateFrom;

        // ----------------------------------------------------------------------
        // アクセスメッソッド
        // ----------------------------------------------------------------------
        /**
         * planName を取得します。
         * @return planName
         */
        public final String getPlanName() {
            return planName;
        }
        /**
         * planName を設定します。
         * @param planName planName
         */
        public final void setPlanName(String planName) {
            this.planName = planName;
        }
        /**
         * planExplain を取得します。
         * @return planExplain
         */
        public final String getPlanExplain() {
            return planExplain;
        }
        /**
         * planExplain を設定します。
         * @param planExplain planExplain
         */
        public final void setPlanExplain(String planExplain) {
            this.planExplain = planExplain;
        }
        /**
         * planCD を取得します。
         * @return planCD
         */
        public final String getPlanCD() {
            return planCD;
        }
        /**
         * planCD を設定します。
         * @param planCD planCD
         */
        public final void setPlanCD(String planCD) {
            this.planCD = planCD;
        }
        /**
         * roomType を取得します。
         * @return roomType
         */
        public final String getRoomType() {
            return roomType;
        }
        /**
         * roomType を設定します。
         * @param roomType roomType
         */
        public final void setRoomType(String roomType) {
            this.roomType = roomType;
        }
        /**
         * roomCD を取得します。
         * @return roomCD
         */
        public final String getRoomCD() {
            return roomCD;
        }
        /**
         * roomCD を設定します。
         * @param roomCD roomCD
         */
        public final void setRoomCD(String roomCD) {
            this.roomCD = roomCD;
        }
        /**
         * planDetailURL を取得します。
         * @return planDetailURL
         */
        public final String getPlanDetailURL() {
            return planDetailURL;
        }
        /**
         * planDetailURL を設定します。
         * @param planDetailURL planDetailURL
         */
        public final void setPlanDetailURL(String planDetailURL) {
            this.planDetailURL = planDetailURL;
        }
        /**
         * meal を取得します。
         * @return meal
         */
        public final String getMeal() {
            return meal;
        }
        /**
         * meal を設定します。
         * @param meal meal
         */
        public final void setMeal(String meal) {
            this.meal = meal;
        }
        /**
         * planManCnt を取得します。
         * @return planManCnt
         */
        public final String getPlanManCnt() {
            return planManCnt;
        }
        /**
         * planManCnt を設定します。
         * @param planManCnt planManCnt
         */
        public final void setPlanManCnt(String planManCnt) {
            this.planManCnt = planManCnt;
        }
        /**
         * planRateType を取得します。
         * @return planRateType
         */
        public final String getPlanRateType() {
            return planRateType;
        }
        /**
         * planRateType を設定します。
         * @param planRateType planRateType
         */
        public final void setPlanRateType(String planRateType) {
            this.planRateType = planRateType;
        }
        /**
         * planSampleRateFrom を取得します。
         * @return planSampleRateFrom
         */
        public final String getPlanSampleRateFrom() {
            return planSampleRateFrom;
        }
        /**
         * planSampleRateFrom を設定します。
         * @param planSampleRateFrom planSampleRateFrom
         */
        public final void setPlanSampleRateFrom(String planSampleRateFrom) {
            this.planSampleRateFrom = planSampleRateFrom;
        }
    }
}
