// Stand-in for Baidu's search GeoCoder (the Baidu SDK can't be had here; it asks Baidu's server). It hands on to Android's
// Geocoder: the addresses found at a point give the address detail and a PoiInfo each. The answer comes later, on the
// main looper, as the server's reply would.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        try {
            List<Address> found = SDKInitializer.getGeocoder(null)
                    .getFromLocation(option.location.latitude, option.location.longitude, 10);
            if (found == null || found.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.addressDetail.district = found.get(0).getSubLocality();
                result.addressDetail.street = found.get(0).getThoroughfare();
                result.addressDetail.streetNumber = found.get(0).getSubThoroughfare();
                for (Address address : found) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = address.getFeatureName();
                    poi.address = address.getAddressLine(0);
                    poi.city = address.getLocality();
                    poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                    result.poiList.add(poi);
                }
            }
        } catch (IOException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetReverseGeoCodeResult(result));
        }
        return true;
    }
}
