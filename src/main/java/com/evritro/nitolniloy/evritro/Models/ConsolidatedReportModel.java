/*
 * Holds one row of a consolidated vehicle report: reg_num, date and distance as strings, and fuel,
 * max_speed and avg_speed as boxed Double values. Values enter through the full constructor or the
 * setters and come back unchanged through the getters.
 */
package com.evritro.nitolniloy.evritro.Models;

public class ConsolidatedReportModel {
    /**
     * distance is a String unlike the numeric fields below, so any arithmetic on it needs parsing
     * first.
     */
    String reg_num,distance;
    /**
     * These are boxed Double rather than double, so each can be null. The no-arg constructor
     * leaves all three null, and unboxing a null one into a double throws NullPointerException.
     */
    Double fuel,max_speed,avg_speed;
    String date;

    public ConsolidatedReportModel() {
    }

    public ConsolidatedReportModel(String reg_num, String distance,
                                   Double fuel, Double max_speed, Double avg_speed, String date) {

        this.reg_num = reg_num;
        this.distance = distance;
        this.fuel = fuel;
        this.max_speed = max_speed;
        this.avg_speed = avg_speed;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getReg_num() {
        return reg_num;
    }

    public void setReg_num(String reg_num) {
        this.reg_num = reg_num;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Double getFuel() {
        return fuel;
    }

    public void setFuel(Double fuel) {
        this.fuel = fuel;
    }

    public Double getMax_speed() {
        return max_speed;
    }

    public void setMax_speed(Double max_speed) {
        this.max_speed = max_speed;
    }

    public Double getAvg_speed() {
        return avg_speed;
    }

    public void setAvg_speed(Double avg_speed) {
        this.avg_speed = avg_speed;
    }
}
