/*
 * Hosts a map that fills a linear layout and bridges it to React Native. The constructor sets a
 * fixed starting center at zoom 18 and hooks a status listener that reports the new center as an
 * event whenever panning or zooming finishes. Turning on user location starts a location client
 * whose listener, on each fix, emits a user location event, stores the fix for gotoLocation and
 * updates the location dot. The region and annotation setters move the center and replace all
 * markers.
 */
package cn.bridabex.cm.modules.baidumap;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.LinearLayout;

import cn.bridabex.cm.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

public class BaiduMapView extends LinearLayout {
    private boolean alreadyInflated_ = false;
    private ThemedReactContext context = null;
    private MapView mapView;
    /**
     * Taken from the UIManagerModule at construction; both inner listeners dispatch their events
     * through it, tagged with this view's id.
     */
    private final EventDispatcher mEventDispatcher;
    /**
     * Null whenever tracking is off; setShowsUserLocation creates it on true and stops and drops
     * it on false.
     */
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Most recent fix from the location listener; gotoLocation does nothing while it is null.
     */
    private BDLocation lastLocation = null;

    public BaiduMapView(ThemedReactContext context, Activity activity) {
        super(context);
        // Field initializers, including mActivity=null at the bottom of the class, run right after
        // super(context), so this assignment is not overwritten.
        mActivity = activity;
        mEventDispatcher = context.getNativeModule(UIManagerModule.class).getEventDispatcher();
        this.context = context;
        BaiduMapOptions options = new BaiduMapOptions()
                .zoomControlsEnabled(false)
                .zoomGesturesEnabled(true);
        mapView = new MapView(mActivity, options);
        mapView.getMap().setOnMapStatusChangeListener(new MyMapStatusChangeListener());
        // Fixed starting center, shown until a region prop or a gesture moves the map.
        LatLng cenpt = new LatLng(29.806651, 121.606983);
        MapStatus mapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(18)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mapView.getMap().setMapStatus(mapStatusUpdate);
        // The map fills this layout in both directions.
        LayoutParams p =  new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mapView, p);
    }

    @Override
    public void onFinishInflate(){
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
        }
        super.onFinishInflate();
    }

    public void setShowsUserLocation(boolean  show)
    {
        if (mapView !=null) {
            if (show) {
                // Only the first true builds a client; a repeated true while a client is running
                // changes nothing.
                if (mLocationClient == null) {
                    mLocationClient = new LocationClient(mActivity);
                    //设置定位条件
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);   //设置定位模式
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
                    mLocationClient.setLocOption(option);

                    mLocationClient.registerLocationListener(myListener); //注册监听函数
                    // From here each fix, at the 1000 ms interval set above, goes to
                    // MyLocationListener.
                    mLocationClient.start();
                }
            }else {
                if (mLocationClient != null) {
                    mLocationClient.stop();
                    // Clearing the reference lets a later true build a fresh client with the same
                    // options.
                    mLocationClient = null;
                }
            }
        }
    }
    public void gotoLocation()
    {
        // Both the stored fix and the map must exist; before the first fix this does nothing.
        if (lastLocation !=null && mapView!=null) {
            LatLng cenpt = new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude());
            // newLatLng changes only the center, so the animation pans to the fix.
            MapStatusUpdate mapStatusUpdate= MapStatusUpdateFactory.newLatLng(cenpt);
            mapView.getMap().animateMapStatus(mapStatusUpdate);
        }
    }
    public void setRegion(ReadableMap region) {
        // Both keys must be present; any other keys in the map are not read here.
        if (region !=null && region.hasKey("latitude") && region.hasKey("longitude")) {
            Double lat = region.getDouble("latitude");
            Double lng = region.getDouble("longitude");
            if (lat !=null && lng!=null) {
                LatLng cenpt = new LatLng(lat, lng);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(cenpt);
                mapView.getMap().animateMapStatus(mapStatusUpdate);
            }
        }
    }

    /**
     * A null array leaves the existing markers in place, while an empty array clears them all.
     */
    public void setAnnotations(ReadableArray annotations) {
        if (annotations!=null) {
            // clear() removes every overlay first, so the map shows exactly the markers of this
            // array rather than an accumulation across calls.
            mapView.getMap().clear();
            int size = annotations.size();
            for (int i = 0; i < size; i++) {
                // Each entry must carry latitude and longitude numbers; every marker uses the same
                // icon_marka drawable.
                ReadableMap ann =  annotations.getMap(i);
                double lat = ann.getDouble("latitude");
                double lng = ann.getDouble("longitude");
                LatLng point = new LatLng(lat,lng);
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_marka);
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap);
                mapView.getMap().addOverlay(option);
            }
        }
    }

    /**
     * Tracks camera changes; only the end of a change produces an event.
     */
    private class MyMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        private LatLng startPosition = null;

        public MyMapStatusChangeListener() {
        }

        public void onMapStatusChange(MapStatus mapStatus) {
        }

        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The reported point is the center of the visible bounds once the change has ended.
            LatLng center = mapStatus.bound.getCenter();
            // report the new center of the map
            mEventDispatcher.dispatchEvent(
                    new MapStatusChangeEvent(
                            BaiduMapView.this.getId(),
                            SystemClock.uptimeMillis(),
                            center.latitude,center.longitude
                    )
            );

        }

        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // map changes start position
            startPosition = mapStatus.bound.getCenter();
        }
    }
    /**
     * Receives each fix from the client started in setShowsUserLocation.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            mEventDispatcher.dispatchEvent(
                    new UserLocationChangedEvent(
                            BaiduMapView.this.getId(),
                            SystemClock.uptimeMillis(),
                            location.getLatitude(),location.getLongitude(),location.getRadius()
                    )
            );
            // Storing the fix is what lets gotoLocation, driven by the centered prop, pan here
            // later.
            lastLocation = location;
            // isLoced starts true and is cleared by the first fix.
            if (isLoced){
                isLoced=false;
            }
            // The fix's accuracy radius is passed along with its coordinates, so the dot matches
            // the reported position.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mapView.getMap().setMyLocationData(locData);
        }

    }
    /**
     * True until the first fix is received.
     */
    private boolean isLoced = true;
    private Activity mActivity=null;
}
