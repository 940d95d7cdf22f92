/*
 * Debug screen for editing the basic-auth ID and password kept in shared preferences. onCreate
 * loads both stored values into the two fields. The set button saves what is typed and closes the
 * screen, while the default button copies the string-resource values into both the fields and the
 * preferences and leaves the screen open.
 */
package jp.co.solnevan.majibu.activity.debug;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AbstractFragmentActivity;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

public class AuthSettingActivity extends AbstractFragmentActivity implements OnClickListener {

    EditText mIdText;
    EditText mPwText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_setting);

        mIdText = (EditText) findViewById(R.id.basic_auth_id_edit);
        mPwText = (EditText) findViewById(R.id.basic_auth_pw_edit);

        String basicAuthId = SharedPreferencesUtils.getBasicAuthId(this);
        String basicAuthPw = SharedPreferencesUtils.getBasicAuthPw(this);

        mIdText.setText(basicAuthId);
        mPwText.setText(basicAuthPw);

        Button setButton = (Button) findViewById(R.id.basic_auth_set_button);
        Button defaultButton = (Button) findViewById(R.id.basic_auth_default_button);
        setButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Text is saved exactly as typed, with no trimming or empty check, and finish runs only
        // after both saves.
        if(v.getId() ==  R.id.basic_auth_set_button) {
            SharedPreferencesUtils.saveBasicAuthId(this, mIdText.getText().toString());
            SharedPreferencesUtils.saveBasicAuthPw(this, mPwText.getText().toString());
            Toast.makeText(this, "設定しました。", Toast.LENGTH_SHORT).show();
            finish();
        } else if(v.getId() ==  R.id.basic_auth_default_button) {
            // Fields and preferences get the same resource strings, so what is shown matches what
            // is stored without pressing the set button.
            mIdText.setText(this.getString(R.string.rikupon_front_basic_auth_id));
            mPwText.setText(this.getString(R.string.rikupon_front_basic_auth_pw));
            SharedPreferencesUtils.saveBasicAuthId(this, this.getString(R.string.rikupon_front_basic_auth_id));
            SharedPreferencesUtils.saveBasicAuthPw(this, this.getString(R.string.rikupon_front_basic_auth_pw));
            Toast.makeText(this, "デフォルト値を設定しました。", Toast.LENGTH_SHORT).show();
        }
    }


}
