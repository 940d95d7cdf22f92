// Stand-in for Google Maps' MapsInitializer (play-services-maps): answers the Play services
// check of the GoogleApiAvailability stand-in.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
