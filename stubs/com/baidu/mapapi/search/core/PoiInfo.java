// Stand-in for Baidu's search PoiInfo (the Baidu SDK can't be had here): a place that a search found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
