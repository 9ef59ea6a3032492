package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location result (a device service): the type code and
 * position the stand-in LocationClient reports, the fields callers read.
 */
public class BDLocation {

    private int locType;
    private double latitude;
    private double longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
