/*
 * Wraps a list of VehicleInfoModel objects in one Serializable holder, so the whole list can move
 * as a single object; the list is supplied through the constructor or setter and read back
 * unchanged.
 */
package com.evritro.nitolniloy.evritro.Models;

import java.io.Serializable;
import java.util.List;

public class AllVehicleInfoModels implements Serializable {
    /**
     * Null until assigned; only the reference is stored, so later changes to the caller's list
     * show through the getter.
     */
    List<VehicleInfoModel>vehicleInfoModel;

    public AllVehicleInfoModels() {

    }

    public AllVehicleInfoModels(List<VehicleInfoModel> vehicleInfoModel) {
        this.vehicleInfoModel = vehicleInfoModel;
    }

    public List<VehicleInfoModel> getVehicleInfoModel() {
        return vehicleInfoModel;
    }

    public void setVehicleInfoModel(List<VehicleInfoModel> vehicleInfoModel) {
        this.vehicleInfoModel = vehicleInfoModel;
    }
}
