package calvizo.pusna.rs.internal.security;

/**
 * The SecureRandom fix for Android 4.1-4.2 (API 16-17), applied before generating a UUID on those
 * versions only (see Util.getUuid).
 */
public final class PRNGFixes {

    private PRNGFixes() {
    }

    /**
     * Does nothing: the app's minSdkVersion is 21, so the versions that needed the fix are never
     * run and this is never called.
     */
    public static void apply() {
    }
}
