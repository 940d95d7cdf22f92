// Stand-in for Firebase's FirebaseInstanceId (firebase-iid): there is no FCM server here, so a
// token is made on this device, once per sender id and scope ("<senderId>:<random UUID>"), and
// kept in SharedPreferences until deleteToken. getInstance() takes no Context, so the stand-in
// uses the application context last handed to attach() by FirebaseOptions.fromResource or by
// FirebaseMessagingService.onCreate; before either, getToken and deleteToken throw
// IOException, as when the real service is unreachable.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static Context appContext;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Stand-in hook: gives the instance the application context its tokens are kept in. */
    public static synchronized void attach(Context context) {
        appContext = context.getApplicationContext();
    }

    public synchronized String getToken(String senderId, String scope) throws IOException {
        SharedPreferences tokens = tokens();
        String key = senderId + "|" + scope;
        String token = tokens.getString(key, null);
        if (token == null) {
            token = senderId + ":" + UUID.randomUUID();
            tokens.edit().putString(key, token).apply();
        }
        return token;
    }

    public synchronized void deleteToken(String senderId, String scope) throws IOException {
        tokens().edit().remove(senderId + "|" + scope).apply();
    }

    private static synchronized SharedPreferences tokens() throws IOException {
        if (appContext == null) {
            throw new IOException("No application context yet");
        }
        return appContext.getSharedPreferences("firebase_iid_stand_in", Context.MODE_PRIVATE);
    }
}
