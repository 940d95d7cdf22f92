/*
 * A debug screen that opens WebViewActivity on a URL typed by the user. The text field is kept so
 * the click handler can read it.
 */
package jp.co.solnevan.majibu.activity.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AbstractFragmentActivity;
import jp.co.solnevan.majibu.activity.WebViewActivity;

public class WebViewTestActivity extends AbstractFragmentActivity implements View.OnClickListener{
	
	EditText mUrlInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_test);
		mUrlInput = (EditText)findViewById(R.id.activity_web_view_test_url);
		Button launchButton = (Button)findViewById(R.id.activity_web_view_test_launch_button);
		launchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The text is passed as typed, with no check, so an empty or malformed URL goes straight
		// to WebViewActivity.
		intent.putExtra("webview_url", mUrlInput.getText().toString());
		startActivity(intent);
	}

}
