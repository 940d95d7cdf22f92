// Stand-in for the Adobe Experience Platform Mobile SDK's Analytics extension: the visitor id set
// here goes with every tracking line MobileCore logs.
package com.adobe.marketing.mobile;

public final class Analytics {
    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Analytics");
    }

    public static void setVisitorIdentifier(String visitorIdentifier) {
        MobileCore.visitorId = visitorIdentifier;
    }
}
