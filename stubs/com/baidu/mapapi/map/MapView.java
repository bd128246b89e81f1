// Stand-in for Baidu's MapView (the Baidu SDK can't be had here): a blank view that holds its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }
}
