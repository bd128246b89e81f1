// Stand-in for Baidu's BaiduMapOptions (the Baidu SDK can't be had here): the gesture options, which no renderer reads here.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions zoomGesturesEnabled(boolean enabled) {
        return this;
    }
}
