// Stand-in for Firebase's FirebaseOptions (firebase-common). fromResource reads the app's string
// resources google_app_id and gcm_defaultSenderId by name, and gives null when google_app_id is
// absent. It also hands the application context to the FirebaseInstanceId stand-in, which keeps
// its tokens in that context's SharedPreferences.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public final class FirebaseOptions {
    private final String gcmSenderId;

    private FirebaseOptions(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public static FirebaseOptions fromResource(Context context) {
        FirebaseInstanceId.attach(context);
        if (readString(context, "google_app_id") == null) {
            return null;
        }
        return new FirebaseOptions(readString(context, "gcm_defaultSenderId"));
    }

    private static String readString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }
}
