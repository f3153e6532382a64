/*
 * One view is inflated once and reused for every marker; each call overwrites its two text fields
 * and returns it.
 */
package com.evritro.nitolniloy.evritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evritro.nitolniloy.evritro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The map's info window: the marker's title (the address) above its multi-line snippet (date,
 * speed).
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final View mWindow;

    public CustomInfoWindowAdapter(Context context) {
        // Inflated without a parent, since the map draws the window itself.
        mWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
    }

    private View renderWindowText(Marker marker) {
        ((TextView) mWindow.findViewById(R.id.info_title)).setText(marker.getTitle());
        ((TextView) mWindow.findViewById(R.id.info_snippet)).setText(marker.getSnippet());
        return mWindow;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A non-null result here makes the map use this view as the whole window, so
        // getInfoContents is not consulted.
        return renderWindowText(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return renderWindowText(marker);
    }
}
