/*
 * showGPSDisabledAlertToUser can request permissions and show the settings alert in one call. The
 * permission answer arrives later in the activity, but the alert appears at once. Both
 * getDeviceLocation and the permission request depend on hasLocationPermission, which needs fine
 * and coarse location together.
 */
package com.evritro.nitolniloy.evritro.Others;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * Location permission and settings. The screens read the permission result under request code 7,
 * index 0 as fine and index 1 as coarse location.
 */
public class CheckPermission {
    public static final int RequestPermissionCode = 7;

    /** Asks for the location permissions when missing, and for location when it is off. */
    public void showGPSDisabledAlertToUser(Activity activity) {
        if (!hasLocationPermission(activity)) {
            // requestPermissions returns at once, so the location check below runs without waiting
            // for the user's answer.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, RequestPermissionCode);
        }
        if (!isLocationEnabled(activity)) {
            showLocationSettingsAlert(activity);
        }
    }

    /** The phone's last known location, or null without permission or a fix. */
    public Location getDeviceLocation(Activity activity) {
        if (!hasLocationPermission(activity)) {
            return null;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // GPS is tried first, then the network provider. Either can return an old fix, and the
        // result is null when neither has one.
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void NetworkAlertDialog(String message, Activity activity) {
        // An empty message is replaced with the default text; message must not be null, because
        // isEmpty is called on it.
        new CustomAlertDialog().showDialog(activity, message.isEmpty()
                ? "Network Error. Please turn on internet from settings." : message, "network");
    }

    /** The alert that offers to open the location settings. */
    public void showLocationSettingsAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Location is turned off. Please turn it on to see the map.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This only opens the system settings screen; location stays off until the
                        // user turns it on, so callers have to check again later.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough, so network-only location counts as enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private boolean hasLocationPermission(Context context) {
        // Both permissions must be granted, so a user who grants only approximate location counts
        // as having no permission here.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
