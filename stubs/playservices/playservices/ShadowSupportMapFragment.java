/*
 * Stand-in for Google Play services' map renderer, which Robolectric lacks. Registered for every
 * Robolectric run in robolectric.properties: the fragment shows an empty frame, and getMapAsync
 * hands the screen, on the main looper, a real GoogleMap whose delegate is a StandInMap that
 * records what the screen draws.
 */
package playservices;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Implementation
    protected void getMapAsync(final OnMapReadyCallback callback) {
        StandInMap.installFactories();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(StandInMap.newGoogleMap());
            }
        });
    }
}
