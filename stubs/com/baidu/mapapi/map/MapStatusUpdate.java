// Stand-in for Baidu's MapStatusUpdate (the Baidu SDK can't be had here): a new status, or a new target at the same zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    MapStatus apply(MapStatus current) {
        return status != null ? status : new MapStatus(target, current.zoom);
    }
}
