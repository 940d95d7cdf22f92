// Stand-in for the Google Places SDK's Places: there is no Places server here, so initializing
// just notes the call in the log (the autocomplete stand-in looks names up with Android's own
// Geocoder and needs no key).
package com.google.android.libraries.places.api;

import android.content.Context;
import android.util.Log;

public final class Places {
    public static void initialize(Context context, String apiKey) {
        Log.d("Places", "initialize for " + context.getPackageName()
                + (apiKey == null || apiKey.isEmpty() ? " without a key" : " with a key"));
    }
}
