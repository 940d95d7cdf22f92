// Stand-in for Google Maps' Marker (play-services-maps): a marker the stand-in GoogleMap holds.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private LatLng position;
    final String title;
    BitmapDescriptor icon;
    final boolean draggable;
    float anchorU = 0.5f;
    float anchorV = 1.0f;

    /** Made by GoogleMap.addMarker, with the options as they are at that moment. */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.draggable = options.draggable;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }
}
