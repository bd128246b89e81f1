// Stand-in for Baidu's offline-map MKOLSearchRecord (the Baidu SDK can't be had here): a city of the catalogue.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public String cityName;
    public int cityID;
    public int size;
    public int cityType;

    MKOLSearchRecord(String cityName, int cityID, int size, int cityType) {
        this.cityName = cityName;
        this.cityID = cityID;
        this.size = size;
        this.cityType = cityType;
    }
}
