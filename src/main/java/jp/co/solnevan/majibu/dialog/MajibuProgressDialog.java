package jp.co.solnevan.majibu.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.util.LogUtil;

/**
 * プログレスダイアログ.
 */
public final class MajibuProgressDialog extends ProgressDialog {

    /** ログタグ. */
    private static final String TAG = "MajibuProgressDialog";

    /** アクティビティ. */
    private Activity mActivity;

    /**
     * コンストラクター.
     *
     * @param activity - コンテキスト
     */
    public MajibuProgressDialog(final Activity activity) {
        super(activity, R.style.AppCompatAlertDialogStyle);
        mActivity = activity;
    }

    /**
     * コンストラクター.
     *
     * @param activity - 親アクティビティー
     * @param theme    - テーマ
     */
    public MajibuProgressDialog(final Activity activity, final int theme) {
        super(activity, theme);
        mActivity = activity;
    }

    @Override
    public void show() {
        // Showing over a finishing activity fails with BadTokenException, so the call is dropped
        // instead.
        if (null != mActivity && !mActivity.isFinishing()) {
            super.show();

        } else {
            LogUtil.d(TAG, "アクティビティがいないので表示しない");
        }
    }

    @Override
    public void dismiss() {

        // Skipped when not showing, or once the activity is cleared or destroyed, so a window no
        // longer attached is never dismissed. A finishing activity still dismisses it.
        if (null != mActivity && !mActivity.isDestroyed()) {
            if (!isShowing()) {
                LogUtil.d(TAG, "表示されていないので消去しない");
            } else {
                super.dismiss();
            }

        } else {
            LogUtil.d(TAG, "アクティビティがいないので消去しない");
        }
    }

    @Override
    protected void onStop() {
        // Dialog.onStop runs on dismiss. Clearing the activity releases it, and after that show
        // and dismiss do nothing on this instance.
        super.onStop();

        // アクティビティーを除外
        if (mActivity != null) {
            mActivity = null;
        }
    }
}
