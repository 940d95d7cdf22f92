/*
 * Parses the XML of the hotel search API into a Response tree: Response holds a list of Hotel, and
 * each Hotel holds a list of Plan, one Area and a list of access-information lines. setXml drives
 * a pull-parser loop and sends start tags, end tags and text to parseStartTag, parseEndTag and
 * parseText. These three share two kinds of state. mParentTag is the current container, moving
 * from null to Results, then Hotel, then Plan or Area, and back again. mHotel, mPlan and mArea are
 * the objects being filled. A child object is attached to its parent only when its closing tag
 * arrives. getResponse returns the finished tree.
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
 *マジ宿周辺検索APIのレスポンス用エンティティ
 */
public class MajiHotelAdvanceResponseEntity implements IJalanResponseEntity, Serializable {
	/**
	 * Every class in this tree is Serializable with its own version id, so the parsed Response can
	 * be serialized as a whole.
	 */
	private static final long serialVersionUID = 1L;

	private static final String TAG = "MajiHotelAdvanceResponseEntity";

	/**
	 * Element names are compared with case-sensitive equals, so these must match the XML exactly.
	 */
	private static final String RESPONSE_TAG_RESULTS = "Results";
	private static final String RESPONSE_TAG_NUMBER_OF_RESULTS = "NumberOfResults";
	private static final String RESPONSE_TAG_DISPLAY_PER_PAGE = "DisplayPerPage";
	private static final String RESPONSE_TAG_DISPLAY_FROM = "DisplayFrom";
	private static final String RESPONSE_TAG_HOTEL = "Hotel";
	private static final String RESPONSE_TAG_HOTEL_NAME = "HotelName";
	private static final String RESPONSE_TAG_HOTEL_DETAIL_URL = "HotelDetailURL";
	private static final String RESPONSE_TAG_HOTEL_CATCH_COPY = "HotelCatchCopy";
	private static final String RESPONSE_TAG_PICTURE_URL = "PictureURL";
	private static final String RESPONSE_TAG_ACCESS_INFORMATION = "AccessInformation";
	private static final String RESPONSE_TAG_SAMPLE_RATE_FROM = "SampleRateFrom";
	private static final String RESPONSE_TAG_PLAN_SAMPLE_RATE_FROM = "PlanSampleRateFrom";
	private static final String RESPONSE_TAG_AREA = "Area";
	private static final String RESPONSE_TAG_PREFECTURE = "Prefecture";
	private static final String RESPONSE_TAG_LARGE_AREA = "LargeArea";
	private static final String RESPONSE_TAG_SMALL_AREA = "SmallArea";
	private static final String RESPONSE_TAG_PLAN = "Plan";
	private static final String RESPONSE_TAG_PLAN_NAME = "PlanName";
	private static final String RESPONSE_TAG_PLAN_CODE = "PlanCD";
	private static final String RESPONSE_TAG_PLAN_DETAIL_URL = "PlanDetailURL";

	/**
	 * Created when a Results start tag is seen. It stays null if the document has no Results
	 * element, or if parsing fails before it. A second Results element starts a fresh Response and
	 * discards the first.
	 */
	private Response mResponse;
	/**
	 * Hotel, Plan and Area being filled. Each is set back to null once attached to its parent at
	 * its closing tag.
	 */
	private Hotel mHotel;
	private Plan mPlan;
	private Area mArea;

	/** タグ解析時の現在親処理中タグ */
	private String mParentTag;

	/**
	 * Parse errors and I/O errors are logged and not rethrown, so whatever was built before the
	 * failure remains in mResponse. The input is always read as UTF-8. The stream is not closed
	 * here, so closing it stays with the caller.
	 */
	@Override
	public void setXml(InputStream is) {
		XmlPullParser xpp = Xml.newPullParser();
		// Holds the name of the last start tag seen, cleared at each end tag. Every TEXT event is
		// routed by this name.
		String nextTag = null;
		try {
			xpp.setInput(is, "UTF-8");
			int event = xpp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_DOCUMENT) {
					LogUtil.d(TAG, "Start document");
				} else if (event == XmlPullParser.START_TAG) {
					nextTag = xpp.getName();
					LogUtil.d(TAG, "Start tag: " + nextTag);
					parseStartTag(nextTag);
				} else if (event == XmlPullParser.END_TAG) {
					nextTag = xpp.getName();
					LogUtil.d(TAG, "End tag: " + nextTag);
					parseEndTag(nextTag);
					// Cleared so that whitespace text between elements, such as the newline after
					// a closing HotelName, arrives in parseText with a null tag and matches no
					// branch.
					nextTag = null;
				} else if (event == XmlPullParser.TEXT) {
					String val = xpp.getText();
					LogUtil.d(TAG, "Text: " + val);
					// Text is routed by the innermost open element, not by mParentTag. Whitespace
					// inside containers such as Results or Hotel reaches the NOP branches of
					// parseText.
					parseText(nextTag, val);
				}
				event = xpp.next();
			}
		} catch (XmlPullParserException e) {
			LogUtil.e(TAG, "setXml() XmlPullParserSampleUrl: " + e.getMessage(), e);
		} catch (IOException e) {
			LogUtil.e(TAG, "setXml() IOException: " + e.getMessage(), e);
		}
	}

	/**
	 * A Results start tag always resets the tree, whatever the current parent. Hotel is recognised
	 * only directly under Results, and Plan or Area only directly under Hotel. Leaf tags such as
	 * HotelName leave mParentTag unchanged. Example: Results, Hotel, Plan move mParentTag to
	 * Results, Hotel, then Plan. A Hotel tag met while mParentTag is Plan is ignored.
	 */
	private void parseStartTag(String nextTag) {
		if(RESPONSE_TAG_RESULTS.equals(nextTag)) {
			mParentTag = nextTag;
			mResponse = new Response();
			// A LinkedList keeps hotels in document order as they are appended at their closing
			// tags.
			mResponse.setHotels(new LinkedList<MajiHotelAdvanceResponseEntity.Hotel>());
		} else if(RESPONSE_TAG_RESULTS.equals(mParentTag)) {
			if(RESPONSE_TAG_HOTEL.equals(nextTag)) {
				mParentTag = nextTag;
				mHotel = new Hotel();
				mHotel.setPlans(new LinkedList<MajiHotelAdvanceResponseEntity.Plan>());
			}
		} else if(RESPONSE_TAG_HOTEL.equals(mParentTag)) {
			if(RESPONSE_TAG_PLAN.equals(nextTag)) {
				mParentTag = nextTag;
				mPlan = new Plan();
			}  else if(RESPONSE_TAG_AREA.equals(nextTag)) {
				mParentTag = nextTag;
				mArea = new Area();
			}
		}
	}

	/**
	 * Mirrors parseStartTag. A closing tag acts only when it matches the current parent, so leaf
	 * closings such as a closing PlanName change nothing. A closing Hotel appends the hotel to the
	 * response and returns to Results. A closing Plan or Area returns to Hotel.
	 */
	private void parseEndTag(String nextTag) {
		if(RESPONSE_TAG_RESULTS.equals(nextTag)) {
			mParentTag = null;
		} else if(RESPONSE_TAG_HOTEL.equals(mParentTag)) {
			if(RESPONSE_TAG_HOTEL.equals(nextTag)) {
				mParentTag = RESPONSE_TAG_RESULTS;
				mResponse.getHotels().add(mHotel);
				mHotel = null;
			}
		} else if(RESPONSE_TAG_PLAN.equals(mParentTag)) {
			if(RESPONSE_TAG_PLAN.equals(nextTag)) {
				mParentTag = RESPONSE_TAG_HOTEL;
				mHotel.getPlans().add(mPlan);
				mPlan = null;
			}
		} else if(RESPONSE_TAG_AREA.equals(mParentTag)) {
			if(RESPONSE_TAG_AREA.equals(nextTag)) {
				mParentTag = RESPONSE_TAG_HOTEL;
				// setArea replaces any earlier value, so if a hotel has several Area elements, the
				// last one is kept.
				mHotel.setArea(mArea);
				mArea = null;
			}
		}
	}

	/**
	 * Each leaf value is stored on the object its element belongs to: mResponse for the count
	 * fields, mHotel for hotel fields, mPlan for plan fields. So these elements must appear inside
	 * an open Results, Hotel or Plan, because otherwise that object is null.
	 */
	private void parseText(String nextTag, String val) {
		if(RESPONSE_TAG_RESULTS.equals(nextTag)) {
			// NOP
		} else if(RESPONSE_TAG_NUMBER_OF_RESULTS.equals(nextTag)) {
			mResponse.setNumberOfResults(val);
		} else if(RESPONSE_TAG_DISPLAY_PER_PAGE.equals(nextTag)) {
			mResponse.setDisplayPerPage(val);
		} else if(RESPONSE_TAG_DISPLAY_FROM.equals(nextTag)) {
			mResponse.setDisplayFrom(val);
		} else if(RESPONSE_TAG_HOTEL.equals(nextTag)) {
			// NOP
		} else if(RESPONSE_TAG_HOTEL_NAME.equals(nextTag)) {
			mHotel.setHotelName(val);
		} else if(RESPONSE_TAG_HOTEL_DETAIL_URL.equals(nextTag)) {
			mHotel.setHotelDetailURL(val);
		} else if(RESPONSE_TAG_HOTEL_CATCH_COPY.equals(nextTag)) {
			mHotel.setHotelCatchCopy(val);
		} else if(RESPONSE_TAG_PICTURE_URL.equals(nextTag)) {
			mHotel.setPictureURL(val);
		} else if(RESPONSE_TAG_SAMPLE_RATE_FROM.equals(nextTag)) {
			mHotel.setSampleRateFrom(val);
		} else if(RESPONSE_TAG_AREA.equals(nextTag)) {
			// NOP
		} else if(RESPONSE_TAG_PREFECTURE.equals(nextTag)) {
			// Area fields are stored only while an Area is open. A Prefecture outside an Area is
			// dropped.
			if(RESPONSE_TAG_AREA.equals(mParentTag)) {
				mArea.setPrefecture(val);
			}
		} else if(RESPONSE_TAG_LARGE_AREA.equals(nextTag)) {
			if(RESPONSE_TAG_AREA.equals(mParentTag)) {
				mArea.setLargeArea(val);
			}
		} else if(RESPONSE_TAG_SMALL_AREA.equals(nextTag)) {
			if(RESPONSE_TAG_AREA.equals(mParentTag)) {
				mArea.setSmallArea(val);
			}
		} else if(RESPONSE_TAG_PLAN.equals(nextTag)) {
			// NOP
		} else if(RESPONSE_TAG_PLAN_NAME.equals(nextTag)) {
			mPlan.setPlanName(val);
		} else if(RESPONSE_TAG_PLAN_CODE.equals(nextTag)) {
			mPlan.setPlanCD(val);
		} else if(RESPONSE_TAG_PLAN_DETAIL_URL.equals(nextTag)) {
			mPlan.setPlanDetailURL(val);
		} else if(RESPONSE_TAG_ACCESS_INFORMATION.equals(nextTag)) {
			// The list is created on first use, so a hotel with no AccessInformation element keeps
			// a null list rather than an empty one. For example, two such elements give a list of
			// two strings in document order.
			if(mHotel.getAccessInformationList() == null) {
				mHotel.setAccessInformationList(new LinkedList<String>());
			}
			mHotel.getAccessInformationList().add(val);
		} else if(RESPONSE_TAG_PLAN_SAMPLE_RATE_FROM.equals(nextTag)) {
			mPlan.setPlanSampleRateFrom(val);
		}
	}

	/**
	 * Null until setXml has seen a Results start tag.
	 */
	public Response getResponse() {
		return mResponse;
	}

	@Override
	public int getApiType() {
		return 103;
	}

	/**
	 * All values are kept as the raw text from the XML. For example, NumberOfResults is a String
	 * and is not converted to a number.
	 */
	public static class Response implements Serializable {
		private static final long serialVersionUID = 1L;

		private String numberOfResults;
		private String displayPerPage;
		private String displayFrom;
		/**
		 * Filled by the parser with hotels in document order.
		 */
		private List<Hotel> hotels;
		public final String getNumberOfResults() {
			return numberOfResults;
		}
		public final void setNumberOfResults(String numberOfResults) {
			this.numberOfResults = numberOfResults;
		}
		public final String getDisplayPerPage() {
			return displayPerPage;
		}
		public final void setDisplayPerPage(String displayPerPage) {
			this.displayPerPage = displayPerPage;
		}
		public final String getDisplayFrom() {
			return displayFrom;
		}
		public final void setDisplayFrom(String displayFrom) {
			this.displayFrom = displayFrom;
		}
		public final List<Hotel> getHotels() {
			return hotels;
		}
		public final void setHotels(List<Hotel> hotels) {
			this.hotels = hotels;
		}
	}

	public static class Hotel implements Serializable {
		private static final long serialVersionUID = 1L;

		private String hotelID;
		private String hotelName;
		private String hotelDetailURL;
		private String hotelCatchCopy;
		private String pictureURL;
		/**
		 * Null when the hotel had no AccessInformation element, otherwise one entry per element.
		 */
		private List<String> accessInformationList;
		private String sampleRateFrom;
		/**
		 * Set to an empty LinkedList at the Hotel start tag, so it is non-null for every hotel the
		 * parser builds, as getMostLowPricePlan requires.
		 */
		private List<Plan> plans;
		private Area area;
		public final String getHotelID() {
			return hotelID;
		}
		public final void setHotelID(String hotelID) {
			this.hotelID = hotelID;
		}
		public final String getHotelName() {
			return hotelName;
		}
		public final void setHotelName(String hotelName) {
			this.hotelName = hotelName;
		}
		public final String getHotelDetailURL() {
			return hotelDetailURL;
		}
		public final void setHotelDetailURL(String hotelDetailURL) {
			this.hotelDetailURL = hotelDetailURL;
		}
		public final String getHotelCatchCopy() {
			return hotelCatchCopy;
		}
		public final void setHotelCatchCopy(String hotelCatchCopy) {
			this.hotelCatchCopy = hotelCatchCopy;
		}
		public final String getPictureURL() {
			return pictureURL;
		}
		public final void setPictureURL(String pictureURL) {
			this.pictureURL = pictureURL;
		}
		public final List<String> getAccessInformationList() {
			return accessInformationList;
		}
		public final void setAccessInformationList(
				List<String> accessInformationList) {
			this.accessInformationList = accessInformationList;
		}
		public final String getSampleRateFrom() {
			return sampleRateFrom;
		}
		public final void setSampleRateFrom(String sampleRateFrom) {
			this.sampleRateFrom = sampleRateFrom;
		}
		public final List<Plan> getPlans() {
			return plans;
		}
		public final void setPlans(List<Plan> plans) {
			this.plans = plans;
		}
		public final Area getArea() {
			return area;
		}
		public final void setArea(Area area) {
			this.area = area;
		}

		/**
		 * Returns the plan with the lowest planSampleRateFrom, or null for an empty list. plans
		 * must be non-null. The first plan is taken first whatever its rate. After that, plans
		 * with a null or empty rate are skipped, and any plan with a rate replaces a pick without
		 * one. Given rates must be integer strings, or parseInt throws. Example: rates 8000, "",
		 * 6000, 6000 give the fourth plan, and "", 9000 give the second.
		 */
		public final Plan getMostLowPricePlan() {
			Plan mostLowPricePlan = null;
			for(final Plan plan : plans) {
				LogUtil.d(TAG, "plan : " + plan.getPlanName() + " , rate : " + plan.getPlanSampleRateFrom());
				if(null == mostLowPricePlan) {
					mostLowPricePlan = plan;
				} else {
					if(null != plan.getPlanSampleRateFrom() && !plan.getPlanSampleRateFrom().isEmpty()) {
						final String lowRate = mostLowPricePlan.getPlanSampleRateFrom();
						final int lowPrice = (null == lowRate || lowRate.isEmpty()) ? Integer.MAX_VALUE : Integer.parseInt(lowRate);
						final int planPrice = Integer.parseInt(plan.getPlanSampleRateFrom());
						if(!(planPrice > lowPrice)) {
							mostLowPricePlan = plan;
						}
					}
				}
			}
			return mostLowPricePlan;
		}
	}

	/**
	 * The parser fills planName, planCD, planDetailURL and planSampleRateFrom from the XML. The
	 * remaining fields are only set through their setters.
	 */
	public static class Plan implements Serializable {
		private static final long serialVersionUID = 1L;

		private String planName;
		private String planExplain;
		private String planCD;
		private String roomType;
		private String roomCD;
		private String planDetailURL;
		private String meal;
		private String planManCnt;
		private String planRateType;
		/**
		 * Kept as text. getMostLowPricePlan parses it with Integer.parseInt when it is non-empty.
		 */
		private String planSampleRateFrom;
		public final String getPlanName() {
			return planName;
		}
		public final void setPlanName(String planName) {
			this.planName = planName;
		}
		public final String getPlanExplain() {
			return planExplain;
		}
		public final void setPlanExplain(String planExplain) {
			this.planExplain = planExplain;
		}
		public final String getPlanCD() {
			return planCD;
		}
		public final void setPlanCD(String planCD) {
			this.planCD = planCD;
		}
		public final String getRoomType() {
			return roomType;
		}
		public final void setRoomType(String roomType) {
			this.roomType = roomType;
		}
		public final String getRoomCD() {
			return roomCD;
		}
		public final void setRoomCD(String roomCD) {
			this.roomCD = roomCD;
		}
		public final String getPlanDetailURL() {
			return planDetailURL;
		}
		public final void setPlanDetailURL(String planDetailURL) {
			this.planDetailURL = planDetailURL;
		}
		public final String getMeal() {
			return meal;
		}
		public final void setMeal(String meal) {
			this.meal = meal;
		}
		public final String getPlanManCnt() {
			return planManCnt;
		}
		public final void setPlanManCnt(String planManCnt) {
			this.planManCnt = planManCnt;
		}
		public final String getPlanRateType() {
			return planRateType;
		}
		public final void setPlanRateType(String planRateType) {
			this.planRateType = planRateType;
		}
		public final String getPlanSampleRateFrom() {
			return planSampleRateFrom;
		}
		public final void setPlanSampleRateFrom(String planSampleRateFrom) {
			this.planSampleRateFrom = planSampleRateFrom;
		}
	}

	/**
	 * The parser fills prefecture, largeArea and smallArea, and only from elements inside an Area
	 * element.
	 */
	public static class Area implements Serializable {
		private static final long serialVersionUID = 1L;

		private String region;
		private String prefecture;
		private String largeArea;
		private String smallArea;
		public String getRegion() {
			return region;
		}
		public void setRegion(String region) {
			this.region = region;
		}
		public String getPrefecture() {
			return prefecture;
		}
		public void setPrefecture(String prefecture) {
			this.prefecture = prefecture;
		}
		public String getLargeArea() {
			return largeArea;
		}
		public void setLargeArea(String largeArea) {
			this.largeArea = largeArea;
		}
		public String getSmallArea() {
			return smallArea;
		}
		public void setSmallArea(String smallArea) {
			this.smallArea = smallArea;
		}
	}
}
