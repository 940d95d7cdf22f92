/*
 * A confirmation dialog shown as an activity before a coupon is closed. It reads the current type
 * code from the app state, picks the message, button labels and title colour for that type, and
 * reports the choice back to its caller through the activity result.
 */
package jp.co.solnevan.majibu.activity.modal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AbstractFragmentActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;

public class CouponCompleteConfirmModalActivity extends AbstractFragmentActivity implements View.OnClickListener{

	/**
	 * The current type code from the app state; it selects the per-type strings and the colour
	 * pattern.
	 */
	protected String mShubetsuCd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_coupon_complete_confirm_modal);

		mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
		// A missing extra counts as 1. Value 1 selects the coupon caution message, and any other
		// value, for example 2, selects the sub-coupon one.
		int couponType = getIntent().getIntExtra("coupon_type", 1);
		String contents = ( 1 == couponType ) ? MajibuUtils.getMajiStrings(mShubetsuCd,"dialog_cpn_close_caution_message") : MajibuUtils.getMajiStrings(mShubetsuCd,"dialog_subcpn_close_caution_message");
		String ok = MajibuUtils.getMajiStrings(mShubetsuCd,"dialog_cpn_close_caution_ok");
		String cancel = MajibuUtils.getMajiStrings(mShubetsuCd,"dialog_cpn_close_caution_cancel");

		TextView titleTextView = (TextView)this.findViewById(R.id.coupon_return_confirm_title);
		// The title colour follows the current type's colour pattern, so the dialog matches the
		// type-specific screens.
		MajibuConstants.MajiColorPattern colorPattern = MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd);
		titleTextView.setTextColor(colorPattern.getMainColor(this));

		TextView contentTextView = (TextView)this.findViewById(R.id.coupon_return_confirm_contents);
		contentTextView.setText(contents);

		RelativeLayout okButtonLayout = (RelativeLayout)this.findViewById(R.id.coupon_return_confirm_ok_button);
		TextView okButtonTitle = (TextView)okButtonLayout.findViewById(R.id.action_button_blue_text);
		okButtonTitle.setText(ok);
		okButtonLayout.setClickable(true);
		okButtonLayout.setOnClickListener(this);

		RelativeLayout cancelButtonLayout = (RelativeLayout)this.findViewById(R.id.coupon_return_confirm_cancel_button);
		TextView cancelButtonTitle = (TextView)cancelButtonLayout.findViewById(R.id.action_button_white_text);
		cancelButtonTitle.setText(cancel);
		cancelButtonLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {

		Intent returnIntent = new Intent();
		if(view.getId() == R.id.coupon_return_confirm_ok_button){
			// Result code 2 tells the caller in onActivityResult that closing was confirmed.
			// Cancel sets no result, so the caller gets the default canceled result.
			setResult(2, returnIntent);
			this.finish();
		} else if(view.getId() == R.id.coupon_return_confirm_cancel_button){
			this.finish();
		}
	}
}
