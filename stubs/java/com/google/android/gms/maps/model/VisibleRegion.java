// Stand-in for Google Maps' VisibleRegion (play-services-maps): the part of the world the
// stand-in map shows, worked out by GoogleMap's Projection from the camera.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
