/*
 * A paged modal shown before a coupon is used. It fixes the modal display id to 1, and the confirm
 * button stays disabled until the last page has been reached. Confirming returns result code 2 to
 * the caller.
 */
package jp.co.solnevan.majibu.activity.modal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;

public class CouponUseModalActivity extends ModalBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fixed id, unlike HowToModalActivity, which reads it from the intent.
		int targetModalDisplayId=1;

		initViewLayout(targetModalDisplayId);
		RelativeLayout startButtonLayout = (RelativeLayout)this.findViewById(R.id.image_path_pager_modal_confirm_button);
		TextView startButtonTitle = (TextView)startButtonLayout.findViewById(R.id.action_button_blue_text);
		startButtonTitle.setText(this.getString(R.string.coupon_modal_confirm_on));
		// Confirm is enabled at once only when the last page index is 0 or less, which means a
		// single page. Otherwise it waits for onPageSelected.
		this.setEnableConfirmButton(mIndicatorLastPosition<=0);

		RelativeLayout closeButtonLayout = (RelativeLayout)this.findViewById(R.id.image_path_pager_modal_close_button);
		TextView closeButtonTitle = (TextView)closeButtonLayout.findViewById(R.id.action_button_white_text);
		closeButtonTitle.setText(this.getString(R.string.coupon_modal_confirm_cancel_link));
		closeButtonLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		Intent returnIntent = new Intent();

		if (view.getId() == R.id.image_path_pager_modal_confirm_button) {

			// Result code 2 marks that the coupon use was confirmed; other clicks set no result
			// here.
			setResult(2, returnIntent);
			this.finish();

		}
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// The button is enabled once the last page is selected and is never disabled again here,
		// so paging back keeps it enabled.
		if(position==mIndicatorLastPosition) {
			this.setEnableConfirmButton(true);
		}

	}

}
