/*
 * Holds one trip entry entirely as strings: SlNo, trip_datetime, trip_info, trip_distance, and the
 * overSpeed, totalEmergencySwitchPressed and totalMainPowerFailure values. It has only the
 * implicit no-arg constructor, so every field starts null and is filled through its setter.
 */
package com.evritro.nitolniloy.evritro.Models;

import java.io.Serializable;

public class TripListObject implements Serializable {
    /**
     * Static, so it belongs to the class and is not written out when an instance is serialized.
     */
    private final static String TAG = "TrackerHistoryListObjec";

    private String SlNo;
    private String trip_datetime;
    private String trip_info;
    private String trip_distance;

    public String getTrip_distance() {
        return trip_distance;
    }

    public void setTrip_distance(String trip_distance) {
        this.trip_distance = trip_distance;
    }

    /**
     * These three values are strings, so summing or comparing them numerically needs parsing
     * first.
     */
    private String overSpeed;
    private String totalEmergencySwitchPressed;
    private String totalMainPowerFailure;

    public String getOverSpeed() {
        return overSpeed;
    }

    public void setOverSpeed(String overSpeed) {
        this.overSpeed = overSpeed;
    }

    public String getTotalEmergencySwitchPressed() {
        return totalEmergencySwitchPressed;
    }

    public void setTotalEmergencySwitchPressed(String totalEmergencySwitchPressed) {
        this.totalEmergencySwitchPressed = totalEmergencySwitchPressed;
    }

    public String getTotalMainPowerFailure() {
        return totalMainPowerFailure;
    }

    public void setTotalMainPowerFailure(String totalMainPowerFailure) {
        this.totalMainPowerFailure = totalMainPowerFailure;
    }

    public String getSlNo() {
        return SlNo;
    }

    /**
     * The parameter slNo differs in case from the field SlNo, so the bare name on the next line
     * refers to the field.
     */
    public void setSlNo(String slNo) {
        SlNo = slNo;
    }

    public String getTrip_datetime() {
        return trip_datetime;
    }

    public void setTrip_datetime(String trip_datetime) {
        this.trip_datetime = trip_datetime;
    }

    public String getTrip_info() {
        return trip_info;
    }

    public void setTrip_info(String trip_info) {
        this.trip_info = trip_info;
    }
}
