// Stand-in for Baidu's offline-map MKOLUpdateElement (the Baidu SDK can't be had here): the state of a city's download.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public String cityName;
    public int cityID;
    public int size;
    public int ratio;
    public int status;
    public boolean update;

    MKOLUpdateElement(MKOLSearchRecord city) {
        cityName = city.cityName;
        cityID = city.cityID;
        size = city.size;
    }
}
