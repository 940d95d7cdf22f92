// Stand-in for the Adobe Mobile Services extension: the install referrer it is handed is only
// logged.
package com.adobe.marketing.mobile;

import android.content.Context;
import android.content.Intent;

public final class MobileServices {
    public static void processReferrer(Context context, Intent intent) {
        MobileCore.log("processReferrer " + intent.getStringExtra("referrer"));
    }
}
