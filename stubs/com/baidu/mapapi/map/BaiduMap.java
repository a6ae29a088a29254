/*
 * Stand-in for the Baidu map SDK (maps; not served here): the map's state (centre, zoom, overlays,
 * my location) and its click listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private LatLng center = new LatLng(0, 0);
    private float zoom = 12;
    private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
    private OnMapClickListener listener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.listener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public float getMaxZoomLevel() {
        return 21;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        center = update.center;
        zoom = update.zoom;
    }

    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    /** A tap dx, dy pixels from the view's centre: the point there, at 256-pixel tiles. */
    void tap(float dx, float dy) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
        if (listener != null) {
            listener.onMapClick(new LatLng(center.latitude - dy * degreesPerPixel,
                    center.longitude + dx * degreesPerPixel));
        }
    }
}
