/*
 * Debug screen that sends one chosen API request and shows the result string it gets back.
 * onItemSelected stores the spinner position in mPosition and shows only the parameter rows that
 * request takes. onClick later reads mPosition, checks the stored access token where the request
 * needs one, builds the matching request entity from any typed parameters, and runs it through
 * UseApiTaskForTest with MajibuUtils.execAsync. The task reports back through onTaskFinished,
 * which writes the result into resultText. Both switches map positions 0 to 5 to the same request
 * in the same order, so they must change together.
 */
package jp.co.solnevan.majibu.activity.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AbstractFragmentActivity;
import jp.co.solnevan.majibu.ds.entity.conn.ComMemInfoNonPasswdGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.GetServerCurrentDateRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiEntryListGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSiteCodeGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsStartRequestEntity;
import jp.co.solnevan.majibu.task.UseApiTaskForTest;
import jp.co.solnevan.majibu.task.UseApiTaskForTest.UseApiTaskForTestCallback;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * The activity is its own listener for the spinner, the send button and the task callback, so all
 * three report to the methods below.
 */
public class ApiTestActivity extends AbstractFragmentActivity implements UseApiTaskForTestCallback, OnItemSelectedListener, OnClickListener {


    Spinner apiSelectSpinner;
    Button sendButton;

    /**
     * Labels and edits share numbers: onItemSelected shows or hides label N together with edit N,
     * and onClick reads only the edits that the current position makes visible.
     */
    TextView paramLabel1;
    TextView paramLabel2;
    TextView paramLabel3;
    TextView paramLabel4;
    TextView paramLabel5;

    EditText paramEdit1;
    EditText paramEdit2;
    EditText paramEdit3;
    EditText paramEdit4;
    EditText paramEdit5;

    TextView resultText;

    /**
     * Holds the spinner position last reported to onItemSelected. As an int field it starts at 0,
     * which onClick treats as the request that needs no token or parameters.
     */
    int mPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_test);

        paramLabel1 = (TextView) findViewById(R.id.activity_test_api_param_label_1);
        paramLabel2 = (TextView) findViewById(R.id.activity_test_api_param_label_2);
        paramLabel3 = (TextView) findViewById(R.id.activity_test_api_param_label_3);
        paramLabel4 = (TextView) findViewById(R.id.activity_test_api_param_label_4);
        paramLabel5 = (TextView) findViewById(R.id.activity_test_api_param_label_5);

        paramEdit1 = (EditText) findViewById(R.id.activity_test_api_param_edit_1);
        paramEdit2 = (EditText) findViewById(R.id.activity_test_api_param_edit_2);
        paramEdit3 = (EditText) findViewById(R.id.activity_test_api_param_edit_3);
        paramEdit4 = (EditText) findViewById(R.id.activity_test_api_param_edit_4);
        paramEdit5 = (EditText) findViewById(R.id.activity_test_api_param_edit_5);

        resultText = (TextView) findViewById(R.id.activity_test_api_result);

        sendButton = (Button) findViewById(R.id.activity_test_api_send_button);
        sendButton.setOnClickListener(this);

        apiSelectSpinner = (Spinner) findViewById(R.id.activity_test_api_spinner);
        apiSelectSpinner.setOnItemSelectedListener(this);

        // Every parameter row starts hidden, the same state that positions 0 to 3 use.
        paramLabel1.setVisibility(View.GONE);
        paramLabel2.setVisibility(View.GONE);
        paramLabel3.setVisibility(View.GONE);
        paramLabel4.setVisibility(View.GONE);
        paramLabel5.setVisibility(View.GONE);

        paramEdit1.setVisibility(View.GONE);
        paramEdit2.setVisibility(View.GONE);
        paramEdit3.setVisibility(View.GONE);
        paramEdit4.setVisibility(View.GONE);
        paramEdit5.setVisibility(View.GONE);


    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Stored before the switch, so even a position the switch ignores is what the next send
        // uses.
        mPosition = position;

        // Positions 0 to 3 send no typed parameters, so all rows are hidden. Position 4 shows rows
        // 1 and 2, and position 5 shows row 1 only. Any other position leaves the rows as they
        // were.
        switch (position) {
            case 0:
                paramLabel1.setVisibility(View.GONE);
                paramLabel2.setVisibility(View.GONE);
                paramLabel3.setVisibility(View.GONE);
                paramLabel4.setVisibility(View.GONE);
                paramLabel5.setVisibility(View.GONE);

                paramEdit1.setVisibility(View.GONE);
                paramEdit2.setVisibility(View.GONE);
                paramEdit3.setVisibility(View.GONE);
                paramEdit4.setVisibility(View.GONE);
                paramEdit5.setVisibility(View.GONE);
                break;
            case 1:
                paramLabel1.setVisibility(View.GONE);
                paramLabel2.setVisibility(View.GONE);
                paramLabel3.setVisibility(View.GONE);
                paramLabel4.setVisibility(View.GONE);
                paramLabel5.setVisibility(View.GONE);

                paramEdit1.setVisibility(View.GONE);
                paramEdit2.setVisibility(View.GONE);
                paramEdit3.setVisibility(View.GONE);
                paramEdit4.setVisibility(View.GONE);
                paramEdit5.setVisibility(View.GONE);
                break;

            case 2:
                paramLabel1.setVisibility(View.GONE);
                paramLabel2.setVisibility(View.GONE);
                paramLabel3.setVisibility(View.GONE);
                paramLabel4.setVisibility(View.GONE);
                paramLabel5.setVisibility(View.GONE);

                paramEdit1.setVisibility(View.GONE);
                paramEdit2.setVisibility(View.GONE);
                paramEdit3.setVisibility(View.GONE);
                paramEdit4.setVisibility(View.GONE);
                paramEdit5.setVisibility(View.GONE);
                break;
            case 3:
                paramLabel1.setVisibility(View.GONE);
                paramLabel2.setVisibility(View.GONE);
                paramLabel3.setVisibility(View.GONE);
                paramLabel4.setVisibility(View.GONE);
                paramLabel5.setVisibility(View.GONE);

                paramEdit1.setVisibility(View.GONE);
                paramEdit2.setVisibility(View.GONE);
                paramEdit3.setVisibility(View.GONE);
                paramEdit4.setVisibility(View.GONE);
                paramEdit5.setVisibility(View.GONE);
                break;

            case 4:
                // Row 1 carries a different caption for positions 4 and 5, so its text is set on
                // every selection that shows it.
                paramLabel1.setText("マジ種別コード");
                paramLabel1.setVisibility(View.VISIBLE);

                paramLabel2.setText("施設ID");
                paramLabel2.setVisibility(View.VISIBLE);

                paramLabel3.setVisibility(View.GONE);

                paramLabel4.setVisibility(View.GONE);

                paramLabel5.setVisibility(View.GONE);

                paramEdit1.setVisibility(View.VISIBLE);
                paramEdit2.setVisibility(View.VISIBLE);
                paramEdit3.setVisibility(View.GONE);
                paramEdit4.setVisibility(View.GONE);
                paramEdit5.setVisibility(View.GONE);

                break;

            case 5:
                paramLabel1.setText("電話番号");
                paramLabel1.setVisibility(View.VISIBLE);
                paramLabel2.setVisibility(View.GONE);
                paramLabel3.setVisibility(View.GONE);
                paramLabel4.setVisibility(View.GONE);
                paramLabel5.setVisibility(View.GONE);

                paramEdit1.setVisibility(View.VISIBLE);
                paramEdit2.setVisibility(View.GONE);
                paramEdit3.setVisibility(View.GONE);
                paramEdit4.setVisibility(View.GONE);
                paramEdit5.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Only a toast appears here. mPosition and the visible rows stay as the last selection
        // left them, so a send still uses that request.
        Toast.makeText(getApplicationContext(), "nothing", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden through the clicked button's window token first, so it closes
        // even when a token check below returns early.
        InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // Read once per click from shared preferences; position 0 ignores it and positions 1 to 5
        // require it.
        String rikuponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(this);
        UseApiTaskForTest task = null;
        // Each case builds one request entity and wraps it in a UseApiTaskForTest. task stays null
        // for any position other than 0 to 5.
        switch(mPosition) {
            case 0:
            {
                GetServerCurrentDateRequestEntity entity = new GetServerCurrentDateRequestEntity(this);
                task = new UseApiTaskForTest(this, entity);
                break;
            }
            case 1:
            {
                // アクセストークンチェック
                if(MajibuUtils.isEmptyString(rikuponAccessToken)) {
                    // Returning here skips the task entirely, so resultText keeps its previous
                    // content.
                    Toast.makeText(this, "アクセストークンが無いためリクエストできません。", Toast.LENGTH_SHORT).show();
                    return;
                }
                MajiEntryListGetRequestEntity entity = new MajiEntryListGetRequestEntity(this, rikuponAccessToken);
                task = new UseApiTaskForTest(this, entity);
                break;
            }
            case 2:
            {
                // アクセストークンチェック
                if(MajibuUtils.isEmptyString(rikuponAccessToken)) {
                    Toast.makeText(this, "アクセストークンが無いためリクエストできません。", Toast.LENGTH_SHORT).show();
                    return;
                }
                ComMemInfoNonPasswdGetRequestEntity entity = new ComMemInfoNonPasswdGetRequestEntity(this, rikuponAccessToken);
                task = new UseApiTaskForTest(this, entity);
                break;
            }
            case 3:
            {
                // アクセストークンチェック
                if(MajibuUtils.isEmptyString(rikuponAccessToken)) {
                    Toast.makeText(this, "アクセストークンが無いためリクエストできません。", Toast.LENGTH_SHORT).show();
                    return;
                }
                MajiSiteCodeGetRequestEntity entity = new MajiSiteCodeGetRequestEntity(this, rikuponAccessToken);
                task = new UseApiTaskForTest(this, entity);
                break;
            }
            case 4:
            {
                // アクセストークンチェック
                if(MajibuUtils.isEmptyString(rikuponAccessToken)) {
                    Toast.makeText(this, "アクセストークンが無いためリクエストできません。", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Typed text is passed as-is with no empty check. The third constructor argument
                // is always null here, and the second field goes in as the fifth argument.
                String paramStr1 = paramEdit1.getText().toString();
                String paramStr2 = paramEdit2.getText().toString();

                MajiCpnGetRequestEntity entity = new MajiCpnGetRequestEntity(this, rikuponAccessToken, paramStr1, null, paramStr2);
                task = new UseApiTaskForTest(this, entity);
                break;
            }
            case 5:
            {
                // アクセストークンチェック
                if(MajibuUtils.isEmptyString(rikuponAccessToken)) {
                    Toast.makeText(this, "アクセストークンが無いためリクエストできません。", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only row 1 is visible for this position, so only the first field is read.
                String paramStr1 = paramEdit1.getText().toString();

                MajiSmsStartRequestEntity entity = new MajiSmsStartRequestEntity(this, rikuponAccessToken, paramStr1);
                task = new UseApiTaskForTest(this, entity);
                break;
            }
            default:
                break;
        }

        // Only a built task is run; execAsync receives null as its second argument.
        if(task != null) {
            MajibuUtils.execAsync(task, null);
        }

    }

    @Override
    public void onTaskFinished(String result) {
        // Replaces the whole result text with the string the task reports, so only the latest
        // response is shown.
        resultText.setText(result);
    }
}
