/*
 * Describes one geofence entry: geofeincing_name, two coordinate pairs point1 and point3 held as
 * strings, geo_status and create_date, plus a button_text that the constructor does not take. The
 * fields are package-private, so code in the same package can read them directly as well as
 * through the getters.
 */
package com.evritro.nitolniloy.evritro.Models;

public class GeoFencingModel {
    /**
     * All eight values are strings, including the coordinates, so they must be parsed before any
     * numeric comparison.
     */
    String geofeincing_name,point1_lat,point1_lng,point3_lat,point3_lng,geo_status,create_date,button_text;

    public GeoFencingModel() {
    }

    /**
     * Sets seven of the eight fields. button_text stays null until setButton_text is called, so
     * anything that reads it must set it first or handle null.
     */
    public GeoFencingModel(String geofeincing_name, String point1_lat,
                           String point1_lng, String point3_lat, String point3_lng, String geo_status, String create_date
                           ) {
        this.geofeincing_name = geofeincing_name;
        this.point1_lat = point1_lat;
        this.point1_lng = point1_lng;
        this.point3_lat = point3_lat;
        this.point3_lng = point3_lng;
        this.geo_status = geo_status;
        this.create_date = create_date;
    }

    public String getButton_text() {
        return button_text;
    }

    /**
     * This setter is the only way to fill button_text; nothing here ties it to geo_status, so
     * changing one leaves the other as it was.
     */
    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public String getGeo_status() {
        return geo_status;
    }

    public void setGeo_status(String geo_status) {
        this.geo_status = geo_status;
    }

    public String getGeofeincing_name() {
        return geofeincing_name;
    }

    public void setGeofeincing_name(String geofeincing_name) {
        this.geofeincing_name = geofeincing_name;
    }

    public String getPoint1_lat() {
        return point1_lat;
    }

    public void setPoint1_lat(String point1_lat) {
        this.point1_lat = point1_lat;
    }

    public String getPoint1_lng() {
        return point1_lng;
    }

    public void setPoint1_lng(String point1_lng) {
        this.point1_lng = point1_lng;
    }

    public String getPoint3_lat() {
        return point3_lat;
    }

    public void setPoint3_lat(String point3_lat) {
        this.point3_lat = point3_lat;
    }

    public String getPoint3_lng() {
        return point3_lng;
    }

    public void setPoint3_lng(String point3_lng) {
        this.point3_lng = point3_lng;
    }

        public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }


}
