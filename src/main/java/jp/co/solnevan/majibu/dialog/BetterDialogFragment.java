/*
 * Routes every show overload into one method that adds this fragment in a transaction and commits
 * it, with a default tag and optional state loss. Any exception is logged and swallowed, so a
 * failed show leaves the dialog hidden without telling the caller.
 */
package jp.co.solnevan.majibu.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import jp.co.solnevan.majibu.util.LogUtil;

/**
 * 少し改善したDialogFragmentクラス
 * <br >
 * 改善点：showメソッドでFragmentTransaction.commitを呼ぶ
 */
public class BetterDialogFragment extends DialogFragment {
    /** ログタグ. */
    private static final String TAG = "DialogFragment";

    /**
     * 自分自身を表示する.
     * @param manager FragmentManager
     */
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    public void show(FragmentManager manager, boolean allowingStateLoss) {
        show(manager, TAG, allowingStateLoss);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        show(manager, tag, false);
    }

    public void show(FragmentManager manager, String tag,
            boolean allowingStateLoss) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            if (allowingStateLoss) {
                // Avoids the IllegalStateException that a plain commit throws after the activity
                // has saved its state, though the add may then be lost.
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

    }

}
