package calvizo.core.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * 入出力ユーティリティ
 */
public class IOUtil {

    /**
     * Closes the stream, if any, and ignores a failure to close it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (ConfigUtil.isDebug()) {
                Log.w("r2core", "Failed to close.", e);
            }
        }
    }
}
