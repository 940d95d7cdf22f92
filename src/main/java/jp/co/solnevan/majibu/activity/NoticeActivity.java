/*
 * Shows a modal notice whose content depends on the current code read from MajibuApplication's
 * state. initViewLayout fetches the title, header, body and button text for that code through
 * getMajiStrings, and colours the rounded modal background and the header with the code's main
 * pattern colour. The confirm button, the close button and the hardware Back key all call
 * backActivity, which finishes the activity.
 */
package jp.co.solnevan.majibu.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;

public class NoticeActivity extends AbstractFragmentActivity implements View.OnClickListener {

	private static final String TAG = "NoticeActivity";

	private String mShubetsuCd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");

		setContentView(R.layout.activity_notice);

		// Read once at creation. Every string lookup and the colour pattern in initViewLayout use
		// this value.
		mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();

		initViewLayout();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.activity_notice_confirm_button) {
			LogUtil.d(TAG, "Clicked ConfirmButton");
			backActivity();
		}  else if(view.getId() == R.id.activity_notice_close_button){
			LogUtil.d(TAG, "Clicked CloseButton");
			backActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and the method still returns false. Other keys go to the
		// superclass.
		boolean result = false;

		switch (keyCode) {
		// 本体Back
		case KeyEvent.KEYCODE_BACK:
			LogUtil.d(TAG, "Clicked BackKey");
			backActivity();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	/**
	 * 画面初期レイアウト設定
	 */
	private void initViewLayout() {
		LogUtil.d(TAG, "initViewLayout() start.");

		String titleText = MajibuUtils.getMajiStrings(mShubetsuCd, "attention_message_title1");
		String messageTitleText = MajibuUtils.getMajiStrings(mShubetsuCd, "attention_message_title2");
		String messageText = MajibuUtils.getMajiStrings(mShubetsuCd, "attention_message_description");
		String buttonText = MajibuUtils.getMajiStrings(mShubetsuCd, "attention_message_button");

		// カラーパターン
		int mainColor = MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd).getMainColor(this);

		// Modal Customize
		LinearLayout modalLayout = (LinearLayout) findViewById(R.id.activity_notice_modal);
		// Replaces the modal's background with a rectangle filled in the main colour, its corner
		// radius taken from the dimen_05dp resource.
		GradientDrawable modalBgDrawable = new GradientDrawable();
		modalBgDrawable.setCornerRadius(getResources().getDimension(R.dimen.dimen_05dp));
		modalBgDrawable.setColor(mainColor);
		modalLayout.setBackground(modalBgDrawable);

		// Title
		TextView titleLable = (TextView) findViewById(R.id.activity_notice_title);
		titleLable.setText(titleText);
		TextView messageTitleLable = (TextView) findViewById(R.id.activity_notice_message_header);
		// The header is optional: when the lookup returns null, the view is set to GONE so it
		// takes no space. The title and body are set without a null check.
		if (messageTitleText != null) {
			messageTitleLable.setText(messageTitleText);
			messageTitleLable.setTextColor(mainColor);
		} else {
			messageTitleLable.setVisibility(View.GONE);
		}

		// Message
		TextView messageLable = (TextView) findViewById(R.id.activity_notice_message_body);

		// ※HDPIサイズの場合フォントサイズを下げる
		if (MajibuUtils.isDisplayDensityHdpi(this) && messageText.length() > 100) {
			messageLable.setTextSize(12.0f);
		}
		messageLable.setText(messageText);

		// Confirm Button
		RelativeLayout confirmButton = (RelativeLayout) findViewById(R.id.activity_notice_confirm_button);
		// The confirm button is a RelativeLayout, so it is made clickable explicitly. Its label is
		// the text view found inside it, fixed at 14sp.
		confirmButton.setClickable(true);
		confirmButton.setOnClickListener(this);
		// コンテンツ設定
		TextView buttonText_child = (TextView) confirmButton.findViewById(R.id.action_button_blue_text);
		buttonText_child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		buttonText_child.setText(buttonText);

		// Close Button
		Button closeButton = (Button) findViewById(R.id.activity_notice_close_button);
		closeButton.setOnClickListener(this);
	}

	/**
	 * 呼び出し元画面に戻る
	 */
	private void backActivity() {
		LogUtil.d(TAG, "呼出し元画面に戻る");

        // Activity終了
       if (!isFinishing())
        {
            finish();
        }
	}
}
