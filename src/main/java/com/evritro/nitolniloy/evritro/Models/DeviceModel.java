/*
 * Carries what is known about one tracked device in a single object: an int ImageResource plus
 * nineteen String fields, among them registration, coordinates, speed, engine status, lock and
 * unlock commands and limits. The only constructor takes all twenty values by position. Each
 * getter returns its field as stored, with no parsing or checks. Numeric-looking values such as
 * AddressLat, AddressLng, Speed and Speed_limit stay strings, so the caller must parse them before
 * any arithmetic or map placement.
 */
package com.evritro.nitolniloy.evritro.Models;

public class DeviceModel {
    private int ImageResource;
    /**
     * Field names begin with a capital letter, and one field is named DeviceModel like the class
     * itself. Inside this class the bare name means that field unless a parameter of the same name
     * shadows it.
     */
    private String Deviceid, RegNum,IMEI,TrackingId,ExpireDate,Address,VehicleCategory,DeviceMobile,LockCommand,
            UnLockCommand,DeviceType,AddressLat,AddressLng,Speed,EngineStatus,DeviceModel,Speed_limit,Fuel_consumption,veh_status;

    /**
     * All twenty arguments are positional and nineteen are String, so swapping two of them still
     * compiles and quietly stores values in the wrong fields. Check the order against the
     * assignments below when calling or changing this. There is no no-arg constructor, so every
     * instance receives all values up front.
     */
    public DeviceModel(int imageResource, String deviceid,
                       String regNum, String IMEI, String trackingId,
                       String expireDate, String address,
                       String vehicleCategory, String deviceMobile,
                       String lockCommand, String unLockCommand,
                       String deviceType, String addressLat,
                       String addressLng, String speed, String engineStatus,
                       String DeviceModel, String speed_limit,
                       String fuel_consumption, String veh_status) {

        this.ImageResource = imageResource;
        this.Deviceid = deviceid;
        this.RegNum = regNum;
        this.IMEI = IMEI;
        this.TrackingId = trackingId;
        this.ExpireDate = expireDate;
        this.Address = address;
        this.VehicleCategory = vehicleCategory;
        this.DeviceMobile = deviceMobile;
        this.LockCommand = lockCommand;
        this.UnLockCommand = unLockCommand;
        this.DeviceType = deviceType;
        this.AddressLat = addressLat;
        this.AddressLng = addressLng;
        this.Speed = speed;
        this.EngineStatus = engineStatus;
        // The parameter DeviceModel shadows the field of the same name, so this. is needed here.
        // Without it the parameter would be assigned to itself and the field would stay null.
        this.DeviceModel = DeviceModel;
        // No this. is needed because the parameter speed_limit differs in case from the field
        // Speed_limit; the same holds for Fuel_consumption on the next line.
        Speed_limit = speed_limit;
        Fuel_consumption = fuel_consumption;
        this.veh_status = veh_status;
    }

    public String getVeh_status() {
        return veh_status;
    }

    public void setVeh_status(String veh_status) {
        this.veh_status = veh_status;
    }

    public String getSpeed_limit() {
        return Speed_limit;
    }

    public void setSpeed_limit(String speed_limit) {
        Speed_limit = speed_limit;
    }

    public String getFuel_consumption() {
        return Fuel_consumption;
    }

    public void setFuel_consumption(String fuel_consumption) {
        Fuel_consumption = fuel_consumption;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        // The parameter here is the lower-case deviceModel, so the bare DeviceModel resolves to
        // the field.
        DeviceModel = deviceModel;
    }

    public String getAddressLat() {
        return AddressLat;
    }

    public void setAddressLat(String addressLat) {
        AddressLat = addressLat;
    }

    public String getAddressLng() {
        return AddressLng;
    }

    public void setAddressLng(String addressLng) {
        AddressLng = addressLng;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public String getEngineStatus() {
        return EngineStatus;
    }

    public void setEngineStatus(String engineStatus) {
        EngineStatus = engineStatus;
    }

    public int getImageResource() {
        return ImageResource;
    }

    public void setImageResource(int imageResource) {
        ImageResource = imageResource;
    }

    public String getDeviceid() {
        return Deviceid;
    }

    public void setDeviceid(String deviceid) {
        Deviceid = deviceid;
    }

    public String getRegNum() {
        return RegNum;
    }

    public void setRegNum(String regNum) {
        RegNum = regNum;
    }

    public String getIMEI() {
        return IMEI;
    }

    /**
     * Parameter and field share the name IMEI, so the this. qualifier is what keeps the assignment
     * going to the field.
     */
    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getTrackingId() {
        return TrackingId;
    }

    public void setTrackingId(String trackingId) {
        TrackingId = trackingId;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String expireDate) {
        ExpireDate = expireDate;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getVehicleCategory() {
        return VehicleCategory;
    }

    public void setVehicleCategory(String vehicleCategory) {
        VehicleCategory = vehicleCategory;
    }

    public String getDeviceMobile() {
        return DeviceMobile;
    }

    public void setDeviceMobile(String deviceMobile) {
        DeviceMobile = deviceMobile;
    }

    public String getLockCommand() {
        return LockCommand;
    }

    public void setLockCommand(String lockCommand) {
        LockCommand = lockCommand;
    }

    public String getUnLockCommand() {
        return UnLockCommand;
    }

    public void setUnLockCommand(String unLockCommand) {
        UnLockCommand = unLockCommand;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }


}
