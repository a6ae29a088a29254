/*
 * Stand-in for the Baidu geocoding SDK (a map service; not served here): the reverse geocoder describes the point it is given by its coordinates (there is no
 * address data here) and answers on the main thread, as the real one does after its request.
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

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location,
                            String.format(Locale.CHINA, "北纬%.6f度东经%.6f度", option.location.latitude,
                                    option.location.longitude)));
                }
            }
        });
        return true;
    }
}
