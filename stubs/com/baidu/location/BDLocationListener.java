// Stand-in for Baidu's location SDK BDLocationListener (the Baidu SDK can't be had here).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
