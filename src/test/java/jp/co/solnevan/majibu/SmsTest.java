/*
 * Robolectric tests of SMS verification for a member who has just registered or just joined a
 * programme. numberScreen registers a member, accepts the login success dialog and opens the
 * SmsStartActivity that the top screen starts. enter types a number, taps next and returns the
 * error label's text. A number that passes the check starts SmsRegisterActivity and makes the test
 * server issue a PIN, which lastSmsPin reads back. A wrong PIN shows an error and leaves
 * smsAuthFlg at "0"; the right PIN sets it to "1", returns to the screen that began the flow and
 * then shows SmsCompleteModalActivity.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiEntryActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.SmsRegisterActivity;
import jp.co.solnevan.majibu.activity.SmsStartActivity;
import jp.co.solnevan.majibu.activity.modal.SmsCompleteModalActivity;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** SMS verification after login: a number, then the PIN the server sent; wrong number format and wrong PIN show their messages. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {


    private static String enter(SmsStartActivity start, String number) {
        ((EditText) start.findViewById(R.id.activity_sms_start_phone_number_input)).setText(number);
        start.findViewById(R.id.activity_sms_start_next_button).performClick();
        TextView error = (TextView) start.findViewById(R.id.activity_sms_start_phone_number_error_label);
        // Null when the label stays hidden, meaning the number passed the screen's check;
        // otherwise the shown message.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    /** A freshly registered member's top screen (kept for new intents), past the login's success dialog, on the SMS number screen. */
    private static SmsStartActivity numberScreen(String memberId, ActivityController<?>[] top) {
        // The controller is stored in top[0], a one-element array used as an out parameter, so the
        // caller can later hand the returning intent to this same top screen with
        // EntryTest.deliver.
        top[0] = EntryTest.registeredTop(memberId);
        AppHost.drainStarted();
        MajiTopActivity screen = (MajiTopActivity) top[0].get();
        // Accepting the success dialog is what starts the SMS screen, and the sms_is_after_login
        // extra marks this as the after-login flow.
        EntryTest.alert(screen, screen.getString(R.string.label_dialog_maji_entry_api_success_top)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent sms = EntryTest.started(SmsStartActivity.class);
        assertTrue(sms.getBooleanExtra("sms_is_after_login", false));
        return AppHost.open(SmsStartActivity.class, sms);
    }

    @Test
    public void numberThenServersPinVerifiesTheMember() {
        ActivityController<?>[] top = new ActivityController<?>[1];
        SmsStartActivity start = numberScreen("sms-1", top);
        String token = SharedPreferencesUtils.getRikuponAccessToken(start);
        // Ten digits are rejected with the invalid-number message; the token taken just above is
        // used later to ask the server about this member.
        assertEquals(start.getString(R.string.label_sms_start_error_phone_invalid), enter(start, "0901234567"));

        // Drained so that EntryTest.started finds the register screen started by the accepted
        // number.
        AppHost.drainStarted();
        assertEquals(null, enter(start, "09012345678"));
        SmsRegisterActivity register = AppHost.open(SmsRegisterActivity.class, EntryTest.started(SmsRegisterActivity.class));
        String pin = AppHost.server().lastSmsPin();
        EditText pinInput = (EditText) register.findViewById(R.id.activity_sms_register_pin_input);
        TextView pinError = (TextView) register.findViewById(R.id.activity_sms_register_pin_error_label);

        // A PIN sure to differ from the server's: "0000", or "1111" when the server's PIN is
        // itself "0000".
        pinInput.setText("0000".equals(pin) ? "1111" : "0000");
        register.findViewById(R.id.activity_sms_register_next_button).performClick();
        // The wrong PIN is only found out after the check, so the test waits until the error label
        // shows.
        AppHost.idleUntil(() -> pinError.getVisibility() == View.VISIBLE);
        assertEquals("認証番号が違います。SMSで届いた番号を入力してください", pinError.getText().toString());
        // EntryTest.api calls smsAuth/check with the member's token; a flag of "0" shows the
        // member is still unverified after the wrong PIN.
        assertTrue(EntryTest.api("smsAuth/check", token).contains("\"smsAuthFlg\":\"0\""));

        pinInput.setText(pin);
        register.findViewById(R.id.activity_sms_register_next_button).performClick();
        // On success the register screen starts MajiTopActivity and finishes itself.
        Intent back = EntryTest.started(MajiTopActivity.class);
        assertTrue(register.isFinishing());
        assertTrue(EntryTest.api("smsAuth/check", token).contains("\"smsAuthFlg\":\"1\""));
        // The returning intent goes to the existing top screen, which then starts the completion
        // modal.
        EntryTest.deliver(top[0], back);
        AppHost.open(SmsCompleteModalActivity.class, EntryTest.started(SmsCompleteModalActivity.class));
    }

    @Test
    public void verifyingAfterJoiningOnAProgrammesDetailReturnsToThatDetail() {
        // Here the flow begins on the detail screen of programme oyu1: joining returns to that
        // detail, whose success dialog starts SMS with sms_is_after_login_on_maji, and after the
        // PIN the intent goes back to the same detail instead of the top screen.
        MajiTopActivity top = EntryTest.registeredTop("sms-3").get();
        ActivityController<MajiDetailActivity> detail = EntryTest.programme(top, "oyu1");
        AppHost.open(MajiEntryActivity.class, EntryTest.started(MajiEntryActivity.class))
                .findViewById(R.id.activity_maji_entry_join_button).performClick();
        EntryTest.deliver(detail, EntryTest.started(MajiDetailActivity.class));
        EntryTest.alert(detail.get(), detail.get().getString(R.string.label_dialog_maji_entry_api_success))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent sms = EntryTest.started(SmsStartActivity.class);
        assertTrue(sms.getBooleanExtra("sms_is_after_login_on_maji", false));
        assertEquals(null, enter(AppHost.open(SmsStartActivity.class, sms), "09012345678"));
        SmsRegisterActivity register = AppHost.open(SmsRegisterActivity.class, EntryTest.started(SmsRegisterActivity.class));
        ((EditText) register.findViewById(R.id.activity_sms_register_pin_input)).setText(AppHost.server().lastSmsPin());
        register.findViewById(R.id.activity_sms_register_next_button).performClick();

        EntryTest.deliver(detail, EntryTest.started(MajiDetailActivity.class));
        AppHost.open(SmsCompleteModalActivity.class, EntryTest.started(SmsCompleteModalActivity.class));
    }

    @Test
    public void numberRuleSendsOnlyElevenDigitMobileNumbers() {
        SmsStartActivity start = numberScreen("sms-2", new ActivityController<?>[1]);
        // The last transaction id from the server, kept to show afterwards that no rejected number
        // reached the server.
        String sent = AppHost.server().lastTransactionId();
        assertEquals(start.getString(R.string.label_sms_start_error_phone_blank), enter(start, ""));
        String invalid = start.getString(R.string.label_sms_start_error_phone_invalid);
        // Each case is rejected: a 050 prefix, twelve digits, hyphens, a letter, a dot; the number
        // is passed as the assert message so a failure names it.
        for (String wrong : new String[] {"05012345678", "090123456789", "090-1234-567", "0901234567a", "090.1234567"}) {
            assertEquals(wrong, invalid, enter(start, wrong));
        }
        // Gives any request a rejected number might have posted a chance to reach the server
        // before the comparison.
        AppHost.idleUntil(() -> true);
        assertEquals(sent, AppHost.server().lastTransactionId());
        AppHost.drainStarted();
        // An eleven-digit 070 number is accepted and leads to the register screen.
        assertEquals(null, enter(start, "07012345678"));
        EntryTest.started(SmsRegisterActivity.class);
    }
}
