package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (a device service). A request reports the
 * device's last known position from Android's LocationManager on the main thread: GPS (type 61)
 * when the options open it, else the network provider (type 161); a missing permission reports
 * type 167. With no position nothing is reported, so callers see their own time-out. The fix is
 * taken as gcj02 and shifted to Baidu's coordinates when "bd09ll" is asked for.
 */
public class LocationClient {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final LocationManager manager;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** 0: the request was accepted and its result comes to the listeners; 1: not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return 0;
    }

    private void report() {
        BDLocation location;
        try {
            Location fix = option.isOpenGps() ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            int type = 61;
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = 161;
            }
            if (fix == null) {
                return;
            }
            double lat = fix.getLatitude();
            double lon = fix.getLongitude();
            if ("bd09ll".equals(option.getCoorType())) {
                double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
                double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
                lon = z * Math.cos(theta) + 0.0065;
                lat = z * Math.sin(theta) + 0.006;
            }
            location = new BDLocation(type, lat, lon);
        } catch (SecurityException e) {
            location = new BDLocation(167, 0, 0);
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            if (started) {
                listener.onReceiveLocation(location);
            }
        }
    }
}
