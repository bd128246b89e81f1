// Stand-in for Baidu's offline-map MKOfflineMapListener (the Baidu SDK can't be had here).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
