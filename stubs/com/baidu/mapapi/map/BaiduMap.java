// Stand-in for Baidu's BaiduMap (the Baidu SDK can't be had here; the map is a renderer, and none runs). It keeps its
// status, its overlays and its my-location data, and tells its listener of each move (start, change, finish).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private MapStatus mapStatus = new MapStatus.Builder().build();
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MyLocationData locationData;
    private OnMapStatusChangeListener listener;

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (listener != null) {
            listener.onMapStatusChangeStart(mapStatus);
        }
        mapStatus = update.apply(mapStatus);
        if (listener != null) {
            listener.onMapStatusChange(mapStatus);
            listener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }
}
