// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location).
// getLastLocation answers the newest last known fix of Android's own LocationManager over the
// gps, network, fused and passive providers (so a Robolectric run sets it through
// ShadowLocationManager), and fails with an exception when no provider has one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : PROVIDERS) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return new Task<>(null, e);
        }
        if (newest == null) {
            return new Task<>(null, new IllegalStateException("No last known location"));
        }
        return new Task<>(newest, null);
    }
}
