/*
 * Shows a message briefly as an on-screen toast through one static call that keeps no state.
 */
package calvizo.core.util;

import android.content.Context;
import android.widget.Toast;

/**
 * トースト表示ユーティリティ
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
