// Stand-in for Firebase's FirebaseMessagingService (firebase-messaging): a plain Service with
// the two callbacks open for subclasses. No FCM connection exists here, so nothing calls them
// but the host (a test or the start), which plays the part of an arriving push or a new token.
// onCreate hands the application context to the FirebaseInstanceId stand-in.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.attach(this);
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
