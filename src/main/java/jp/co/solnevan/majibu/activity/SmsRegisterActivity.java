/*
 * Second step of SMS verification: shows the phone number passed in from the previous screen in
 * masked form, takes a PIN and sends it with the transaction ID to the completion API through
 * UseApiTask. The result arrives in onTaskFinished, which reads the response entity that onClick
 * handed to the task, so both rely on the single mMajiSmsCompleteResponseEntity instance. On
 * success the screen finishes and opens a destination chosen from three boolean extras in a fixed
 * priority order. On failure it shows an inline error or a network-error dialog, and a progress
 * dialog covers each request.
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
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsCompleteRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsCompleteResponseEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * SMS認証登録画面
 * 
 */
public class SmsRegisterActivity extends AbstractFragmentActivity implements View.OnClickListener,
        UseApiTask.UseApiTaskCallback {
    /** タグ用文字列 */
    private static final String TAG = "SmsRegisterActivity";

    /** 電話番号 */
    private String mPhoneNumber;
    /** 遷移元がログイン直後であるか否か */
    private boolean mIsAfterLogin;
    /** 遷移元が他店舗遷移後のログイン直後であるか否か */
    private boolean mIsAfterLoginOnMaji;
    /** クーポン取得でPIN向こが失敗してSMS認証に至った場合 */
    private boolean mIsFromCouponFailed;
    /** 取引ID */
    private String mTransactionId;
    /** PIN */
    private String mPin;

    /** SMS認証登録APIレスポンスエンティティ */
    private MajiSmsCompleteResponseEntity mMajiSmsCompleteResponseEntity;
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
        setContentView(R.layout.activity_sms_register);

        // Intentからデータ取得
        Intent intent = getIntent();
        // The phone number is only used for display, but it must be present: getMaskedNumber calls
        // toCharArray on it, so a missing extra would throw a NullPointerException during
        // onCreate.
        mPhoneNumber = intent.getStringExtra("sms_phone_number");
        // The transaction ID issued by the start API is sent back unchanged with the PIN and is
        // not checked here.
        mTransactionId = intent
                .getStringExtra("sms_transaction_id");
        // Each flag defaults to false when absent. Together they decide where onTaskFinished
        // navigates after success, and only the first true one is used, in the order after-login,
        // after-login-on-maji, coupon-failed.
        mIsAfterLogin = intent.getBooleanExtra(
                "sms_is_after_login", false);
        mIsAfterLoginOnMaji = intent.getBooleanExtra(
                "sms_is_after_login_on_maji", false);
        mIsFromCouponFailed = intent.getBooleanExtra(
                "sms_is_coupon_failed", false);
        // Javaオブジェクト初期化
        mMajiSmsCompleteResponseEntity = new MajiSmsCompleteResponseEntity();

        // リンク
        setLinkToTextview((TextView) findViewById(R.id.activity_sms_register_docomo_link));
        setLinkToTextview((TextView) findViewById(R.id.activity_sms_register_au_link));
        setLinkToTextview((TextView) findViewById(R.id.activity_sms_register_softbank_link));

        // 次へボタン
        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.activity_sms_register_next_button);
        nextLayout.setOnClickListener(this);
        TextView nextText = (TextView) nextLayout.findViewById(R.id.action_button_blue_text);
        nextText.setText(getString(R.string.go_next));
        // 前へボタン
        RelativeLayout prevLayout = (RelativeLayout) findViewById(R.id.activity_sms_register_prev_button);
        prevLayout.setOnClickListener(this);
        TextView prevText = (TextView) prevLayout.findViewById(R.id.action_button_white_text);
        prevText.setText(getString(R.string.go_prev));

        // 電話番号表示ラベル
        TextView phoneNumberLabel = (TextView) findViewById(R.id.activity_sms_register_phone_number_label);
        // Example: an 11-digit number such as 09012345678 is shown as 090-1**4-5**8.
        phoneNumberLabel.setText(getMaskedNumber(mPhoneNumber));

        // リンク
        ((TextView) findViewById(R.id.activity_sms_register_footer_term_link))
                .setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_sms_register_footer_policy_link))
                .setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_sms_register_footer_call_link))
                .setOnClickListener(this);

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
            // The dialog is dismissed only when finishing, so it is not left attached to a window
            // that is going away; a plain pause keeps it showing while the request is still
            // pending.
            clearProgressDialog();
        }
    }

    /**
     * onClick メソッド
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_sms_register_next_button) {
            // 入力されたPINを取得
            EditText pinEditText = (EditText) findViewById(R.id.activity_sms_register_pin_input);
            // The PIN is stored in a field before validation, so the value sent to the API is
            // exactly the one that passed checkValidation.
            mPin = pinEditText.getText().toString();
            // 入力内容をチェック
            final TextView errorLabel = (TextView) findViewById(R.id.activity_sms_register_pin_error_label);
            // BLANK and INVALID only set the label text and send nothing. The label keeps the last
            // message until a later CHECKED or a successful result hides it.
            final ValidateResult result = checkValidation(mPin);
            // エラーメッセージとエラー欄の表示制御
            switch (result) {
                case BLANK:
                    errorLabel.setText(getString(R.string.label_sms_register_error_pin_blank));
                    errorLabel.setVisibility(View.VISIBLE);
                    break;

                case INVALID:
                    errorLabel.setText(getString(R.string.label_sms_register_error_pin_invalid));
                    errorLabel.setVisibility(View.VISIBLE);
                    break;

                // Reaching here means the PIN is exactly four digits. The request carries the
                // stored access token, the transaction ID from the intent and the PIN; the task
                // fills mMajiSmsCompleteResponseEntity and reports back through onTaskFinished.
                // The progress dialog is shown right after dispatch and made non-cancelable, so it
                // stays until onTaskFinished or onPause clears it.
                case CHECKED:
                    // エラー欄の非表示化
                    errorLabel.setVisibility(View.GONE);

                    // アクセストークンを取得
                    final String accessToken = SharedPreferencesUtils
                            .getRikuponAccessToken(SmsRegisterActivity.this);

                    // SMS認証登録API呼び出し
                    // UseApiTaskに必要情報渡して初期化
                    MajiSmsCompleteRequestEntity majiSmsCompleteRequestEntity = new MajiSmsCompleteRequestEntity(
                            this, accessToken, mTransactionId, mPin);

                    // リクエストを非同期通信して、UseApiTaskを呼び出し元のActivityにCallBackで通知する。
                    MajibuUtils.execAsync(new UseApiTask(this, majiSmsCompleteRequestEntity,
                            mMajiSmsCompleteResponseEntity), null);

                    // 処理中ダイアログ表示
                    showProgressDialog(this.getString(R.string.label_dialog_now_loading));
                    break;

                default:
                    break;
            }
        } else if (v.getId() == R.id.activity_sms_register_prev_button) {
            // 前画面に戻る
            if (!this.isFinishing()) {
                // The guard avoids calling finish again on a screen that is already closing.
                // Backing out makes no API call.
                this.finish();
            }
        } else if (v.getId() == R.id.activity_sms_register_footer_term_link) {
            // 利用規約
            MajibuUtils.launchBrowserNotFlag(this, getString(R.string.uri_rid_term));
        } else if (v.getId() == R.id.activity_sms_register_footer_policy_link) {
            // プライバシーポリシー
            MajibuUtils.launchBrowserNotFlag(this, getString(R.string.uri_recruit_privacy_policy));
        } else if (v.getId() == R.id.activity_sms_register_footer_call_link) {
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
        TextView errorLabel = (TextView) findViewById(R.id.activity_sms_register_pin_error_label);
        // SMS認証登録APIの場合
        if (processId == 24) {
            // Only processId 24, the completion request sent from onClick, is handled. The code
            // treats resultCode 1 as success and 4 with non-null error text as an API error; any
            // other combination, including 4 without error text, goes to the network-error dialog.
            MajiSmsCompleteResponseEntity.Response response = mMajiSmsCompleteResponseEntity
                    .getResponse();
            // 結果によって処理を分岐
            if (resultCode == 1) {
                LogUtil.d(TAG, "API 処理成功");

                // アクセス履歴保存（SMS認証登録）
                SiteCatalyst.actionTrackingSmsComplete();

                // エラー欄の非表示化
                errorLabel.setVisibility(View.GONE);

                // 前画面に戻る
                if (!this.isFinishing()) {
                    // After finishing, exactly one destination is started. The checks run in a
                    // fixed order, so when several flags are true the earlier one wins. Every
                    // branch sets FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above the
                    // target when the target is already in the task, and adds from_sms_register
                    // and is_sms_complete as true for the destination to read.
                    this.finish();
                }
                // 前画面(電話番号入力画面)の戻り直前画面に応じた処理を行う
                if (mIsAfterLogin) {
                    // のまじメイン画面
                    Intent intent = new Intent(this, MajiTopActivity.class);
                    // [失敗リンクから再度操作していた場合]本画面・電話番号入力画面をフラッシュ
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // 【認証し直しをしてもらう】　遷移元情報の記載
                    intent.putExtra("from_sms_register", true);
                    // SMS認証完了により戻る場合の好意情報を持たせる
                    intent.putExtra("is_sms_complete", true);
                    // 画面遷移
                    startActivity(intent);

                } else if (mIsAfterLoginOnMaji) {
                    // のまじ店舗詳細画面
                    Intent intent = new Intent(this, MajiDetailActivity.class);
                    // [失敗リンクから再度操作していた場合]本画面・電話番号入力画面をフラッシュ
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // 【認証し直しをしてもらう】　遷移元情報の記載
                    intent.putExtra("from_sms_register", true);
                    // SMS認証完了により戻る場合の好意情報を持たせる
                    intent.putExtra("is_sms_complete", true);
                    // 画面遷移
                    startActivity(intent);

                } else if (mIsFromCouponFailed) {
                    // クーポン詳細画面
                    Intent intent = new Intent(this, CouponDetailActivity.class);
                    // [失敗リンクから再度操作していた場合]本画面・電話番号入力画面をフラッシュ
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // 【認証し直しをしてもらう】　遷移元情報の記載
                    intent.putExtra("from_sms_register", true);
                    // SMS認証完了により戻る場合の好意情報を持たせる
                    intent.putExtra("is_sms_complete", true);
                    // 画面遷移
                    startActivity(intent);
                } else {
                    Intent intent;
                    // With no flag set, the tab pattern derived from the current state's shubetsu
                    // code picks the screen: CouponListActivity when the new detail UI is in use,
                    // otherwise PlaceDetailActivity.
                    MajibuConstants.TabPattern tabPatten = MajibuConstants.TabPattern.tabPatternOf(this,
                            MajibuApplication.getMajiState().getShubetsuCd());
                    if (tabPatten.isUseNewUiMajiDetail()) {
                        // クーポン一覧画面(上部タブなし)
                        intent = new Intent(this, CouponListActivity.class);
                    } else {
                        // 店舗詳細画面
                        intent = new Intent(this, PlaceDetailActivity.class);
                    }
                    // [失敗リンクから再度操作していた場合]本画面・電話番号入力画面をフラッシュ
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // 【認証し直しをしてもらう】　遷移元情報の記載
                    intent.putExtra("from_sms_register", true);
                    // SMS認証完了により戻る場合の好意情報を持たせる
                    intent.putExtra("is_sms_complete", true);
                    // 画面遷移
                    startActivity(intent);
                }

            } else if (resultCode == 4
                    && response != null && response.getError() != null) {
                // The server's error text goes into the same label used for PIN validation
                // messages, so the user can correct the PIN and press Next again.
                LogUtil.d(TAG, "SMS認証登録API APIエラー");

                // エラーメッセージを表示
                errorLabel.setText(response.getError());
                errorLabel.setVisibility(View.VISIBLE);
            } else {
                // Both button callbacks are empty, so closing the dialog leaves the user on this
                // screen with the entered PIN.
                LogUtil.d(TAG, "SMS認証登録API ネットワークエラー");

                // エラーダイアログ表示
                MajibuAlertDialogFragment fragment = MajibuAlertDialogFragment.newInstance(
                        this.getString(R.string.label_dialog_maji_api_network_error)).setListener(
                        new MajibuAlertDialogFragment.OnDialogButtonClickListener() {
                            /**
                             * ダイアログのNButtonのクリックされた場合の処理
                             * 
                             * @param tag ボタンタグ
                             */
                            @Override
                            public void onNegativeButtonClick(String tag) {
                            }

                            /**
                             * ダイアログのPButtonのクリックされた場合の処理
                             * 
                             * @param tag ボタンタグ
                             */
                            @Override
                            public void onPositiveButtonClick(String tag) {
                            }
                        });
                // Non-cancelable, so the dialog is closed through its own button rather than by a
                // cancel action.
                fragment.setCancelable(false);
                fragment.show(getFragmentManager(), null, true);
            }
        }
    }

    /**
     * ダイアログを表示します。
     * 
     * @param message メッセージ文字列
     */
    private void showProgressDialog(String message) {
        // The dialog is created lazily once and then reused. clearProgressDialog only dismisses
        // it, so the same instance is shown again on the next request.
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
        // Does nothing when no dialog has been created or it is not showing, so onPause and
        // onTaskFinished can both call it in either order.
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
        // LinkMovementMethod lets links inside the view's text receive taps; without it those
        // links would not respond to touch.
        textview.setLinksClickable(true);
        textview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 電話番号をマスクします。
     * 
     * @param validatePhoneNumber
     */
    private String getMaskedNumber(String validatePhoneNumber) {

        // Builds the display string one character at a time. Zero-based positions 4, 5, 8 and 9
        // become asterisks, and a hyphen follows the kept characters at positions 2 and 6. For
        // 09012345678 this gives 090-1**4-5**8. Shorter input just never reaches the later
        // positions, so 12345 gives 123-4* and an empty string gives an empty result.
        char[] phoneNumber = validatePhoneNumber.toCharArray();

        StringBuilder maskedNumber = new StringBuilder();

        for (int i = 0; i < validatePhoneNumber.length(); i++) {

            // 5、6、9、10文字目のみ*でマスクする
            if (i == 4 || i == 5 || i == 8 || i == 9) {
                maskedNumber.append("*");
            } else {
                maskedNumber.append(phoneNumber[i]);

                // 3、7文字目の場合はハイフン追加
                if (i == 2 || i == 6) {
                    maskedNumber.append("-");
                }
            }

        }

        return maskedNumber.toString();
    }

    /**
     * PINコードをチェックします。
     * <ul>
     * <li>空白→警告表示</li>
     * <li>4桁でない→警告表示</li>
     * <li>数字以外→警告表示</li>
     * </ul>
     * 
     * @param pin PINコード
     * @return チェック結果
     */
    private ValidateResult checkValidation(String pin) {
        // matches requires the whole string to fit, so this pattern accepts only strings made
        // entirely of digits. The blank check has to come first because an empty string would also
        // match.
        final String NUMBERS_ONLY = "\\d*";

        // チェック：空白
        if (MajibuUtils.isEmptyString(pin)) {
            return ValidateResult.BLANK;
        }

        // チェック：数字のみ
        if (!pin.matches(NUMBERS_ONLY)) {
            // Example: 12a4 stops here as INVALID.
            return ValidateResult.INVALID;
        }

        // チェック：4桁
        if (pin.length() != 4) {
            // Example: 123 or 12345 stops here as INVALID, while 1234 goes on to CHECKED. A wrong
            // length and a non-digit get the same INVALID message.
            return ValidateResult.INVALID;
        }

        // OK
        return ValidateResult.CHECKED;
    }
}
