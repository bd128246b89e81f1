// Stand-in for Baidu's location SDK LocationClient (the Baidu SDK can't be had here). A device: it hands on to Android's
// LocationManager (network for Battery_Saving, GPS for Device_Sensors, both for Hight_Accuracy) at the scan span,
// and gives each fix, with the Geocoder's address when the options ask for one, to every listener.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final LocationListener androidListener = this::onLocationChanged;
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    public LocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        LocationClientOption.LocationMode mode = option.getLocationMode();
        if (mode != LocationClientOption.LocationMode.Battery_Saving) {
            request(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            request(LocationManager.NETWORK_PROVIDER);
        }
        started = true;
    }

    private void request(String provider) {
        locationManager.requestLocationUpdates(provider, option.getScanSpan(), 0, androidListener, Looper.getMainLooper());
    }

    public void stop() {
        locationManager.removeUpdates(androidListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private void onLocationChanged(Location location) {
        String address = null;
        if (option.isNeedAddress()) {
            try {
                List<Address> found = SDKInitializer.getGeocoder(context)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                address = null;
            }
        }
        BDLocation bdLocation = new BDLocation(location, address);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
