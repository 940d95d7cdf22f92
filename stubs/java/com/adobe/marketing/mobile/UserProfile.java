// Stand-in for the Adobe Experience Platform Mobile SDK's UserProfile extension: registering is all the
// app asks of it.
package com.adobe.marketing.mobile;

public final class UserProfile {
    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("UserProfile");
    }
}
