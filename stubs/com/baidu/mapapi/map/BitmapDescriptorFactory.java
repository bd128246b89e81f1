// Stand-in for Baidu's BitmapDescriptorFactory (the Baidu SDK can't be had here).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
