/*
 * Values are set only through the constructor, and only getters are public. The fields are
 * package-private, so code in the same package can still change them. No serialVersionUID is
 * declared, so Java computes one from the class shape. Adding or removing fields changes it, and
 * copies serialized before the change then fail to load.
 */
package com.evritro.nitolniloy.evritro.Models;

import java.io.Serializable;

/**
 * One vehicle of the account, as the login answer lists it. Serializable, since it travels in
 * Intents and inside AllVehicleInfoModels. Every value is a String, as the server sends it.
 */
public class VehicleInfoModel implements Serializable {
    /**
     * Everything is text as received, including numbers, coordinates and dates; parsing is left to
     * whoever reads them.
     */
    String vehicle_category, device_number, device_model, imei, devicemobileno, trackerid,
            registration_number, vehicle_type, speed_limit, fuel_consumption, expiry_date, address,
            addressLat, addressLng, speed, engineStatus, device_type, lock, unlock, veh_status;

    /**
     * Twenty String arguments, all positional and all the same type, so two swapped arguments
     * still compile. Every call site must keep this exact order.
     */
    public VehicleInfoModel(String vehicle_category,
                            String device_number,
                            String device_model,
                            String imei,
                            String devicemobileno,
                            String trackerid,
                            String registration_number,
                            String vehicle_type,
                            String speed_limit,
                            String fuel_consumption,
                            String expiry_date,
                            String address,
                            String addressLat,
                            String addressLng,
                            String speed,
                            String engineStatus,
                            String device_type,
                            String lock,
                            String unlock,
                            String veh_status) {
        this.vehicle_category = vehicle_category;
        this.device_number = device_number;
        this.device_model = device_model;
        this.imei = imei;
        this.devicemobileno = devicemobileno;
        this.trackerid = trackerid;
        this.registration_number = registration_number;
        this.vehicle_type = vehicle_type;
        this.speed_limit = speed_limit;
        this.fuel_consumption = fuel_consumption;
        this.expiry_date = expiry_date;
        this.address = address;
        // addressLat and addressLng stay as text, so any map use must parse them into numbers
        // first.
        this.addressLat = addressLat;
        this.addressLng = addressLng;
        this.speed = speed;
        this.engineStatus = engineStatus;
        this.device_type = device_type;
        this.lock = lock;
        this.unlock = unlock;
        this.veh_status = veh_status;
    }

    public String getVehicle_category() {
        return vehicle_category;
    }

    public String getDevice_number() {
        return device_number;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getImei() {
        return imei;
    }

    public String getDevicemobileno() {
        return devicemobileno;
    }

    public String getTrackerid() {
        return trackerid;
    }

    public String getRegistration_number() {
        return registration_number;
    }

    public String getSpeed_limit() {
        return speed_limit;
    }

    public String getFuel_consumption() {
        return fuel_consumption;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressLat() {
        return addressLat;
    }

    public String getAddressLng() {
        return addressLng;
    }

    public String getSpeed() {
        return speed;
    }

    public String getEngineStatus() {
        return engineStatus;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getLock() {
        return lock;
    }

    public String getUnlock() {
        return unlock;
    }

    public String getVeh_status() {
        return veh_status;
    }
}
