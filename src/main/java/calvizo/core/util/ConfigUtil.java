package calvizo.core.util;

/**
 * ライブラリ共通の設定
 */
public class ConfigUtil {

    /**
     * Off by default. The app turns it on in debuggable builds; it gates the library's logs.
     */
    private static boolean sDebug = false;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
