// Stand-in for the Google Places SDK's Place: a found place, holding only the fields asked for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class Place {
    public enum Field { ID, NAME, LAT_LNG }

    private final String name;
    private final LatLng latLng;

    /** A place named name at latLng, keeping only what fields asks for. */
    public Place(List<Field> fields, String name, LatLng latLng) {
        this.name = fields.contains(Field.NAME) ? name : null;
        this.latLng = fields.contains(Field.LAT_LNG) ? latLng : null;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
