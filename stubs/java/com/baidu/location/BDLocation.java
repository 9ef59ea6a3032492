package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location result (a device service): the stand-in
 * LocationClient never produces one, so this only carries the fields callers read.
 */
public class BDLocation {

    private int locType;
    private double latitude;
    private double longitude;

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
