/*
 * A paged how-to modal whose content id comes from the intent. It can also show a campaign dialog
 * on top when asked. Confirm stays disabled until the last page is seen, and the back key does
 * nothing until then. The campaign dialog's positive button opens a campaign page in
 * WebViewActivity, and the negative button does nothing.
 */
package jp.co.solnevan.majibu.activity.modal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.WebViewActivity;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

public class HowToModalActivity extends ModalBaseActivity implements MajibuAlertDialogFragment.OnDialogButtonClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives id 0.
		int targetModalDisplayId = getIntent().getIntExtra("target_modal_display_id", 0);

		initViewLayout(targetModalDisplayId);
		RelativeLayout confirmButtonLayout = (RelativeLayout)this.findViewById(R.id.image_path_pager_modal_confirm_button);
		TextView confirmButtonTitle = (TextView)confirmButtonLayout.findViewById(R.id.action_button_blue_text);
		confirmButtonTitle.setText(this.getString(R.string.confirm_and_close));
		// A single page, with last index 0 or less, enables confirm and back at once.
		this.setEnableConfirmButton(mIndicatorLastPosition<=0);

		boolean displayCampaignFlag = getIntent().getBooleanExtra("EXTRA_CAMPAIGN_DIALOG_FLAG", false);
		// The dialog calls back into this activity through setListener, so the dialog's buttons
		// are handled by the two methods below.
		if(displayCampaignFlag){
			//ダイアログを表示
			final MajibuAlertDialogFragment modalESIN09ConfirmDialog = MajibuAlertDialogFragment.newInstance("", MajibuUtils.getMajiStrings(mShubetsuCd,"dialog_introduction_campaign_message"),
					MajibuUtils.getMajiStrings(mShubetsuCd,"dialog_introduction_campaign_ok"), MajibuUtils.getMajiStrings(mShubetsuCd,"dialog_introduction_campaign_cancel")).setListener(this);
			modalESIN09ConfirmDialog.show(getFragmentManager());
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.solnevan.majibu.activity.modal.ModalBaseActivity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Sends the page-tracking call on every resume, not only on the first display.
		SiteCatalyst.pageTrackingHowToUseWebView();
	}

	/* (非 Javadoc)
	 * @see jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment.OnDialogButtonClickListener#onPositiveButtonClick(java.lang.String)
	 */
	@Override
	public void onPositiveButtonClick(String tag) {
		//紹介キャンペーンURLを表示する
		String campaignUrl = MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common),"introduction_campaign_url");
		//URLの解放状態を確認
		String campaignDomainCondition = MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common),"introduction_campaign_domain_condition");

		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("webview_url", campaignUrl);

		// The campaign page opens only when a code exists for YUKI19. The access token is then
		// formatted into the post data; without a code, nothing is opened.
		if(!MajibuUtils.isEmptyString(MajibuConstants.MajiShubetsu.getCdByMajiShubetsu(this, MajibuConstants.MajiShubetsu.YUKI19))) {
			intent.putExtra("webview_post_data", getString(R.string.format_yuki19_campaign_post,SharedPreferencesUtils.getRikuponAccessToken(this)));
		} else {
			return;
		}

		intent.putExtra("majibu_condition_type21", campaignDomainCondition);
		startActivity(intent);
	}

	/* (非 Javadoc)
	 * @see jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment.OnDialogButtonClickListener#onNegativeButtonClick(java.lang.String)
	 */
	@Override
	public void onNegativeButtonClick(String tag) {
		// Declining the campaign takes no action.
		return;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// Reaching the last page enables confirm, which also frees the back key in onKeyDown.
		if(position==mIndicatorLastPosition) {
			this.setEnableConfirmButton(true);
		}

	}

	/**
	 * バックボタン抑制
	 *
	 * 確認ボタンが有効になるまでは戻るキーを無効化する
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// mIsEnableConfirmButton is inherited from ModalBaseActivity.
			if (mIsEnableConfirmButton) {
				// Returning false without calling super means the default back handling is never
				// started.
				return super.onKeyDown(keyCode, event);
			} else {
				// 実質無効化する
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if(view.getId() == R.id.image_path_pager_modal_confirm_button) {

			// Closes without setting a result, so the caller sees the default canceled result.
			finish();

		}
	}
}
