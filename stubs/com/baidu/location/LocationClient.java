/*
 * Stand-in for the Baidu location SDK's client (a device's location service): once started, a
 * request delivers the last known fix of Android's LocationManager, or a TypeCriteriaException
 * fix when there is none, on the main looper. The coordinates are the device's, not converted.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        deliver(lastKnown(LocationManager.GPS_PROVIDER, BDLocation.TypeGpsLocation,
                LocationManager.NETWORK_PROVIDER, BDLocation.TypeNetWorkLocation));
    }

    /** A fix from what the device already knows, without waiting for a new one. */
    public void requestOfflineLocation() {
        deliver(lastKnown(LocationManager.NETWORK_PROVIDER, BDLocation.TypeOffLineLocation,
                LocationManager.PASSIVE_PROVIDER, BDLocation.TypeOffLineLocation));
    }

    private BDLocation lastKnown(String provider, int type, String fallback, int fallbackType) {
        try {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix == null) {
                fix = locationManager.getLastKnownLocation(fallback);
                type = fallbackType;
            }
            if (fix != null) {
                return new BDLocation(type, fix.getLatitude(), fix.getLongitude());
            }
        } catch (SecurityException e) {
            // No location permission: no fix.
        }
        return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        main.post(() -> {
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        });
    }
}
