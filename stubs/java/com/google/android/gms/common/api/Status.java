// Stand-in for Google Play services' Status (play-services-base): the error the Places
// autocomplete stand-in hands to PlaceSelectionListener.onError.
package com.google.android.gms.common.api;

public final class Status {
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "Status{" + statusMessage + "}";
    }
}
