/*
 * Shows a notice image pager for the display id passed in the intent. Its confirm button unlocks
 * once the user has reached the last page, and the back key is held back until then. Tapping
 * confirm closes the modal without a result.
 */
package jp.co.solnevan.majibu.activity.modal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.util.MajibuUtils;

public class NoticeImageModalActivity extends ModalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int displayId;
        // When the intent lacks "target_modal_display_id", display id 4 is used.
        displayId = getIntent().getIntExtra("target_modal_display_id", 4);
        initViewLayout(displayId);

        // The button label is looked up per code through MajibuUtils.getMajiStrings.
        String confirmText = MajibuUtils.getMajiStrings(mShubetsuCd, "attention_message_button");
        RelativeLayout confirmBtnLayout = (RelativeLayout) findViewById(R.id.image_path_pager_modal_confirm_button);
        ((TextView) confirmBtnLayout.findViewById(R.id.action_button_blue_text)).setText(confirmText);

        // With a single page the last position is 0, so confirm is enabled at once; with more
        // pages it starts disabled.
        setEnableConfirmButton(mIndicatorLastPosition <= 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        SiteCatalyst.pageTrackingHowToUseWebView();
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // Nothing here disables the button again, so scrolling back after reaching the last page
        // keeps confirm enabled.
        if (position == mIndicatorLastPosition) {
            setEnableConfirmButton(true);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While confirm is disabled the super call is skipped, so the activity's own back
                // handling does not run.
                if (mIsEnableConfirmButton) {
                    return super.onKeyDown(keyCode, event);
                }
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(final View view) {
        // The base handles the close button first. Its early return does not stop the confirm
        // check below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.image_path_pager_modal_confirm_button:
                // Finishes without a result code, unlike the coupon modal.
                finish();
                break;
            default:
                break;
        }
    }
}
