package calvizo.core.util;

/**
 * 文字列ユーティリティ
 */
public class StringUtil {

    /**
     * null or "" is empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * null, "" or whitespace only is blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
