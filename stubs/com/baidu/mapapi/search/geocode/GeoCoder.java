/*
 * Stand-in for the Baidu geocoding SDK (a map service; not served here): the reverse geocoder
 * describes the point it is given by its coordinates (there is no address data here) and answers on
 * the main thread, as the real one does after its request.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** A point in words, degrees, minutes and seconds, e.g. 北纬30度16分27秒东经120度9分18秒. */
    public static String describe(double latitude, double longitude) {
        return (latitude < 0 ? "南纬" : "北纬") + dms(Math.abs(latitude))
                + (longitude < 0 ? "西经" : "东经") + dms(Math.abs(longitude));
    }

    private static String dms(double degrees) {
        long seconds = Math.round(degrees * 3600);
        return String.format(Locale.CHINA, "%d度%d分%d秒", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location,
                            describe(option.location.latitude, option.location.longitude)));
                }
            }
        });
        return true;
    }
}
