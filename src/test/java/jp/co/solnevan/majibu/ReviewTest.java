/*
 * Checks when the top screen offers the review dialog and where each answer leads. The setup
 * passes the first-start tutorial, logs in a fresh member and puts the device on Wi-Fi. Each check
 * calls start, which clears earlier started intents, launches to the top screen, sets the signal
 * and returns the dialog if one is showing. Conditions come from preferences written directly: the
 * coupon flag, the launch counter, the cancel date and the posted flag. tap clicks a dialog button
 * and returns the dialog that follows, so chained taps walk the dialog's steps.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.TutorialActivity;
import jp.co.solnevan.majibu.dialog.ReviewDialogFragment;
import jp.co.solnevan.majibu.util.MajibuCouponUtil;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** The review prompt on the top screen after a coupon was used. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /** The device's signal report as the platform builds it from an LTE cell's reference signal power (dBm). */
    private static SignalStrength lte(int rsrp) {
        // RSRP in dBm: -80 counts as strong and -110 as weak in promptRule. The LTE cell is
        // wrapped in a SignalStrength that the telephony shadow can report.
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build())).build();
    }

    private static final SignalStrength STRONG = lte(-80);
    private static final SignalStrength WEAK = lte(-110);

    private Context app;

    @Before
    public void firstStart() {
        AppHost.launchToTop(); // the first start shows the tutorial instead
        // Backing out of the tutorial lets every later start reach the top screen, and nanoTime
        // keeps member ids distinct between tests.
        AppHost.open(TutorialActivity.class, AppHost.nextStarted()).onBackPressed();
        app = AppHost.app();
        AppHost.loggedInMember("rv-" + System.nanoTime(), null, false);
        // Wi-Fi is the default, and promptRule switches to mobile where the signal strength
        // decides.
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    /** What a coupon use leaves behind: the use flag and the after-use start state. */
    private void couponUsed() {
        SharedPreferencesUtils.saveCouponUsedFlag(app, true);
        // Both steps together stand for one coupon use; without them promptRule gets no dialog.
        MajibuCouponUtil.checkUseCouponForReviewDialogControl(app);
    }

    /** The device's active network. */
    private void network(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection so that the name code reads matches the network type
        // given.
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Starts the app again; the device then reports its signal. Returns the review dialog shown, if any. */
    private static ReviewDialogFragment start(SignalStrength signal) {
        // Intents left by earlier steps are cleared, so nextStarted after a tap returns only what
        // that tap started.
        AppHost.drainStarted();
        MajiTopActivity top = AppHost.launchToTop();
        shadowOf((TelephonyManager) top.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(signal);
        return shown(top);
    }

    private static ReviewDialogFragment shown(Activity top) {
        // Pending transactions are run so that a just-shown dialog is findable at once, and
        // isAdded drops a fragment that is no longer attached.
        top.getFragmentManager().executePendingTransactions();
        ReviewDialogFragment df = (ReviewDialogFragment) top.getFragmentManager().findFragmentByTag("DialogFragment");
        return df != null && df.isAdded() ? df : null;
    }

    /** Taps a button of the dialog; returns the dialog that follows, if any. */
    private static ReviewDialogFragment tap(ReviewDialogFragment df, int button) {
        // The activity is read before the click, because a dismissed fragment may no longer return
        // it.
        Activity top = df.getActivity();
        df.getDialog().findViewById(button).performClick();
        return shown(top);
    }

    private String daysAgo(int days) {
        // The date is written in the format the app stores a cancel date in. The arithmetic is
        // done in long: 40 days is 3,456,000,000 ms, which is beyond int's range.
        return new SimpleDateFormat(app.getString(R.string.format_review_dialog_date))
                .format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void promptAfterACouponUseLeadsToTheStore() {
        couponUsed();
        ReviewDialogFragment asked = start(STRONG);
        assertNotNull(asked);
        ReviewDialogFragment satisfied = tap(asked, R.id.review_dialog_button_01);
        assertNotNull(satisfied);
        AppHost.drainStarted();
        assertNull(tap(satisfied, R.id.review_dialog_button_01));
        Intent store = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.co.solnevan.majibu", store.getDataString());
        assertTrue(SharedPreferencesUtils.isPostedReview(app));
    }

    @Test
    public void promptRule() {
        assertNull("no coupon used", start(STRONG));
        couponUsed();
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        assertNull("weak mobile signal", start(WEAK));
        assertNotNull("strong mobile signal", start(STRONG));

        // With the counter at 3, the next start makes it 4 and gets no dialog, while the start
        // after makes it 5 and gets one.
        SharedPreferencesUtils.saveLaunchCounterForReviewDialog(app, 3);
        assertNull("4 starts since the last prompt", start(STRONG));
        assertNotNull("5 starts since the last prompt", start(STRONG));

        // The counter is set high so that only the cancel date decides: 20 days ago blocks the
        // dialog, while 40 days ago allows it.
        SharedPreferencesUtils.saveLaunchCounterForReviewDialog(app, 10);
        SharedPreferencesUtils.saveCancelReviewDate(app, daysAgo(20));
        assertNull("turned down 20 days ago", start(STRONG));
        SharedPreferencesUtils.saveCancelReviewDate(app, daysAgo(40));
        assertNotNull("turned down 40 days ago", start(STRONG));

        SharedPreferencesUtils.saveLaunchCounterForReviewDialog(app, 10);
        SharedPreferencesUtils.saveIsPostedReview(app, true);
        assertNull("already posted", start(STRONG));
    }

    @Test
    public void eachAnswer() {
        couponUsed();
        // dissatisfied: post opens the form
        ReviewDialogFragment dissatisfied = tap(start(STRONG), R.id.review_dialog_button_02);
        AppHost.drainStarted();
        tap(dissatisfied, R.id.review_dialog_button_01);
        assertEquals("https://review-form.example/", AppHost.nextStarted().getDataString());
        assertTrue(SharedPreferencesUtils.isPostedReview(app));

        // later: nothing now, asked again after five starts
        SharedPreferencesUtils.saveIsPostedReview(app, false);
        SharedPreferencesUtils.saveLaunchCounterForReviewDialog(app, 10);
        ReviewDialogFragment asked = start(STRONG);
        AppHost.drainStarted();
        // Answering later starts nothing, leaves the posted flag unset and puts off the next
        // start's dialog.
        assertNull(tap(asked, R.id.review_dialog_button_03));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        assertFalse(SharedPreferencesUtils.isPostedReview(app));
        assertNull(start(STRONG));

        // never: not asked for a month, even after five starts
        SharedPreferencesUtils.saveLaunchCounterForReviewDialog(app, 10);
        // Satisfied, then button 03, means never: even a high counter brings no dialog on the next
        // start.
        assertNull(tap(tap(start(STRONG), R.id.review_dialog_button_01), R.id.review_dialog_button_03));
        SharedPreferencesUtils.saveLaunchCounterForReviewDialog(app, 10);
        assertNull(start(STRONG));

        // already posted: counts as posted without opening the store
        SharedPreferencesUtils.saveCancelReviewDate(app, "");
        ReviewDialogFragment satisfied = tap(start(STRONG), R.id.review_dialog_button_01);
        AppHost.drainStarted();
        // Button 04 marks the review posted without starting any activity.
        tap(satisfied, R.id.review_dialog_button_04);
        assertTrue(SharedPreferencesUtils.isPostedReview(app));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }
}
