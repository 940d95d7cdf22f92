/*
 * Fills the facility icon panels of a place view for three facility kinds (snow, hot spring, golf)
 * from a PlaceListEntity, and turns a PlaceDetailEntity into a PlaceListEntity so detail data can
 * go through the same panel code. Each public set...IconImages method looks up its views under the
 * given root view and passes each facility condition string to a private helper. The helper maps
 * "1" to on, "0" to off, and anything else, null included, to no information. The method then
 * makes its own panel container visible. The helpers only change colours, image tint and, for no
 * information, the label text. No state is kept between calls.
 */
package jp.co.solnevan.majibu.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceListEntity;
import jp.co.solnevan.majibu.ui.RoundClipFrameLayout;

/**
 * Holds only static helpers and no fields, so calls for different views do not affect each other.
 */
public class PlaceIconUtil {

	/*********************************************************************************
	 * 施設 雪 アイコン 表示
	 *********************************************************************************/
	public static void setYukiIconImages(Context context, View view, int themeMainColor, PlaceListEntity placeEntity) {
		// 施設情報 雪  アイコンTextView
		TextView spaText          = (TextView) view.findViewById(R.id.yuki_icon_text_spa);
		// Each view is found under the passed root, so the root must be a layout that contains
		// every one of these ids; a missing id gives null and the first call on it throws.
		TextView foodText         = (TextView) view.findViewById(R.id.yuki_icon_text_food);
		TextView trainText        = (TextView) view.findViewById(R.id.yuki_icon_text_train);
		TextView rentalText       = (TextView) view.findViewById(R.id.yuki_icon_text_rental);
		TextView changeText       = (TextView) view.findViewById(R.id.yuki_icon_text_interchange);
		TextView goLiftsText      = (TextView) view.findViewById(R.id.yuki_icon_text_break);
		TextView busText          = (TextView) view.findViewById(R.id.yuki_icon_text_bus);
		TextView parkingText      = (TextView) view.findViewById(R.id.yuki_icon_text_parking);
		// 施設情報 雪　アイコンの丸枠
		RoundClipFrameLayout spaFrame          = (RoundClipFrameLayout) view.findViewById(R.id.yuki_icon_text_spa_circle);
		RoundClipFrameLayout foodFrame         = (RoundClipFrameLayout) view.findViewById(R.id.yuki_icon_text_food_circle);
		RoundClipFrameLayout trainFrame        = (RoundClipFrameLayout) view.findViewById(R.id.yuki_icon_text_train_circle);
		RoundClipFrameLayout rentalFrame       = (RoundClipFrameLayout) view.findViewById(R.id.yuki_icon_text_rental_circle);
		RoundClipFrameLayout changeFrame       = (RoundClipFrameLayout) view.findViewById(R.id.yuki_icon_text_interchange_circle);
		RoundClipFrameLayout goLiftsFrame      = (RoundClipFrameLayout) view.findViewById(R.id.yuki_icon_text_break_circle);
		RoundClipFrameLayout busFrame          = (RoundClipFrameLayout) view.findViewById(R.id.yuki_icon_text_bus_circle);
		RoundClipFrameLayout parkingFrame     = (RoundClipFrameLayout) view.findViewById(R.id.yuki_icon_text_parking_circle);

		// These three texts are set below from fixed strings rather than through the on/off
		// helper, so they are never greyed out.
		TextView targetAreaText   = (TextView) view.findViewById(R.id.yuki_icon_text_target_area);
		TextView nightText        = (TextView) view.findViewById(R.id.yuki_icon_text_night);
		TextView characteristicsText = (TextView) view.findViewById(R.id.yuki_icon_text_characteristics);
		ImageView characteristicsImage = (ImageView) view.findViewById(R.id.yuki_icon_characteristics);

		
		// Condition numbers do not follow view order: spa uses condition 5, food 4, train 7,
		// rental 3, interchange 10, break 6, bus 8 and parking 9. Conditions 1 and 2 go to the
		// night and feature texts further down.
		setCircleIconTextViewDisplay(context, spaText, spaFrame, placeEntity.getShisetsuCondition5());
		setCircleIconTextViewDisplay(context, foodText, foodFrame, placeEntity.getShisetsuCondition4());
		setCircleIconTextViewDisplay(context, trainText, trainFrame, placeEntity.getShisetsuCondition7());
		setCircleIconTextViewDisplay(context, rentalText, rentalFrame, placeEntity.getShisetsuCondition3());
		setCircleIconTextViewDisplay(context, changeText, changeFrame, placeEntity.getShisetsuCondition10());
		setCircleIconTextViewDisplay(context, goLiftsText, goLiftsFrame, placeEntity.getShisetsuCondition6());
		setCircleIconTextViewDisplay(context, busText, busFrame, placeEntity.getShisetsuCondition8());
		setCircleIconTextViewDisplay(context, parkingText, parkingFrame, placeEntity.getShisetsuCondition9());

		// 対象エリアTextView
		if ("1".equals(placeEntity.getOther7())) {
			targetAreaText.setText("対象エリア限定");
		} else {
			targetAreaText.setText("全エリア対象");
		}
		// ナイターTextView
		if ("1".equals(placeEntity.getShisetsuCondition1())) {
			nightText.setText("ナイターあり");
		} else {
			nightText.setText("ナイターなし");
		}
		// 特徴TextView
		if ("1".equals(placeEntity.getShisetsuCondition2())) {
			characteristicsText.setText("初心者も安心");
		} else if ("2".equals(placeEntity.getShisetsuCondition2())) {
			characteristicsText.setText("中・上級者歓迎");
		} else if ("3".equals(placeEntity.getShisetsuCondition2())) {
			characteristicsText.setText("パークに自信有");
		} else if ("4".equals(placeEntity.getShisetsuCondition2())) {
			characteristicsText.setText("パウダー自慢");
		} else {
			characteristicsText.setText("");
		}
		// 特徴　アイコン
		characteristicsImage.setColorFilter(themeMainColor, PorterDuff.Mode.SRC_IN);
		// The container is made visible only after all its children are set. This method does not
		// hide the golf or hot-spring containers.
		view.findViewById(R.id.icon_view_yuki).setVisibility(View.VISIBLE);
	}
	
	/*********************************************************************************
	 * 施設 温 アイコン 表示
	 *********************************************************************************/
	public static void setOyuIconImages(Context context, View view, PlaceListEntity placeEntity) {
		// 施設情報 温 アイコンTextView
		TextView openAirText      = (TextView) view.findViewById(R.id.oyu_icon_open_air_text);
		TextView roomBathText     = (TextView) view.findViewById(R.id.oyu_icon_room_bath_text);
		TextView saunaText        = (TextView) view.findViewById(R.id.oyu_icon_sauna_text);
		TextView restaurantText   = (TextView) view.findViewById(R.id.oyu_icon_restaurant_text);
		// 施設情報 温　アイコンの丸枠
		RoundClipFrameLayout openAirFrame      = (RoundClipFrameLayout) view.findViewById(R.id.oyu_icon_open_air_layout);
		RoundClipFrameLayout roomBathFrame     = (RoundClipFrameLayout) view.findViewById(R.id.oyu_icon_room_bath_layout);
		RoundClipFrameLayout saunaFrame        = (RoundClipFrameLayout) view.findViewById(R.id.oyu_icon_sauna_layout);
		RoundClipFrameLayout restaurantFrame   = (RoundClipFrameLayout) view.findViewById(R.id.oyu_icon_restaurant_layout);

		// Hot-spring conditions: room bath 5, open air 4, sauna 6, restaurant 7. This helper takes
		// the frame before the text, the reverse of the snow helper's parameter order.
		setOyuIconTextViewDisplay(context, roomBathFrame, roomBathText, placeEntity.getShisetsuCondition5());
		setOyuIconTextViewDisplay(context, openAirFrame, openAirText, placeEntity.getShisetsuCondition4());
		setOyuIconTextViewDisplay(context, saunaFrame, saunaText, placeEntity.getShisetsuCondition6());
		setOyuIconTextViewDisplay(context, restaurantFrame, restaurantText, placeEntity.getShisetsuCondition7());

		// 利用可能日時表示
		TextView usableDayInfoText = (TextView) view.findViewById(R.id.oyu_icon_usable_day_info);
		// Other2 holds free text about usable days. When MajibuUtils.isEmptyString reports it
		// empty, the line becomes GONE so it takes no layout space; otherwise it is shown as
		// given.
		if (MajibuUtils.isEmptyString(placeEntity.getOther2())) {
			usableDayInfoText.setVisibility(View.GONE);
		} else {
			usableDayInfoText.setVisibility(View.VISIBLE);
			usableDayInfoText.setText(placeEntity.getOther2());
		}
		// Like the snow method, this shows only the hot-spring container and leaves the other
		// kinds' containers as they are.
		view.findViewById(R.id.icon_view_oyu).setVisibility(View.VISIBLE);
	}
	
	/*********************************************************************************
	 * 施設 GOLF アイコン 表示
	 *********************************************************************************/
	public static void setGolfIconImages(Context context, View view, PlaceListEntity placeEntity) {
		LinearLayout golfCourseIconLayout = (LinearLayout) view.findViewById(R.id.golf_course_icon_layout);
		LinearLayout golfPracticeIconLayout = (LinearLayout) view.findViewById(R.id.golf_practice_icon_layout);

		// Entry pattern "1" shows the course icon set and hides the practice set; any other value
		// does the reverse. equals is called on the returned string, so the entity must carry a
		// non-null entry pattern here.
		if (placeEntity.getEntryPattern().equals("1")) {
			// スタンダードパターン 施設情報 GOLF  コースアイコンTextView
			golfCourseIconLayout.setVisibility(View.VISIBLE);
			golfPracticeIconLayout.setVisibility(View.GONE);

			// 施設情報 GOLF アイコン レンタルクラブIconFrame
			RoundClipFrameLayout clubRentalFrame  = (RoundClipFrameLayout) view.findViewById(R.id.golf_icon_frame_club_rental);
			ImageView           clubRentalImage   = (ImageView) view.findViewById(R.id.golf_icon_image_club_rental);
			TextView            clubRentalText    = (TextView) view.findViewById(R.id.golf_icon_text_club_rental);
			// Course set: club rental uses condition 3, lecture 5, free practice 7, bus 6 and half
			// plan 10. Only the visible set is updated, so the hidden set keeps the colours from
			// any earlier call.
			setCircleIconTextAndImageViewDisplay(context, clubRentalImage, clubRentalText, clubRentalFrame, placeEntity.getShisetsuCondition3());

			// 施設情報 GOLF アイコン レクチャーIconFrame
			RoundClipFrameLayout lectureFrame  = (RoundClipFrameLayout) view.findViewById(R.id.golf_icon_frame_lecture);
			ImageView lectureImage             = (ImageView) view.findViewById(R.id.golf_icon_image_lecture);
			TextView lectureText               = (TextView) view.findViewById(R.id.golf_icon_text_lecture);
			setCircleIconTextAndImageViewDisplay(context, lectureImage, lectureText, lectureFrame, placeEntity.getShisetsuCondition5());

			// 施設情報 GOLF アイコン フリー練習IconFrame
			RoundClipFrameLayout freePracticeFrame   = (RoundClipFrameLayout) view.findViewById(R.id.golf_icon_frame_free_practice);
			ImageView            freePracticeImage   = (ImageView) view.findViewById(R.id.golf_icon_image_free_practice);
			TextView             freePracticeText    = (TextView) view.findViewById(R.id.golf_icon_text_free_practice);
			setCircleIconTextAndImageViewDisplay(context, freePracticeImage, freePracticeText, freePracticeFrame, placeEntity.getShisetsuCondition7());

			// 施設情報 GOLF アイコン バスIconFrame
			RoundClipFrameLayout busFrame   = (RoundClipFrameLayout) view.findViewById(R.id.golf_icon_frame_bus);
			ImageView            busImage   = (ImageView) view.findViewById(R.id.golf_icon_image_bus);
			TextView             busText    = (TextView) view.findViewById(R.id.golf_icon_text_bus);
			setCircleIconTextAndImageViewDisplay(context, busImage, busText, busFrame, placeEntity.getShisetsuCondition6());

			// 施設情報 GOLF アイコン ハーフPlanIconFrame
			RoundClipFrameLayout halfPlanFrame   = (RoundClipFrameLayout) view.findViewById(R.id.golf_icon_frame_half_plan);
			ImageView            halfPlanImage   = (ImageView) view.findViewById(R.id.golf_icon_image_half_plan);
			TextView             halfPlanText    = (TextView) view.findViewById(R.id.golf_icon_text_half_plan);
			setCircleIconTextAndImageViewDisplay(context, halfPlanImage, halfPlanText, halfPlanFrame, placeEntity.getShisetsuCondition10());

		} else {
			// パブリック・プレミアムパターン 施設情報 GOLF 打ちっ放しアイコンTextView
			golfCourseIconLayout.setVisibility(View.GONE);
			golfPracticeIconLayout.setVisibility(View.VISIBLE);

			// 施設情報 GOLF 打ちっ放しアイコン レンタルクラブIconFrame
			RoundClipFrameLayout pClubRentalFrame  = (RoundClipFrameLayout) view.findViewById(R.id.golf_practice_icon_frame_club_rental);
			ImageView            pClubRentalImage   = (ImageView) view.findViewById(R.id.golf_practice_icon_image_club_rental);
			TextView             pClubRentalText    = (TextView) view.findViewById(R.id.golf_practice_icon_text_club_rental);
			// Practice set: club rental uses condition 3, shoes 8 and phone booking 9. The coupon
			// icon below is driven by the sub-coupon flag instead of a condition.
			setCircleIconTextAndImageViewDisplay(context, pClubRentalImage, pClubRentalText, pClubRentalFrame, placeEntity.getShisetsuCondition3());

			// 施設情報 GOLF 打ちっ放しアイコン シューズIconFrame
			RoundClipFrameLayout shoesFrame   = (RoundClipFrameLayout) view.findViewById(R.id.golf_practice_icon_frame_shoes);
			ImageView            shoesImage   = (ImageView) view.findViewById(R.id.golf_practice_icon_image_shoes);
			TextView             shoesText    = (TextView) view.findViewById(R.id.golf_practice_icon_text_shoes);
			setCircleIconTextAndImageViewDisplay(context, shoesImage, shoesText, shoesFrame, placeEntity.getShisetsuCondition8());

			// 施設情報 GOLF 打ちっ放しアイコン 電話予約IconFrame
			RoundClipFrameLayout telFrame   = (RoundClipFrameLayout) view.findViewById(R.id.golf_practice_icon_frame_tel);
			ImageView            telImage   = (ImageView) view.findViewById(R.id.golf_practice_icon_image_tel);
			TextView             telText    = (TextView) view.findViewById(R.id.golf_practice_icon_text_tel);
			setCircleIconTextAndImageViewDisplay(context, telImage, telText, telFrame, placeEntity.getShisetsuCondition9());

			// 施設情報 GOLF 打ちっ放しアイコン 回数券IconFrame
			RoundClipFrameLayout couponFrame  = (RoundClipFrameLayout) view.findViewById(R.id.golf_practice_icon_frame_coupon);
			ImageView            couponImage  = (ImageView) view.findViewById(R.id.golf_practice_icon_image_coupon);
			TextView             couponText   = (TextView) view.findViewById(R.id.golf_practice_icon_text_coupon);
			// String.valueOf turns the flag into text so it takes the same path as the conditions.
			// Only text exactly "1" or "0" gives the on or off look; everything else gives the
			// no-information look.
			setCircleIconTextAndImageViewDisplay(context, couponImage, couponText, couponFrame, String.valueOf(placeEntity.getSubCouponFlg()));
		}
		view.findViewById(R.id.icon_view_golf).setVisibility(View.VISIBLE);
	}
	
	/***********************************************************************
	 * 施設Iconに利用可否を設定する（グレースケールアイコン）
	 ***********************************************************************/
	private static void setIconTextViewDisplay(Context context, TextView textView, String status) {
		// Text-only form of the mapping. A null status becomes "2"; then "1" gives index 0 (normal
		// text on white), "0" gives 1 (disabled colours), and every other value gives 2. For
		// example "2", "" and "yes" all reach the default case.
		int visibilityId = 0;
		if (null == status) {
			// nullの場合はステータス2(情報なし)を設定
			status = "2";
		}
		// 背景色・文字色の定数
		final int BACKGROUND_COLOR_WHITE  = 0xffffffff;
		// 設備有：1 の場合
		if (status.equals("1")) {
			visibilityId = 0;
		// 設備無：0 の場合
		} else if (status.equals("0")) {
			visibilityId = 1;
		// 情報無：2 の場合 or その他の条件
		} else {
			visibilityId = 2;
		}
		// Only the default case calls setText. Cases 0 and 1 keep whatever text the view already
		// has, so a label blanked by an earlier no-information call stays blank when the same view
		// is passed again.
		switch (visibilityId) {
			// visibilityIdが0の場合の処理
			case 0:
				// 白の背景色をセット
				textView.setTextColor(ContextCompat.getColor(context,R.color.text_common_color));
				textView.setBackgroundColor(BACKGROUND_COLOR_WHITE);
				break;
			// visibilityIdが1の場合の処理
			case 1:
				textView.setTextColor(ContextCompat.getColor(context,R.color.action_button_text_color_disable));
				textView.setBackgroundColor(ContextCompat.getColor(context,R.color.action_button_color_disable));
				break;
			// visibilityIdが0以外 または1以外の場合の処理
			default:
				// テキストを空にする
				textView.setText("");
				// 非アクティブの文字色をセット
				textView.setTextColor(ContextCompat.getColor(context, R.color.action_button_text_color_disable));
				// 非アクティブの背景色をセット
				textView.setBackgroundColor(ContextCompat.getColor(context, R.color.action_button_color_disable));
				break;
		}
	}
	
	/***********************************************************************
	 * 施設Iconに利用可否を設定する（丸枠アイコン:雪）
	 ***********************************************************************/
	private static void setCircleIconTextViewDisplay(Context context, TextView textView, RoundClipFrameLayout frameLayout, String status) {
		// Snow-panel form of the same three-way mapping. Every case also paints the round frame
		// with the colour used for the text background, so the circle and its label always match.
		int visibilityId = 0;
		if (null == status) {
			// nullの場合はステータス2(情報なし)を設定
			status = "2";
		}
		// 背景色・文字色の定数
		final int BACKGROUND_COLOR_WHITE  = 0xffffffff;
		// 設備有：1 の場合
		if (status.equals("1")) {
			visibilityId = 0;
		// 設備無：0 の場合
		} else if (status.equals("0")) {
			visibilityId = 1;
		// 情報無：2 の場合 or その他の条件
		} else {
			visibilityId = 2;
		}
		// As in the text-only helper, only the default case blanks the label. On and off change
		// colours only and rely on the text set in the layout.
		switch (visibilityId) {
			// visibilityIdが0の場合の処理
			case 0:
				// 白の背景色をセット
				textView.setTextColor(ContextCompat.getColor(context, R.color.text_common_color));
				textView.setBackgroundColor(BACKGROUND_COLOR_WHITE);
				frameLayout.setBackgroundColor(BACKGROUND_COLOR_WHITE);
				break;
			// visibilityIdが1の場合の処理
			case 1:
				textView.setTextColor(ContextCompat.getColor(context,R.color.action_button_text_color_disable));
				textView.setBackgroundColor(ContextCompat.getColor(context,R.color.action_button_color_disable));
				frameLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.action_button_color_disable));
				break;
			// visibilityIdが0以外 または1以外の場合の処理
			default:
				// テキストを空にする
				textView.setText("");
				// 非アクティブの文字色をセット
				textView.setTextColor(ContextCompat.getColor(context, R.color.action_button_text_color_disable));
				// 非アクティブの背景色をセット
				textView.setBackgroundColor(ContextCompat.getColor(context, R.color.action_button_color_disable));
				frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.action_button_color_disable));
				break;
		}
	}
	
	/***********************************************************************
	 * 施設Iconに利用可否を設定する（丸枠アイコン）
	 ***********************************************************************/
	private static void setCircleIconTextAndImageViewDisplay(Context context, ImageView imageView, TextView textView, RoundClipFrameLayout frameLayout, String status) {
		// Same three-way mapping, but it also tints the image. Only the off and no-information
		// cases set a colour filter; the on case clears it.
		int visibilityId = -1;
		if (null == status) {
			// nullの場合はステータス2(情報なし)を設定
			status = "2";
		}
		// 背景色・文字色の定数
		final int BACKGROUND_COLOR_WHITE  = 0xffffffff;
		// 設備有：1 の場合
		if (status.equals("1")) {
			visibilityId = 0;
		// 設備無：0 の場合
		} else if (status.equals("0")) {
			visibilityId = 1;
		// 情報無：2 の場合 or その他の条件
		} else {
			visibilityId = 2;
		}
		switch (visibilityId) {
			// visibilityIdが0の場合の処理
			case 0:
				// 白の背景色をセット
				textView.setTextColor(ContextCompat.getColor(context, R.color.text_common_color));
				textView.setBackgroundColor(BACKGROUND_COLOR_WHITE);
				// The filter is cleared because an image view keeps a colour filter from an
				// earlier off or no-information call. Without this, an icon switched to on would
				// stay grey.
				imageView.clearColorFilter();
				frameLayout.setBackgroundColor(BACKGROUND_COLOR_WHITE);
				break;
			// visibilityIdが1の場合の処理
			case 1:
				textView.setTextColor(ContextCompat.getColor(context, R.color.action_button_text_color_disable));
				textView.setBackgroundColor(ContextCompat.getColor(context, R.color.action_button_color_disable));
				// Off and no-information tint the image with the disabled text colour using
				// SRC_IN, so the icon shape stays and matches its greyed label.
				imageView.setColorFilter(ContextCompat.getColor(context, R.color.action_button_text_color_disable), PorterDuff.Mode.SRC_IN);
				frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.action_button_color_disable));
				break;
			// visibilityIdが0以外 または1以外の場合の処理
			default:
				// テキストを空にする
				textView.setText("");
				// 非アクティブの文字色をセット
				textView.setTextColor(ContextCompat.getColor(context, R.color.action_button_text_color_disable));
				// 非アクティブの背景色をセット
				textView.setBackgroundColor(ContextCompat.getColor(context, R.color.action_button_color_disable));
				imageView.setColorFilter(ContextCompat.getColor(context, R.color.action_button_text_color_disable), PorterDuff.Mode.SRC_IN);
				frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.action_button_color_disable));
				break;
		}
	}
	
	/***********************************************************************
	 * 施設Iconに利用可否を設定する（丸枠アイコン:温）
	 ***********************************************************************/
	private static void setOyuIconTextViewDisplay(Context context, RoundClipFrameLayout frameLayout, TextView textView, String status) {
		// Hot-spring form of the mapping. On paints the frame with the on background and white
		// text, while off and no-information share the off colours. Only no-information also
		// blanks the text, and the text view's own background is never changed.
		int visibilityId = -1;
		if (null == status) {
			// nullの場合はステータス2(情報なし)を設定
			status = "2";
		}
		// 設備有：1 の場合
		if (status.equals("1")) {
			visibilityId = 0;
		// 設備無：0 の場合
		} else if (status.equals("0")) {
			visibilityId = 1;
		// 情報無：2 の場合 or その他の条件
		} else {
			visibilityId = 2;
		}
		// The index starts at -1, but every path through the if chain above sets 0, 1 or 2 before
		// this switch runs.
		switch (visibilityId) {
			// visibilityIdが0の場合の処理
			case 0:
				// 背景色アクティブをセット
				frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.oyu_icon_on_bg_color));
				textView.setTextColor(ContextCompat.getColor(context, R.color.text_white));
				break;
			// visibilityIdが1の場合の処理
			case 1:
				// 背景色非アクティブをセット
				frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.oyu_icon_off_bg_color));
				textView.setTextColor(ContextCompat.getColor(context, R.color.oyu_icon_off_text_color));
				break;
			// visibilityIdが0以外 または1以外の場合の処理
			default:
				// テキストを空にする
				textView.setText("");
				// 背景色非アクティブをセット
				frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.oyu_icon_off_bg_color));
				// 非アクティブの文字色をセット
				textView.setTextColor(ContextCompat.getColor(context, R.color.oyu_icon_off_text_color));
				break;
		}
	}

	/***********************************************************************
	 * PlaceDetailEntityをPlaceListEntityへ変換
	 ***********************************************************************/
	public static PlaceListEntity convertPlaceDetailEntityToPlaceListEntity(PlaceDetailEntity placeDetailEntity) {
		// Builds a new list entity field by field, and values pass straight through, so a null in
		// the detail stays null. Other4 and Other8 are not set, so they keep whatever a new
		// PlaceListEntity starts with. The detail's single client site URL goes into
		// ClientSiteUrl1.
		PlaceListEntity placeListEntity = new PlaceListEntity();

		placeListEntity.setShubetsuCd(placeDetailEntity.getShubetsuCd());
		placeListEntity.setPlaceId(placeDetailEntity.getPlaceId());
		// 距離はnullを設定
		placeListEntity.setDistance(null);
		placeListEntity.setShisetsuName(placeDetailEntity.getShisetsuName());
		placeListEntity.setListImagePath1(placeDetailEntity.getListImagePath1());
		placeListEntity.setShisetsuInfo(placeDetailEntity.getShisetsuInfo());
		placeListEntity.setAddress(placeDetailEntity.getAddress());
		placeListEntity.setAreaCode(placeDetailEntity.getAreaCode());
		placeListEntity.setEntryPattern(placeDetailEntity.getEntryPattern());
		placeListEntity.setOther1(placeDetailEntity.getOther1());
		placeListEntity.setOther2(placeDetailEntity.getOther2());
		placeListEntity.setOther3(placeDetailEntity.getOther3());
		placeListEntity.setOther5(placeDetailEntity.getOther5());
		placeListEntity.setOther6(placeDetailEntity.getOther6());
		placeListEntity.setOther7(placeDetailEntity.getOther7());
		placeListEntity.setOther9(placeDetailEntity.getOther9());
		placeListEntity.setOther10(placeDetailEntity.getOther10());
		// All ten facility conditions are copied, because the icon methods above read conditions 1
		// to 10 depending on the facility kind.
		placeListEntity.setShisetsuCondition1(placeDetailEntity.getShisetsuCondition1());
		placeListEntity.setShisetsuCondition2(placeDetailEntity.getShisetsuCondition2());
		placeListEntity.setShisetsuCondition3(placeDetailEntity.getShisetsuCondition3());
		placeListEntity.setShisetsuCondition4(placeDetailEntity.getShisetsuCondition4());
		placeListEntity.setShisetsuCondition5(placeDetailEntity.getShisetsuCondition5());
		placeListEntity.setShisetsuCondition6(placeDetailEntity.getShisetsuCondition6());
		placeListEntity.setShisetsuCondition7(placeDetailEntity.getShisetsuCondition7());
		placeListEntity.setShisetsuCondition8(placeDetailEntity.getShisetsuCondition8());
		placeListEntity.setShisetsuCondition9(placeDetailEntity.getShisetsuCondition9());
		placeListEntity.setShisetsuCondition10(placeDetailEntity.getShisetsuCondition10());
		placeListEntity.setClientSiteUrl1(placeDetailEntity.getClientSiteUrl());
		placeListEntity.setCatchPhrase(placeDetailEntity.getCatchPhrase());
		// The sub-coupon flag is carried over so setGolfIconImages can drive the coupon icon for a
		// converted detail.
		placeListEntity.setSubCouponFlg(placeDetailEntity.getSubCouponFlg());

		return placeListEntity;
	}
}
