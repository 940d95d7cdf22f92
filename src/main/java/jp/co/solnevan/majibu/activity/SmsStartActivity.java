/*
 * First step of SMS verification: takes a mobile phone number, checks that it is 11 digits
 * starting with 070, 080 or 090, and sends it to the SMS start API through UseApiTask. The result
 * comes back in onTaskFinished, which reads the mMajiSmsStartResponseEntity instance that onClick
 * handed to the task. On success it opens SmsRegisterActivity, passing the returned transaction
 * ID, the entered number and the three origin flags unchanged, and this screen stays open
 * underneath. Failures show an inline message or a network-error dialog, and a progress dialog
 * covers each request.
 */
package jp.co.solnevan.majibu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsStartRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsStartResponseEntity;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * SMS認証開始画面
 * 
 */
public class SmsStartActivity extends AbstractFragmentActivity implements View.OnClickListener,
        UseApiTask.UseApiTaskCallback {
    /** タグ用文字列 */
    private static final String TAG = "SmsStartActivity";

    /** 電話番号 */
    private String mPhoneNumber;
    /** 遷移元がログイン直後であるか否か */
    private boolean mIsAfterLogin;
    /** 遷移元が他店舗遷移後のログイン直後であるか否か */
    private boolean mIsAfterLoginOnMaji;
    /** クーポン取得でPIN向こが失敗してSMS認証に至った場合 */
    private boolean mIsFromCouponFailed;

    /** SMS認証開始APIレスポンスエンティティ */
    private MajiSmsStartResponseEntity mMajiSmsStartResponseEntity;
    /** 処理中ダイアログ */
    private MajibuProgressDialog mProgressDialog;

    /**
     * 入力内容チェック結果列挙
     */
    enum ValidateResult {
        /** 空白 */
        BLANK,
        /** 不正 */
        INVALID,
        /** チェックOK */
        CHECKED
    }

    /**
     * onCreate メソッド
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_start);

        // Intentから好意情報を取得
        mIsAfterLogin = getIntent().getBooleanExtra(
                "sms_is_after_login", false);
        // All three flags default to false when absent. This screen does not act on them; it only
        // forwards them to SmsRegisterActivity, which uses them to choose where to go after
        // verification.
        mIsAfterLoginOnMaji = getIntent().getBooleanExtra(
                "sms_is_after_login_on_maji", false);
        mIsFromCouponFailed = getIntent().getBooleanExtra(
                "sms_is_coupon_failed", false);
        // Javaオブジェクト初期化
        mMajiSmsStartResponseEntity = new MajiSmsStartResponseEntity();

        // リンク
        setLinkToTextview((TextView) findViewById(R.id.activity_sms_start_privacy_policy_link));
        setLinkToTextview((TextView) findViewById(R.id.activity_sms_start_rid_term_link));
        setLinkToTextview((TextView) findViewById(R.id.activity_sms_start_maji_term_link));
        setLinkToTextview((TextView) findViewById(R.id.activity_sms_start_docomo_link));
        setLinkToTextview((TextView) findViewById(R.id.activity_sms_start_au_link));
        setLinkToTextview((TextView) findViewById(R.id.activity_sms_start_softbank_link));

        // 次へボタン
        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.activity_sms_start_next_button);
        // The button layouts themselves receive clicks, and onClick branches on the layout IDs.
        nextLayout.setOnClickListener(this);
        TextView nextText = (TextView) nextLayout.findViewById(R.id.action_button_blue_text);
        nextText.setText(getString(R.string.go_next));
        // 前へボタン
        RelativeLayout prevLayout = (RelativeLayout) findViewById(R.id.activity_sms_start_prev_button);
        prevLayout.setOnClickListener(this);
        TextView prevText = (TextView) prevLayout.findViewById(R.id.action_button_white_text);
        prevText.setText(getString(R.string.go_prev));

        // リンク
        ((TextView) findViewById(R.id.activity_sms_start_footer_term_link))
                .setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_sms_start_footer_policy_link))
                .setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_sms_start_footer_call_link)).setOnClickListener(this);
    }

    /**
     * onResume メソッド
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onPause メソッド
     */
    @Override
    public void onPause() {
        super.onPause();
        // 終了時にプログレスダイアログを消す
        if (isFinishing()) {
            // The dialog is dismissed only when the activity is finishing, so it is not left
            // attached to a window that is being torn down.
            clearProgressDialog();
        }
    }

    /**
     * onClick メソッド
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_sms_start_next_button) {
            // 入力された電話番号を取得
            EditText phoneNumberEditText = (EditText) findViewById(R.id.activity_sms_start_phone_number_input);
            // The entered number is kept in a field because onTaskFinished later forwards it to
            // SmsRegisterActivity. It is overwritten on every Next press, even when validation
            // then fails.
            mPhoneNumber = phoneNumberEditText.getText().toString();
            // 入力内容をチェック
            final TextView errorLabel = (TextView) findViewById(R.id.activity_sms_start_phone_number_error_label);
            // BLANK and INVALID only update the error label; nothing is sent.
            final ValidateResult result = checkValidation(mPhoneNumber);
            // エラーメッセージとエラー欄の表示制御
            switch (result) {
                case BLANK:
                    errorLabel.setText(getString(R.string.label_sms_start_error_phone_blank));
                    errorLabel.setVisibility(View.VISIBLE);
                    break;

                case INVALID:
                    errorLabel.setText(getString(R.string.label_sms_start_error_phone_invalid));
                    errorLabel.setVisibility(View.VISIBLE);
                    break;

                // The request carries the stored access token and the validated number. The task
                // fills mMajiSmsStartResponseEntity and calls onTaskFinished, and the
                // non-cancelable progress dialog shown after dispatch stays up until that callback
                // or onPause clears it.
                case CHECKED:
                    // エラー欄の非表示化
                    errorLabel.setVisibility(View.GONE);

                    // アクセストークンを取得
                    final String accessToken = SharedPreferencesUtils
                            .getRikuponAccessToken(SmsStartActivity.this);

                    // SMS認証開始API呼び出し
                    // UseApiTaskに必要情報渡して初期化
                    MajiSmsStartRequestEntity majiSmsStartRequestEntity = new MajiSmsStartRequestEntity(
                            this, accessToken, mPhoneNumber);

                    // リクエストを非同期通信して、UseApiTaskを呼び出し元のActivityにCallBackで通知する。
                    MajibuUtils.execAsync(new UseApiTask(this, majiSmsStartRequestEntity,
                            mMajiSmsStartResponseEntity), null);

                    // 処理中ダイアログ表示
                    showProgressDialog(this.getString(R.string.label_dialog_now_loading));
                    break;

                default:
                    break;
            }
        } else if (v.getId() == R.id.activity_sms_start_prev_button) {
            // 前画面に戻る
            if (!this.isFinishing()) {
                // Returns to the previous screen without calling the API.
                this.finish();
            }
        } else if (v.getId() == R.id.activity_sms_start_footer_term_link) {
            // 利用規約
            MajibuUtils.launchBrowserNotFlag(this, getString(R.string.uri_rid_term));
        } else if (v.getId() == R.id.activity_sms_start_footer_policy_link) {
            // プライバシーポリシー
            MajibuUtils.launchBrowserNotFlag(this, getString(R.string.uri_recruit_privacy_policy));
        } else if (v.getId() == R.id.activity_sms_start_footer_call_link) {
            // お問い合わせ
            MajibuUtils.launchBrowserNotFlag(this, getString(R.string.uri_call_to_recruit));

        }
    }

    /**
     * コールバックにより呼び出される、タスク処理後の処理を表します。
     * 
     * @param resultCode 処理結果に応じた処理結果コード
     * @param processId 処理毎に割り振ったID。通常はAPIのID。
     */
    @Override
    public void onTaskFinished(int resultCode, int processId) {

        // 処理中ダイアログを終了
        clearProgressDialog();
        // テキストビューのインスタンス取得
        TextView errorLabel = (TextView) findViewById(R.id.activity_sms_start_phone_number_error_label);
        // SMS認証開始APIの場合
        if (processId == 23) {
            // Only processId 23, the start request, is handled. The code treats resultCode 1 as
            // success and 4 with non-null error text as an API error; everything else, including 4
            // without error text, goes to the network-error dialog.
            MajiSmsStartResponseEntity.Response response = mMajiSmsStartResponseEntity
                    .getResponse();
            // 結果によって処理を分岐
            if (resultCode == 1) {
                // This branch expects the filled response to be present when resultCode is 1,
                // since it reads the transaction ID from it directly.
                LogUtil.d(TAG, "API 処理成功");

                // エラー欄の非表示化
                errorLabel.setVisibility(View.GONE);

                // SMS認証登録画面に遷移
                // Intentオブジェクトを生成
                Intent intent = new Intent(this, SmsRegisterActivity.class);
                // 遷移先にTransactinoID、電話番号、好意情報の各情報を受け渡す
                intent.putExtra("sms_transaction_id", response.getTransactionId());
                // The number is passed unmasked because SmsRegisterActivity masks it for display
                // and needs it present. This activity is not finished, so backing out of the PIN
                // screen comes back here.
                intent.putExtra("sms_phone_number", mPhoneNumber);
                intent.putExtra("sms_is_after_login", mIsAfterLogin);
                intent.putExtra("sms_is_after_login_on_maji",
                        mIsAfterLoginOnMaji);
                intent.putExtra("sms_is_coupon_failed",
                        mIsFromCouponFailed);
                // 画面遷移
                startActivity(intent);

            } else if (resultCode == 4
                    && response != null && response.getError() != null) {

                // エラーメッセージを表示
                errorLabel.setText(response.getError());
                // The server's error text replaces any validation message in the same label, so
                // the user can edit the number and retry.
                errorLabel.setVisibility(View.VISIBLE);
            } else {
                LogUtil.d(TAG, "SMS認証開始API ネットワークエラー");

                // エラーダイアログ表示
                MajibuUtils.showMessageFragmentDialog(getFragmentManager(),
                        getString(R.string.label_dialog_maji_api_network_error));
                // The label is hidden so that an earlier validation or API message does not remain
                // beside the network-error dialog.
                errorLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ダイアログを表示します。
     * 
     * @param message メッセージ文字列
     */
    private void showProgressDialog(String message) {
        // Created lazily and then reused; clearProgressDialog only dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new MajibuProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * ダイアログを閉じてクリアします。
     */
    private void clearProgressDialog() {
        // Does nothing when the dialog was never created or is not showing, so onPause and
        // onTaskFinished can both call it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * テキストビューにリンクを追加します。
     * 
     * @param textview リンクを設定するテキストビュー
     */
    private void setLinkToTextview(TextView textview) {
        // LinkMovementMethod makes links within the text respond to taps.
        textview.setLinksClickable(true);
        textview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 入力された電話番号をチェックします。
     * <ul>
     * <li>空白→警告表示</li>
     * <li>11桁でない→警告表示</li>
     * <li>数字以外→警告表示</li>
     * <li>対応区間キャリア以外→警告表示</li>
     * </ul>
     * 
     * @param phoneNumber 電話番号
     * @return チェック結果
     */
    private ValidateResult checkValidation(String phoneNumber) {
        // matches tests the whole string, so this pattern accepts only all-digit strings. Blank is
        // checked first because an empty string would match too.
        final String NUMBERS_ONLY = "\\d*";

        // チェック：空白
        if (MajibuUtils.isEmptyString(phoneNumber)) {
            return ValidateResult.BLANK;
        }

        // チェック：数字のみ
        if (!phoneNumber.matches(NUMBERS_ONLY)) {
            return ValidateResult.INVALID;
        }

        // チェック：11桁
        if (phoneNumber.length() != 11) {
            // Example: 0312345678, which has 10 digits, stops here as INVALID.
            return ValidateResult.INVALID;
        }

        // 対応キャリア（070・080・090）チェック
        String careerNumber = phoneNumber.substring(0, 3);
        // After the length check the string always has 11 digits, so the prefix always has three
        // characters. Matching against these plain literals is an exact comparison. Example:
        // 09012345678 passes as CHECKED, while 03123456789 fails here as INVALID.
        if (!careerNumber.matches("070") && !careerNumber.matches("080")
                && !careerNumber.matches("090")) {
            return ValidateResult.INVALID;
        }

        // OK
        return ValidateResult.CHECKED;
    }
}
