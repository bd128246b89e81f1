// Stand-in for Baidu's map SDK entry (the Baidu SDK can't be had here): keeps the application context, and the one
// Android Geocoder that the SDK's stand-ins ask for addresses.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
    private static Context context;
    private static Geocoder geocoder;

    public static void initialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    public static synchronized Geocoder getGeocoder(Context fallback) {
        if (geocoder == null) {
            geocoder = new Geocoder(context != null ? context : fallback.getApplicationContext());
        }
        return geocoder;
    }
}
