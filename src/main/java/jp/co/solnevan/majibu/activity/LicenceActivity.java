/*
 * Shows the third-party licence text on its own screen. onCreate inflates the layout, then
 * initLayout gives the action bar a title and a back button and fills the body with the text from
 * MajibuUtils.getThirdPartyText. The action bar back button and the hardware Back key both go
 * through backActivity, which finishes the activity.
 */
package jp.co.solnevan.majibu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

public class LicenceActivity extends AbstractFragmentActivity implements ActionBar.Callbacks {

	private static final String TAG = "LicenceActivity";

	/* Actionbar */
	private ActionBar mActionBar;

	/**
	 * Set to this activity in onCreate before initLayout runs, which passes it to the licence text
	 * loader.
	 */
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");

		mContext = this;

		setContentView(R.layout.activity_licence);

		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each time the screen comes back to the foreground, focus returns to the action bar.
		mActionBar.requestFocus();
	}

	@Override
	public void onActionButtonClick(View button) {
		if (button.getId() == R.id.actionbar_back) {
			backActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After handling Back, the method still returns false. Every other key is passed to the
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
	private void initLayout() {

		String title = getString(R.string.label_licence_title);

		mActionBar = (ActionBar) findViewById(R.id.actionbar_licence);
		mActionBar.setTitle(title);
		mActionBar.setLogo(null);
		mActionBar.setShowBackEnabled(true);
		mActionBar.setCallbacks(this);

		// ライセンス内容設定
		TextView textView = (TextView) findViewById(R.id.activity_licence_body);
		// If reading the text throws IOException, the error is logged and licenseBody stays null,
		// so the body view is left empty.
		String licenseBody = null;
		try {
			licenseBody = MajibuUtils.getThirdPartyText(mContext);
		} catch (IOException e) {
			LogUtil.e(TAG, "initLayout() ライセンステキスト取得エラー", e);
		}
		textView.setText(licenseBody);
	}

	/**
	 * 呼び出し元画面に戻る
	 */
	private void backActivity() {
		LogUtil.d(TAG, "呼出し元画面に戻る");

		// The guard stops finish from running twice when a Back key press and an action bar click
		// arrive close together.
		if (!isFinishing()) {
			finish();
		}
	}

}
