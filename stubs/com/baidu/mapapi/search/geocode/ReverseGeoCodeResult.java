// Stand-in for Baidu's search ReverseGeoCodeResult (the Baidu SDK can't be had here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here fills these fields, unlike Baidu's SDK, which fills them from the search reply.
 */
public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String district;
        public String street;
        public String streetNumber;
    }

    final AddressComponent addressDetail = new AddressComponent();
    final List<PoiInfo> poiList = new ArrayList<>();
    LatLng location;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
