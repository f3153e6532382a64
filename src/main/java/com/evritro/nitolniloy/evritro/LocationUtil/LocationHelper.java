package com.evritro.nitolniloy.evritro.LocationUtil;

/**
 * Location helper that LoginActivity declares a field of. Location work itself is done by
 * Others.CheckPermission and GPSEnable.
 */
public class LocationHelper {
}
