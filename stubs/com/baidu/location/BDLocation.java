// Stand-in for Baidu's location SDK BDLocation (the Baidu SDK can't be had here): a fix, made from an Android Location.
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final float direction;
    private final double altitude;
    private final String time;
    private final String addrStr;

    BDLocation(Location location, String addrStr) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        speed = location.getSpeed();
        direction = location.getBearing();
        altitude = location.getAltitude();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(location.getTime()));
        this.addrStr = addrStr;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public float getSpeed() { return speed; }
    public float getDerect() { return direction; }
    public double getAltitude() { return altitude; }
    public String getTime() { return time; }
    public String getAddrStr() { return addrStr; }
}
