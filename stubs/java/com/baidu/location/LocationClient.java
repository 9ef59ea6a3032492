package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.pingan.imui.plugins.maplocation.PALocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (a device service). A request reports the
 * device's last known position from Android's LocationManager on the main thread: GPS (type 61)
 * when the options open it, else the network provider (type 161); a missing permission reports
 * type 167. With no position nothing is reported, so callers see their own time-out. The fix is
 * taken as gcj02 and shifted to Baidu's coordinates (the app's PALocationUtils.encrypt) when
 * "bd09ll" is asked for.
 */
public class LocationClient {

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
                double[] bd = PALocationUtils.encrypt(lat, lon);
                lat = bd[0];
                lon = bd[1];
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
