/*
 * Robolectric tests of the coupon flow from list to use, run against the replacement server that
 * AppHost starts, plus direct checks of MajibuCouponUtil's rules. Screen tests log a member in
 * with AppHost.loggedInMember, open a coupon list or detail, then drive the use modal and hand its
 * result back by hand, since Robolectric only records started activities. Outcomes are read from
 * the coupon fragment's texts and tags, the local coupon history table, and the server's own use
 * count fetched with the saved access token.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.solnevan.majibu.activity.CouponCompleteActivity;
import jp.co.solnevan.majibu.activity.CouponDetailActivity;
import jp.co.solnevan.majibu.activity.CouponListActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.activity.SmsStartActivity;
import jp.co.solnevan.majibu.activity.modal.CouponCompleteConfirmModalActivity;
import jp.co.solnevan.majibu.activity.modal.CouponUseModalActivity;
import jp.co.solnevan.majibu.activity.modal.SwipeUpCouponUseModalActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.ds.dao.CouponHistoryDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.CouponHistoryEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnCalendarGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity;
import jp.co.solnevan.majibu.fragment.CouponFragment;
import jp.co.solnevan.majibu.gcm.AlarmReceiver;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuCouponUtil;
import jp.co.solnevan.majibu.util.MajibuCouponUtil.CouponStatus;

/** The coupon list and using a coupon, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {


    /** The coupon list of a new-UI place, opened as its place detail's coupon button does. */
    private static ActivityController<CouponListActivity> openCouponList(Activity from, String shubetsuCd, String placeId) {
        // The shubetsu code and place id go on the application-wide state before the start, since
        // the intent carries only the from_entry flag.
        MajibuApplication.getMajiState().setShubetsuCd(shubetsuCd);
        MajibuApplication.getMajiState().setPlaceId(placeId);
        from.startActivity(new Intent(from, CouponListActivity.class).putExtra("from_entry", false));
        // The controller is returned rather than the activity so a caller can recreate it, as
        // recreatedCouponListHasOneCouponList does.
        return Robolectric.buildActivity(CouponListActivity.class, AppHost.nextStarted()).setup();
    }

    /** Waits for the coupon fragment's row of a coupon. */
    private static View row(Activity host, String couponId) {
        Fragment f = host.getFragmentManager().findFragmentByTag("TAG_BUTTON_COUPON");
        View[] row = new View[1];
        // Waiting until the tagged row exists doubles as waiting for the coupon list to finish
        // loading; the row tag is "tag_option_coupon" followed by the coupon id.
        AppHost.idleUntil(() -> f.getView() != null && (row[0] = f.getView().findViewWithTag("tag_option_coupon" + couponId)) != null);
        return row[0];
    }

    private static String fragmentTexts(Activity host) {
        // Only shown views are read, so a hidden row's text does not count.
        return AppHost.texts(host.getFragmentManager().findFragmentByTag("TAG_BUTTON_COUPON").getView());
    }

    /** Taps a coupon row: after the SMS check, the detail screen opens. */
    private static CouponDetailActivity tapCoupon(Activity host, String couponId) {
        row(host, couponId).performClick();
        // open asserts that the started intent targets CouponDetailActivity, so a tap sent to SMS
        // verification instead fails here.
        return AppHost.open(CouponDetailActivity.class, AppHost.nextStarted());
    }

    /** Taps "use", confirms in the use modal, and hands its result back to the detail screen. */
    private static void useCoupon(CouponDetailActivity detail, boolean swipe) {
        detail.findViewById(R.id.activity_coupon_coupon_button).performClick();
        Intent modalIntent = AppHost.nextStarted();
        // The boolean picks which of the two use modals the detail screen is expected to start.
        Activity modal = swipe ? AppHost.open(SwipeUpCouponUseModalActivity.class, modalIntent)
                : AppHost.open(CouponUseModalActivity.class, modalIntent);
        if (swipe) {
            ((SwipeUpCouponUseModalActivity) modal).detectSwipeUp(); // the user's swipe up
        }
        // The swipe modal gets its swipe first; both modals then confirm with the same button.
        modal.findViewById(R.id.image_path_pager_modal_confirm_button).performClick();
        assertTrue(modal.isFinishing());
        // The modal must finish with result code 2, and that code and its result intent are then
        // delivered to the detail screen's activity result.
        assertEquals(2, shadowOf(modal).getResultCode());
        shadowOf(detail).receiveResult(modalIntent, 2, shadowOf(modal).getResultIntent());
    }

    /** The message of the alert dialog the screen shows, once it shows one. */
    private static String dialogMessage(Activity a) {
        FragmentManager fm = a.getFragmentManager();
        String[] msg = new String[1];
        AppHost.idleUntil(() -> {
            // Every fragment is scanned on each pass and the last alert carrying a message wins;
            // the loop ends once one is found.
            for (Fragment f : fm.getFragments()) {
                if (f instanceof MajibuAlertDialogFragment && f.getArguments().getString("message") != null) {
                    msg[0] = f.getArguments().getString("message");
                }
            }
            return msg[0] != null;
        });
        return msg[0];
    }

    private static int serverUseCount(String shubetsuCd, String placeId, String couponId) {
        MajiCpnGetResponseEntity r = new MajiCpnGetResponseEntity();
        Context c = AppHost.app();
        // The count comes from the server with the saved token, so it belongs to whichever member
        // logged in last and does not depend on the local history.
        AppHost.apiCall(new MajiCpnGetRequestEntity(c, jp.co.solnevan.majibu.util.SharedPreferencesUtils.getRikuponAccessToken(c),
                shubetsuCd, couponId, placeId), r);
        // couponUseCnt is a string in the reply and is parsed to compare it with an int.
        return Integer.parseInt(r.getResponse().getMajiCpnList().get(0).getCouponUseCnt());
    }

    private static int historyCount(Context c, String shubetsuCd, String couponId) {
        CouponHistoryEntity[] rows = new CouponHistoryDao(c).getAllCouponHistoryEntitiesByShubetsuCd(shubetsuCd);
        int n = 0;
        // The DAO can give null when no rows exist; use counts of every row for the coupon are
        // summed, so several rows add up.
        for (CouponHistoryEntity e : rows == null ? new CouponHistoryEntity[0] : rows) {
            if (couponId.equals(e.getCouponId())) {
                n += e.getUseCount();
            }
        }
        return n;
    }

    @Test
    public void couponListShowsServerCouponsWithCountsCalendarAndYukiLimit() {
        Activity top = AppHost.top();
        AppHost.loggedInMember("cp-list-1", "yuki1", true);
        CouponListActivity list = openCouponList(top, "yuki1", "Y101").get();
        row(list, "CP1001");
        String texts = fragmentTexts(list);
        assertTrue(texts, texts.contains("リフト1日券 無料") && texts.contains("残り2回") && texts.contains("レンタル半額"));
        CouponFragment f = (CouponFragment) list.getFragmentManager().findFragmentByTag("TAG_BUTTON_COUPON");
        // The calendar handed to the fragment is read back from its arguments; at least seven days
        // are expected.
        Object[] calendar = (Object[]) f.getArguments().getSerializable("MAJI_CPN_CALENDAR_KEY");
        assertTrue(calendar.length >= 7);

        // Two uses reach the coupon's limit of 2: the history counts them and the YUKI limit check greys the row out.
        for (int i = 0; i < 2; i++) {
            // Each use is followed by opening the completion screen, which also takes its intent
            // off the started list before the next tap.
            useCoupon(tapCoupon(list, "CP1001"), true);
            AppHost.open(CouponCompleteActivity.class, AppHost.nextStarted());
        }
        assertEquals(2, historyCount(list, "yuki1", "CP1001"));
        CouponListActivity again = openCouponList(top, "yuki1", "Y101").get();
        // The second list must show the used-up text, and the row is then gone because it no
        // longer carries its tag.
        AppHost.idleUntil(() -> fragmentTexts(again).contains("本日分は使い切りました"));
        assertNull(again.getFragmentManager().findFragmentByTag("TAG_BUTTON_COUPON").getView().findViewWithTag("tag_option_coupon" + "CP1001"));
    }

    @Test
    public void recreatedCouponListHasOneCouponList() {
        CouponListActivity again = openCouponList(AppHost.top(), "yuki1", "Y101").recreate().get();
        // After recreation the container must hold exactly one child, so the coupon list is not
        // added a second time.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.coupon_list_container)).getChildCount());
    }

    @Test
    public void usingACouponIsCountedAndCompletedAndSchedulesTheShareReminder() {
        Activity top = AppHost.top();
        AppHost.loggedInMember("cp-use-1", "oyu1", true);
        PlaceDetailActivity place = (PlaceDetailActivity) PlaceDetailTest.openPlace(top, "oyu1", "O201");
        // Opens the place detail's coupon tab, where the coupon rows are shown.
        place.findViewById(R.id.activity_place_detail_option_button1).performClick(); // the coupon tab
        CouponDetailActivity detail = tapCoupon(place, "CP2001");
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("新宿天然温泉 ゆの郷"));
        useCoupon(detail, false);

        CouponCompleteActivity complete = AppHost.open(CouponCompleteActivity.class, AppHost.nextStarted());
        assertEquals(1, serverUseCount("oyu1", "O201", "CP2001"));
        assertEquals(1, historyCount(detail, "oyu1", "CP2001"));
        boolean share = false;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            // The share reminder is the AlarmReceiver alarm whose local_notification_id extra is 0
            // and whose trigger time is still ahead.
            share |= AlarmReceiver.class.getName().equals(sent.getComponent().getClassName())
                    && sent.getIntExtra("local_notification_id", -1) == 0 && alarm.triggerAtTime > System.currentTimeMillis();
        }
        assertTrue(share);

        // Closing the completion screen asks first, then goes back to the place.
        complete.findViewById(R.id.activity_coupon_complete_close_button).performClick();
        Intent confirmIntent = AppHost.nextStarted();
        CouponCompleteConfirmModalActivity confirm = AppHost.open(CouponCompleteConfirmModalActivity.class, confirmIntent);
        confirm.findViewById(R.id.coupon_return_confirm_ok_button).performClick();
        // The confirm modal's result code is passed back as is, and the next started screen must
        // be the place detail.
        shadowOf(complete).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
        assertEquals(PlaceDetailActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachRefusedUseHasItsOwnOutcome() {
        Activity top = AppHost.top();
        // Over the limit: CP2001 may be used once.
        AppHost.loggedInMember("cp-out-1", "oyu1", true);
        PlaceDetailActivity place = (PlaceDetailActivity) PlaceDetailTest.openPlace(top, "oyu1", "O201");
        CouponDetailActivity detail = tapCoupon(place, "CP2001");
        useCoupon(detail, false);
        // Takes the completion screen's intent off the started list so the next useCoupon finds
        // its own modal intent.
        AppHost.nextStarted();
        useCoupon(detail, false);
        assertEquals("このクーポンは利用回数の上限に達しています。", dialogMessage(detail));
        // The refused second use leaves the server's count at 1.
        assertEquals(1, serverUseCount("oyu1", "O201", "CP2001"));

        // Expired: last season's CP2003, as the list would hand it to the detail screen.
        MajiCpnGetResponseEntity r = new MajiCpnGetResponseEntity();
        // A null token is passed for this fetch; the coupon from the reply is put in the extra the
        // detail screen reads.
        AppHost.apiCall(new MajiCpnGetRequestEntity(top, null, "oyu1", "CP2003", "O201"), r);
        CouponDetailActivity expired = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(top, CouponDetailActivity.class).putExtra("majibu_coupon_data", r.getResponse().getMajiCpnList().get(0))).setup().get();
        useCoupon(expired, false);
        assertEquals("このクーポンは有効期限が切れています。", dialogMessage(expired));

        // Blacklisted.
        AppHost.loggedInMember("blocked01", "oyu1", false);
        // loggedInMember replaces the saved token, so this use runs as the new member with the
        // coupon data of the first detail screen.
        CouponDetailActivity blocked = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(top, CouponDetailActivity.class).putExtra("majibu_coupon_data", detail.getIntent().getSerializableExtra("majibu_coupon_data"))).setup().get();
        useCoupon(blocked, false);
        assertEquals("このアカウントではクーポンを利用できません。", dialogMessage(blocked));

        // Not SMS-verified: the list's tap goes to SMS verification, and so does a refused use.
        AppHost.loggedInMember("cp-out-2", "oyu1", false);
        PlaceDetailActivity place2 = (PlaceDetailActivity) PlaceDetailTest.openPlace(top, "oyu1", "O201");
        row(place2, "CP2001").performClick();
        assertEquals(SmsStartActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        CouponDetailActivity unverified = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(top, CouponDetailActivity.class).putExtra("majibu_coupon_data", detail.getIntent().getSerializableExtra("majibu_coupon_data"))).setup().get();
        useCoupon(unverified, false);
        Intent sms = AppHost.nextStarted();
        assertEquals(SmsStartActivity.class.getName(), sms.getComponent().getClassName());
        // The SMS screen is told the start came from a refused coupon use by the
        // sms_is_coupon_failed extra.
        assertTrue(sms.getBooleanExtra("sms_is_coupon_failed", false));
        // The count is this unverified member's, so 0 shows the refused use was not counted.
        assertEquals(0, serverUseCount("oyu1", "O201", "CP2001"));
    }

    private static MajiCpnGetResponseEntity.Coupon coupon(String flag, String useShbtsFlg, String limit, String used, String from, String to) {
        // Coupons are built from JSON with Gson, as a server reply would be; the id is always X1
        // and the hide, display and delete flags are always "0".
        MajiCpnGetResponseEntity.Coupon c = new com.google.gson.Gson().fromJson("{\"couponId\":\"X1\",\"couponShbtsFlg\":\"" + flag
                + "\",\"useShbtsFlg\":\"" + useShbtsFlg + "\",\"useCntLmt\":\"" + limit + "\",\"couponUseCnt\":\"" + used
                + "\",\"validTermStartDate\":\"" + from + "\",\"validTermEndDate\":\"" + to
                + "\",\"useUpHideFlg\":\"0\",\"useUpDispFlg\":\"0\",\"deleteFlg\":\"0\"}", MajiCpnGetResponseEntity.Coupon.class);
        return c;
    }

    private static MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] today(String type) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // One calendar day dated today in yyyy-MM-dd, with the given type code.
        return new MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] {new com.google.gson.Gson().fromJson(
                "{\"date\":\"" + day + "\",\"type\":\"" + type + "\"}", MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo.class)};
    }

    @Test
    public void couponRulesValidityLimitsCalendarYukiLimitAndAge() {
        AppHost.top();
        AppHost.loggedInMember("cp-rule-1", "oyu1", true);
        Context c = AppHost.app();
        // Validity: a term coupon is valid only inside its term; deleted coupons never.
        assertEquals(MajibuCouponUtil.COUPON_USE_OK, MajibuCouponUtil.isValidTermCoupon(c,
                coupon("1", "1", "1", "0", "2026-01-01 00:00:00.000", "2099-01-01 00:00:00.000")));
        assertEquals(MajibuCouponUtil.COUPON_DATE_ERROR, MajibuCouponUtil.isValidTermCoupon(c,
                coupon("1", "3", "0", "0", "2025-01-01 00:00:00.000", "2026-01-01 00:00:00.000")));
        // Empty dates with limit 1 and used 1 fail on the count instead.
        assertEquals(MajibuCouponUtil.COUPON_COUNT_ERROR, MajibuCouponUtil.isValidTermCoupon(c,
                coupon("1", "0", "1", "1", "", "")));

        // Both places are read from the local place table by shubetsu code and place id.
        jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity oyu = new PlaceDetailDao(c).getPlaceDetailEntityByPlaceId("oyu1", "O201");
        jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity yuki = new PlaceDetailDao(c).getPlaceDetailEntityByPlaceId("yuki1", "Y101");
        // Use limits: used up against its own count.
        assertEquals(CouponStatus.NO_ERROR, MajibuCouponUtil.checkCouponStatus(c, "oyu1", oyu, coupon("1", "0", "2", "1", "", ""), null, null, null, null));
        assertEquals(CouponStatus.ERR_COUPON_USE_COUNT, MajibuCouponUtil.checkCouponStatus(c, "oyu1", oyu, coupon("1", "0", "2", "2", "", ""), null, null, null, null));
        // The calendar types: only a type-0 day (closed) refuses today's use; 1, 2 and 3 are usable days.
        assertEquals(MajibuConstants.CpnCalenderType.SUNDAY_AND_HOLIDAY, MajibuConstants.CpnCalenderType.typeOf("3"));
        assertEquals(MajibuConstants.CpnCalenderType.DISABLE_DAY, MajibuConstants.CpnCalenderType.typeOf("x"));
        // The calendar is the sixth argument; the same coupon is refused on a type "0" day and
        // accepted on a type "2" day.
        assertEquals(CouponStatus.ERR_EXCEPT_DATE, MajibuCouponUtil.checkCouponStatus(c, "oyu1", oyu, coupon("1", "2", "0", "0", "", ""), null, today("0"), null, null));
        assertEquals(CouponStatus.NO_ERROR, MajibuCouponUtil.checkCouponStatus(c, "oyu1", oyu, coupon("1", "2", "0", "0", "", ""), null, today("2"), null, null));
        // The YUKI limit: a YUKI main coupon goes by the server's limit state, not by its own count.
        assertEquals(CouponStatus.ERR_COUPON_USE_COUNT_YUKI, MajibuCouponUtil.checkCouponStatus(c, "yuki1", yuki, coupon("1", "0", "2", "0", "", ""), null, null, null, "1"));
        assertEquals(CouponStatus.NO_ERROR, MajibuCouponUtil.checkCouponStatus(c, "yuki1", yuki, coupon("1", "0", "2", "5", "", ""), null, null, null, "0"));
        // The age rule: yuki1 is for members born 2000-04-02 to 2008-04-01.
        UserInfoDao users = new UserInfoDao(c);
        UserInfoEntity member = users.getUserInfoEntity();
        member.setBirthday("2008-04-02 00:00:00");
        // The birthday is saved to the user info table, where the check reads it; a day past the
        // range is refused.
        users.insertOrUpdate(member);
        assertEquals(CouponStatus.ERR_TARGET_AGE, MajibuCouponUtil.checkCouponStatus(c, "yuki1", yuki, coupon("1", "0", "2", "0", "", ""), null, null, null, "0"));
        member.setBirthday("2008-04-01 00:00:00");
        users.insertOrUpdate(member);
        // Born exactly on the last day of the range is accepted, so that end date counts as
        // inside.
        assertEquals(CouponStatus.NO_ERROR, MajibuCouponUtil.checkCouponStatus(c, "yuki1", yuki, coupon("1", "0", "2", "0", "", ""), null, null, null, "0"));
    }
}
