// Stand-in for Baidu's MapStatus (the Baidu SDK can't be had here): target and zoom; the bound is centred on the target.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.bound = new LatLngBounds(target, target);
    }

    public static class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom = 12;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
