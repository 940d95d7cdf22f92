package calvizo.core.util;

import android.content.Context;

import calvizo.pusna.rs.internal.Util;

/**
 * 端末識別子ユーティリティ
 */
public class IdUtil {

    /**
     * Returns the app's stored UUID, the same one the push SDK uses (saved under
     * "calvizo.core.UUID"). A new one is made and saved only when none is stored yet.
     */
    public static String getUUID(Context context) {
        // Creating a Util loads the saved uuid into its shared field, so getUuid reuses it.
        new Util(context);
        return Util.Companion.getUuid(context);
    }
}
