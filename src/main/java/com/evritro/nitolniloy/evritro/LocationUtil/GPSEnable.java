/*
 * Shows CheckPermission's location-settings alert only when location is off; it does not request
 * permissions.
 */
package com.evritro.nitolniloy.evritro.LocationUtil;

import android.app.Activity;

import com.evritro.nitolniloy.evritro.Others.CheckPermission;

public class GPSEnable {
    private final CheckPermission checkPermission = new CheckPermission();

    /** When location is off, offers to turn it on. */
    public void CheckAndEnableGPS(Activity activity) {
        if (!checkPermission.isLocationEnabled(activity)) {
            checkPermission.showLocationSettingsAlert(activity);
        }
    }
}
