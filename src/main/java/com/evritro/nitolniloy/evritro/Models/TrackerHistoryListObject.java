/*
 * A plain holder with only the default constructor; values come through the setters and are null
 * until set.
 */
package com.evritro.nitolniloy.evritro.Models;

/**
 * One row of a track-point list: serial number, address, time and speed.
 */
public class TrackerHistoryListObject {
    /**
     * The fields are package-private, so code in the same package can read and write them without
     * the accessors.
     */
    String SlNo, tracker_address, device_time, speed;

    public String getSlNo() {
        return SlNo;
    }

    public void setSlNo(String slNo) {
        SlNo = slNo;
    }

    public String getTracker_address() {
        return tracker_address;
    }

    public void setTracker_address(String tracker_address) {
        this.tracker_address = tracker_address;
    }

    public String getDevice_time() {
        return device_time;
    }

    public void setDevice_time(String device_time) {
        this.device_time = device_time;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
