// Stand-in for the Adobe Experience Platform Mobile SDK's Signal extension: registering is all the
// app asks of it.
package com.adobe.marketing.mobile;

public final class Signal {
    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Signal");
    }
}
