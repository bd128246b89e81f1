/*
 * Exposes location, reverse geocoding and offline map tools to JavaScript as the native module
 * BaiduToolsManager, and serves as the listener for all three services itself. Each reverse
 * geocode request pushes its callback onto a queue, and each result pops the oldest one, so
 * callbacks are answered in request order. Location fixes, from a client reused across start and
 * stop calls, are emitted as didUpdateBMKUserLocation device events. Offline map calls share one
 * lazily created MKOfflineMap: download progress comes back as OffLineMap events, while search and
 * update queries answer through their callbacks.
 */
package cn.bridabex.cm.modules.baidumap;

import android.app.Activity;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaiduToolsManager extends ReactContextBaseJavaModule implements OnGetGeoCoderResultListener, BDLocationListener, MKOfflineMapListener {

    /**
     * Also returned by getName, so it is the module name JS uses.
     */
    private static final String TAG = "BaiduToolsManager";
    private static final String EVENT_LOCATION = "didUpdateBMKUserLocation";
    private static final String EVENT_OFFLINE = "OffLineMap";
    /**
     * Held so sendEvent can reach the device event emitter.
     */
    ReactApplicationContext reactContext;

    /**
     * Created on the first start call and kept after stop, so the listener is registered only
     * once.
     */
    private LocationClient mLocationClient = null;
    private BDLocation lastLocation = null;

    public BaiduToolsManager(ReactApplicationContext reactContext, Activity activity) {
        super(reactContext);
        this.reactContext = reactContext;
        this.activity = activity;
    }


    @ReactMethod
    public void PoiSearchWithLatitute(Double lat, Double lng, Callback cb) {
        if (lat != null && lng != null) {
            // The callback joins the queue before the request is sent, and results are paired with
            // callbacks purely by order: with pending searches for points A then B, the first
            // result answers A's callback.
            poiSearchCallbacks.add(cb);
            // One GeoCoder is built on demand and shared by all later searches.
            if (mSearch == null) {
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
            }
            LatLng point = new LatLng(lat, lng);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        }
    }

    @ReactMethod
    public void startLocationWithLocationAccuracy(Integer accuracy, Boolean isAutomatically, Boolean isAllow) {

        if (mLocationClient == null) {
            mLocationClient = new LocationClient(activity);
            // Registered only when the client is created, so repeated starts do not deliver each
            // fix twice.
            mLocationClient.registerLocationListener(this);
        }

        LocationClientOption option = new LocationClientOption();
        // Mapping: 0 gives high accuracy, 1 battery saving and 2 device sensors; any other number,
        // for example 5, matches no case and keeps high accuracy.
        LocationClientOption.LocationMode myAccuracy = LocationClientOption.LocationMode.Hight_Accuracy;
        switch (accuracy) {
            case 0:
                myAccuracy = LocationClientOption.LocationMode.Hight_Accuracy;
                break;
            case 1:
                myAccuracy = LocationClientOption.LocationMode.Battery_Saving;
                break;
            case 2:
                myAccuracy = LocationClientOption.LocationMode.Device_Sensors;
                break;
        }
        option.setLocationMode(myAccuracy);   //设置定位模式
        option.setCoorType("bd09ll");           //返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(1000);               //设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(false);         //返回的定位结果不包含地址信息
        option.setOpenGps(true);                //打开GPS
        option.setLocationNotify(true);         //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false); //不需要位置描述
        option.setIsNeedLocationPoiList(false);  //设置是否需要POI结果，可以在BDLocation.getPoiList()中获得
        option.setIgnoreKillProcess(true);      //定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);     //是否需要过滤GPS仿真结果，默认需要
        // Options are rebuilt and replaced on every call, so the accuracy passed last takes
        // effect.
        mLocationClient.setLocOption(option);

        mLocationClient.start();
    }

    @ReactMethod
    public void stopUserLocationService() {

        if (mLocationClient != null) {

            // The client is stopped but kept, so a later start restarts it with its listener still
            // attached; before any start this does nothing.
            mLocationClient.stop();
        }
    }


    /**
     * 搜索离线地图city
     *
     * @param cityname 城市名
     */
    @ReactMethod
    public void offLineMap(String cityname, Callback callback) {
        // success is true only when the search yields exactly one record; zero or several records,
        // or a null list, give success false with no result.
        ArrayList<MKOLSearchRecord> records = getMkOfflineMap().searchCity(cityname);
        WritableMap map = Arguments.createMap();
        if (records != null && records.size() == 1) {
            MKOLSearchRecord record = records.get(0);
            if (record != null) {
                map.putBoolean("success", true);
                WritableMap cityMap = Arguments.createMap();
                cityMap.putString("cityName", record.cityName);
                // size, cityID and cityType are copied straight from the record.
                cityMap.putInt("size", record.size);
                cityMap.putInt("cityID", record.cityID);
                cityMap.putInt("cityType", record.cityType);
                map.putMap("result", cityMap);
                if (callback != null) {
                    callback.invoke(map);
                }
            } else {
                map.putBoolean("success", false);
                if (callback != null) {
                    callback.invoke(map);
                }
            }
        } else {
            map.putBoolean("success", false);
            if (callback != null) {
                callback.invoke(map);
            }
        }
    }

    /**
     * 查询更新信息
     */
    @ReactMethod
    public void isUpdateOfflineMap(Integer cityId, Callback callback) {

        MKOLUpdateElement element = getMkOfflineMap().getUpdateInfo(cityId);

        WritableMap map = Arguments.createMap();
        // A null element gives success false.
        if (element != null) {
            WritableMap elementMap = Arguments.createMap();
            elementMap.putInt("ratio", element.ratio);
            elementMap.putInt("status", element.status);
            elementMap.putBoolean("upDate", element.update);

            map.putBoolean("success", true);
            map.putMap("result", elementMap);
            if (callback != null) {
                callback.invoke(map);
            }
        } else {
            // Without a callback, nothing is reported either way.
            if (callback != null) {
                map.putBoolean("success", false);
                callback.invoke(map);
            }
        }
    }

    /**
     * 离线下载
     */
    @ReactMethod
    public void downLoadOfflineMap(Integer cityId, Callback callback) {
        if (getMkOfflineMap() != null) {
            // Returns whether the download began; progress then arrives through
            // onGetOfflineMapState as OffLineMap events.
            Boolean isStart = getMkOfflineMap().start(cityId);
            if (isStart) {

            }
        }


    }

    /**
     * 离线下载停止
     */
    @ReactMethod
    public void stopDownOfflineMap(Integer cityId, Callback callback) {
        if (getMkOfflineMap() != null) {
            // Pauses the download of that city on the shared offline map.
            getMkOfflineMap().pause(cityId);
        }
    }

    /**
     * 更新离线地图
     */
    @ReactMethod
    public void updateOffLineMap(Integer cityId, Callback callback) {
        if (getMkOfflineMap() != null) {
            getMkOfflineMap().update(cityId);
        }
    }

    /**
     * 删除离线地图
     */
    @ReactMethod
    public void removeOfflineMap(Integer cityId, Callback callback) {
        if (getMkOfflineMap() != null) {
            Boolean isRemove = getMkOfflineMap().remove(cityId);
            if (isRemove) {

            }
        }
    }

    /**
     * On first use, creates and initializes the offline map with this module as its listener, so
     * every offline method and the state callback share one instance.
     */
    private MKOfflineMap getMkOfflineMap() {
        if (mkOfflineMap == null) {
            mkOfflineMap = new MKOfflineMap();
            mkOfflineMap.init(this);
        }
        return mkOfflineMap;
    }

    @Override
    public String getName() {
        return TAG;
    }

    Activity activity;
    /**
     * Holds the callback being answered only while a reverse geocode result is handled; it is
     * reset to null afterwards.
     */
    private Callback poiSearchCallback;
    /**
     * Queue of callbacks awaiting reverse geocode results; add appends at the tail and poll takes
     * from the head.
     */
    private final LinkedList<Callback> poiSearchCallbacks = new LinkedList<>();
    private GeoCoder mSearch = null;

    private void sendEvent(String eventName, WritableMap params) {
        // Events are dropped when no context is held.
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Receive Location

        if (bdLocation != null) {
            // A null fix emits nothing; otherwise the event carries latitude, longitude and the
            // fix's accuracy radius.
            WritableMap params = new WritableNativeMap();
            params.putDouble("latitude", bdLocation.getLatitude());
            params.putDouble("longitude", bdLocation.getLongitude());
            params.putDouble("radius", bdLocation.getRadius());
            sendEvent(EVENT_LOCATION, params);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Takes the oldest waiting callback; if the queue is empty, the result is dropped.
        poiSearchCallback = poiSearchCallbacks.poll();
        if (poiSearchCallback != null) {
            // A null result or any error code other than NO_ERROR answers success false with no
            // results.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

                WritableMap rb = new WritableNativeMap();
                rb.putBoolean("success", true);

                // The three parts are joined with no separator: for example, district D, street S
                // and number 12 give DS12.
                String address = result.getAddressDetail().district + result.getAddressDetail().street + result.getAddressDetail().streetNumber;

                WritableArray wbPois = new WritableNativeArray();

                // The first entry of results is the queried point itself, with its address and,
                // when present, its coordinates; the POIs follow.
                WritableMap myloc = new WritableNativeMap();
                myloc.putString("address", address);
                if (result.getLocation() != null) {
                    myloc.putDouble("latitude", result.getLocation().latitude);
                    myloc.putDouble("longitude", result.getLocation().longitude);
                }
                wbPois.pushMap(myloc);

                List<PoiInfo> pois = result.getPoiList();

                if (pois != null) {
                    for (PoiInfo p : pois) {
                        WritableMap poi = new WritableNativeMap();
                        poi.putString("name", p.name);
                        // Every occurrence of the city name is cut from the address: for example,
                        // city Springfield with address SpringfieldMain St 1 gives Main St 1. A
                        // null city or address leaves the address unchanged.
                        if (p.city != null && p.address != null) {
                            poi.putString("address", p.address.replace(p.city, ""));
                        } else {
                            poi.putString("address", p.address);
                        }
                        poi.putDouble("latitude", p.location.latitude);
                        poi.putDouble("longitude", p.location.longitude);
                        wbPois.pushMap(poi);
                    }
                }
                rb.putArray("results", wbPois);
                poiSearchCallback.invoke(rb);
            } else {
                WritableMap rb = new WritableNativeMap();
                rb.putBoolean("success", false);
                poiSearchCallback.invoke(rb);
            }
        }
        poiSearchCallback = null;
    }

    private MKOfflineMap mkOfflineMap = null;

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // Only download progress and type 6 are handled; other types are ignored.
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                // For download progress, state carries the id of the city whose update info is
                // read and emitted.
                MKOLUpdateElement update = getMkOfflineMap().getUpdateInfo(state);
                // 处理下载进度更新提示
                if (update != null) {
                    WritableMap offlineMapData = Arguments.createMap();
                    offlineMapData.putString("cityName", update.cityName);
                    offlineMapData.putInt("cityID", update.cityID);
                    offlineMapData.putInt("size", update.size);
                    offlineMapData.putInt("ratio", update.ratio);
                    offlineMapData.putInt("status", update.status);

                    WritableMap map = Arguments.createMap();
                    map.putMap("result", offlineMapData);
                    map.putBoolean("success", true);
                    // Emitted as OffLineMap with success true; when the update info is null,
                    // nothing is emitted.
                    sendEvent(EVENT_OFFLINE, map);
                }
            }
            break;
            case 6:
                // 有新离线地图安装
                Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
                break;
        }
    }
}
