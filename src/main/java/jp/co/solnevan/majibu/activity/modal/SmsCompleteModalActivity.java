/*
 * Shows a fixed completion screen with one button, labelled from a string resource, that finishes
 * the activity when tapped.
 */
package jp.co.solnevan.majibu.activity.modal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AbstractFragmentActivity;

/**
 * SMS送信完了用のActivityです。<br />
 */
public class SmsCompleteModalActivity extends AbstractFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_complete_modal);
        RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.activity_sms_complete_ok_button);
        ((TextView) buttonLayout.findViewById(R.id.action_button_blue_text)).setText(getString(R.string.label_sms_complete_back_to_service));
        // Only this button gets the listener, so onClick sees no other view ids.
        buttonLayout.setClickable(true);
        buttonLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_sms_complete_ok_button: {
                // Finishes without a result code.
                finish();
                break;
            }
            default:
                break;
        }
    }
}
