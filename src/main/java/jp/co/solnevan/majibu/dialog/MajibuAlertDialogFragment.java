/*
 * An alert dialog whose title, message, button labels and tag travel in the fragment's arguments
 * Bundle, which survives recreation, while the click listener is a plain field and does not.
 * onCreateDialog builds the dialog from those arguments. Button clicks go to the listener set
 * through setListener, but a cancel goes to the hosting activity if it implements the listener
 * interface. The two-argument show methods and onDismiss do nothing while the fragment is
 * detached.
 */
package jp.co.solnevan.majibu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.util.LogUtil;

import calvizo.core.util.StringUtil;

public class MajibuAlertDialogFragment extends BetterDialogFragment {
    /** ログタグ. */
    private static final String TAG = "MajibuAlertDialogFragment";
    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";
    private static final String POSITIVE_KEY = "positive";
    private static final String NEGATIVE_KEY = "negative";
    private static final String TAG_KEY = "tag";
    /**
     * Held only in memory, so after the fragment is recreated it stays null until setListener is
     * called again, and clicks are ignored until then.
     */
    private OnDialogButtonClickListener mListener;

    /**
     * Both callbacks receive the tag stored by setTag, or null if none was set, so one handler can
     * tell several dialogs apart.
     */
    public interface OnDialogButtonClickListener {
        void onPositiveButtonClick(String tag);
        void onNegativeButtonClick(String tag);
    }

    public static MajibuAlertDialogFragment newInstance(String message) {
        MajibuAlertDialogFragment fragment = new MajibuAlertDialogFragment();

        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Unlike the overloads below, this stores the title even when it is empty or null, so the
     * title key is always present and setTitle is always called.
     */
    public static MajibuAlertDialogFragment newInstance(String title, String message) {
        MajibuAlertDialogFragment fragment = new MajibuAlertDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        fragment.setArguments(args);

        return fragment;
    }

    public static MajibuAlertDialogFragment newInstance(String title, String message, String positiveButtonName) {
        MajibuAlertDialogFragment fragment = new MajibuAlertDialogFragment();

        Bundle args = new Bundle();
        // An empty title is not stored, so onCreateDialog sets no title at all.
        if (!StringUtil.isEmpty(title)) {
            args.putString(TITLE_KEY, title);
        }
        args.putString(MESSAGE_KEY, message);
        args.putString(POSITIVE_KEY, positiveButtonName);
        fragment.setArguments(args);

        return fragment;
    }

    public static MajibuAlertDialogFragment newInstance(String title, String message, String positiveButtonName, String negativeButtonName) {
        MajibuAlertDialogFragment fragment = new MajibuAlertDialogFragment();

        Bundle args = new Bundle();
        if (!StringUtil.isEmpty(title)) {
            args.putString(TITLE_KEY, title);
        }
        args.putString(MESSAGE_KEY, message);
        args.putString(POSITIVE_KEY, positiveButtonName);
        args.putString(NEGATIVE_KEY, negativeButtonName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Expects the arguments set by a newInstance method; a fragment made with the plain
        // constructor has none, and the next lines throw NullPointerException.
        final Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(args.getString(MESSAGE_KEY));
        if (args.containsKey(TITLE_KEY)) {
            builder.setTitle(args.getString(TITLE_KEY));
        }

        // The tag is read at click time, so setTag still takes effect when it is called after the
        // dialog has been built.
        DialogInterface.OnClickListener listenerPositive = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onPositiveButtonClick(args.getString(TAG_KEY));
                }
            }
        };

        DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onNegativeButtonClick(args.getString(TAG_KEY));
                }
            }
        };

        // The positive button is always shown, labelled with the system OK text when no name was
        // given; the negative button appears only when a name was given.
        if (args.containsKey(POSITIVE_KEY)) {
            builder.setPositiveButton(args.getString(POSITIVE_KEY), listenerPositive);
        } else {
            builder.setPositiveButton(android.R.string.ok, listenerPositive);
        }
        if (args.containsKey(NEGATIVE_KEY)) {
            builder.setNegativeButton(args.getString(NEGATIVE_KEY), listenerNegative);
        }

        // 背景タップで消えないようにする
        Dialog dialog = builder.create();
        // Taps outside are ignored, but the back key still cancels and leads to onCancel.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        final Bundle args = getArguments();

        MajibuAlertDialogFragment.OnDialogButtonClickListener listener = null;
        Activity activity = getActivity();
        // A cancel is reported as a negative click, but to the hosting activity when it implements
        // the listener, not to mListener, so a listener set only through setListener never hears
        // of a cancel.
        if (activity instanceof MajibuAlertDialogFragment.OnDialogButtonClickListener) listener = (MajibuAlertDialogFragment.OnDialogButtonClickListener) activity;
        if (listener != null) listener.onNegativeButtonClick(args.getString(TAG_KEY));
        // Dismisses through this class's onDismiss, so nothing is dismissed while the fragment is
        // detached.
        onDismiss(dialog);
    }

    /**
     * Only this overload and the one below check isDetached; show(manager, tag) goes straight to
     * the parent class.
     */
    @Override
    public void show(FragmentManager manager) {
        // 既に別レイアウトに遷移してしまっている場合は表示させない
        if (isDetached()) {
            LogUtil.d(TAG, "アクティビティから切り離されているため、表示しない");
            return;
        }
        LogUtil.d(TAG, "ダイアログを表示");
        super.show(manager);
    }

    @Override
    public void show(FragmentManager manager, boolean allowingStateLoss) {
        // 既に別レイアウトに遷移してしまっている場合は表示させない
        if (isDetached()) {
            LogUtil.d(TAG, "アクティビティから切り離されているため、表示しない");
            return;
        }
        LogUtil.d(TAG, "ダイアログを表示");
        super.show(manager, allowingStateLoss);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 既に別レイアウトに遷移してしまっている場合は消去しない
        if (isDetached()) {
            LogUtil.d(TAG, "アクティビティから切り離されているため、消去しない");
            return;
        }
        super.onDismiss(dialog);
    }

    public MajibuAlertDialogFragment setListener(OnDialogButtonClickListener listener) {
        mListener = listener;
        return this;
    }

    public MajibuAlertDialogFragment removeListener() {
        mListener = null;
        return this;
    }

    /**
     * Writes into the existing arguments Bundle, so it must follow newInstance. It returns this
     * for chaining, as in newInstance(msg).setTag("retry").setListener(l).show(manager).
     */
    public MajibuAlertDialogFragment setTag(String tag) {
        Bundle bundle = getArguments();
        bundle.putString(TAG_KEY, tag);
        setArguments(bundle);
        return this;
    }
}
