// Stand-in for the Adobe Experience Platform Mobile SDK's Lifecycle extension: registering is all the
// app asks of it.
package com.adobe.marketing.mobile;

public final class Lifecycle {
    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Lifecycle");
    }
}
