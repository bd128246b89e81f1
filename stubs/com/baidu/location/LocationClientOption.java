// Stand-in for Baidu's location SDK LocationClientOption (the Baidu SDK can't be had here). It keeps what the stand-in
// LocationClient uses: the mode, the scan span and whether an address is wanted.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private int scanSpan;
    private boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
    public boolean isNeedAddress() { return isNeedAddress; }
    /**
     * Ignored here: fixes keep Android's coordinates, while Baidu converts to the type set.
     */
    public void setCoorType(String coorType) { }
    public void setAddrType(String addrType) { }
    public void setOpenGps(boolean openGps) { }
    public void setLocationNotify(boolean notify) { }
    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) { }
    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) { }
    public void setIgnoreKillProcess(boolean ignoreKillProcess) { }
    public void SetIgnoreCacheException(boolean ignoreCacheException) { }
    public void setEnableSimulateGps(boolean enableSimulateGps) { }
}
