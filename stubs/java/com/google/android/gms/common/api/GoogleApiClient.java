// Stand-in for Google Play services' GoogleApiClient (play-services-base): only the listener
// type the app implements.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface GoogleApiClient {
    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
