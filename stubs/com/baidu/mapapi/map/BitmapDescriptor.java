// Stand-in for Baidu's BitmapDescriptor (the Baidu SDK can't be had here): the resource of a marker's icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
