// Stand-in for the Google Places SDK's AutocompleteSupportFragment: an androidx Fragment (found
// with getSupportFragmentManager, usable from a layout <fragment> tag) showing a one-line search
// box. On the search key the typed name is looked up with Android's own Geocoder, a new one for
// each search, so the answer comes from the device's geocoder (a run under Robolectric plays it
// by shadowing Geocoder.getFromLocationName); the first address found is the selected place, and
// no address or a geocoder error goes to onError.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;

    public AutocompleteSupportFragment() {
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText search = new EditText(inflater.getContext());
        search.setSingleLine(true);
        search.setHint("Search");
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                lookUp(v.getText().toString());
                return true;
            }
        });
        return search;
    }

    private void lookUp(final String query) {
        new Geocoder(requireContext()).getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(final List<Address> addresses) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (addresses.isEmpty()) {
                            listener.onError(new Status("No place found for \"" + query + "\""));
                            return;
                        }
                        Address found = addresses.get(0);
                        String name = found.getFeatureName() != null ? found.getFeatureName() : query;
                        listener.onPlaceSelected(new Place(placeFields, name,
                                new LatLng(found.getLatitude(), found.getLongitude())));
                    }
                });
            }

            @Override
            public void onError(final String errorMessage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(new Status(errorMessage));
                        }
                    }
                });
            }
        });
    }
}
