/*
 * Stand-in for the Baidu location SDK (a location service; not served here). The device's location
 * comes from a setting, the JVM property baidu.location = "latitude,longitude,city"; without it
 * there is no fix and listeners hear nothing. A fix is delivered once per start, on the main
 * thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        String setting = System.getProperty("baidu.location");
        if (setting == null) {
            return;
        }
        String[] parts = setting.split(",");
        double latitude = Double.parseDouble(parts[0]);
        double longitude = Double.parseDouble(parts[1]);
        final BDLocation fix = new BDLocation(latitude, longitude, parts.length > 2 ? parts[2] : "",
                GeoCoder.describe(latitude, longitude));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
    }
}
