/*
 * Drives the BaiduMap view through React's UIManagerModule the way JS would: createView and
 * updateView apply props, and dropView removes the view. The test then reads the resulting map
 * state and the events recorded on the React context. Each test uses the one view tag and a fresh
 * AppHost, which is closed afterwards. Device positions are fed through Robolectric's
 * LocationManager shadow and delivered by idling the main looper.
 */
package cn.bridabex.cm.modules.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import cn.bridabex.cm.AppHost;
import cn.bridabex.cm.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapViewTest {
    /**
     * The single React view tag used in every test; the recorded events are checked to carry it.
     */
    private static final int TAG = 7;
    private final AppHost host = new AppHost();
    private final UIManagerModule ui = host.react().getNativeModule(UIManagerModule.class);
    private final LocationManager locationManager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Builds the latitude and longitude map used both as a region prop and as each annotation.
     */
    static WritableMap point(double latitude, double longitude) {
        WritableMap map = new WritableNativeMap();
        map.putDouble("latitude", latitude);
        map.putDouble("longitude", longitude);
        return map;
    }

    private BaiduMap createMap(WritableMap props) {
        ui.createView(TAG, "BaiduMap", 1, props);
        // The created view is a container whose first child is the MapView.
        return ((MapView) ((ViewGroup) ui.resolveView(TAG)).getChildAt(0)).getMap();
    }

    @Test
    public void regionMovesTheMapAndReportsIt() {
        WritableMap props = new WritableNativeMap();
        props.putMap("region", point(30.0, 121.0));
        BaiduMap map = createMap(props);

        assertEquals(30.0, map.getMapStatus().target.latitude, 1e-9);
        // A region moves the map to zoom 18 as well as to its point.
        assertEquals(18f, map.getMapStatus().zoom, 0f);
        // The last JS call must be the status-change event: after its first element come the view
        // tag, the event name and the payload holding the new region.
        Object[] last = host.react().getJSCalls().get(host.react().getJSCalls().size() - 1);
        assertEquals(TAG, last[1]);
        assertEquals("topMapStatusChanged", last[2]);
        ReadableMap region = ((ReadableMap) last[3]).getMap("region");
        assertEquals(30.0, region.getDouble("latitude"), 1e-9);
        assertEquals(121.0, region.getDouble("longitude"), 1e-9);
    }

    @Test
    public void regionWithoutLongitudeChangesNothing() {
        BaiduMap map = createMap(new WritableNativeMap());
        // Counting the events first means only events caused by the update are compared.
        int events = host.jsEvents("topMapStatusChanged").size();
        WritableMap props = new WritableNativeMap();
        WritableMap region = new WritableNativeMap();
        region.putDouble("latitude", 30.0);
        props.putMap("region", region);
        ui.updateView(TAG, "BaiduMap", props);

        // A region without a longitude is ignored: the latitude stays at 29.806651 rather than
        // 30.0, and no new status event is sent.
        assertEquals(29.806651, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(events, host.jsEvents("topMapStatusChanged").size());
    }

    @Test
    public void annotationsAddOneMarkerEach() {
        WritableMap props = new WritableNativeMap();
        WritableArray annotations = new WritableNativeArray();
        annotations.pushMap(point(29.80, 121.60));
        annotations.pushMap(point(29.81, 121.61));
        props.putArray("annotations", annotations);
        BaiduMap map = createMap(props);

        // Each annotation becomes one overlay, in order, with the icon_marka drawable; an update
        // replaces the whole set, so one annotation leaves one overlay.
        assertEquals(2, map.getOverlays().size());
        MarkerOptions second = (MarkerOptions) map.getOverlays().get(1);
        assertEquals(29.81, second.getPosition().latitude, 1e-9);
        assertEquals(R.drawable.icon_marka, second.getIcon().resourceId);

        WritableMap update = new WritableNativeMap();
        WritableArray one = new WritableNativeArray();
        one.pushMap(point(29.82, 121.62));
        update.putArray("annotations", one);
        ui.updateView(TAG, "BaiduMap", update);
        assertEquals(1, map.getOverlays().size());
    }

    @Test
    public void userLocationIsReportedCentredAndStopped() {
        WritableMap props = new WritableNativeMap();
        props.putBoolean("showsUserLocation", true);
        BaiduMap map = createMap(props);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.9);
        fix.setLongitude(121.5);
        fix.setAccuracy(12f);
        shadowOf(locationManager).simulateLocation(fix);
        AppHost.idle();

        List<ReadableMap> located = host.jsEvents("topUserLocationChanged");
        assertEquals(1, located.size());
        assertEquals(29.9, located.get(0).getDouble("latitude"), 1e-9);
        // The accuracy of 12 set above comes back as radius.
        assertEquals(12.0, located.get(0).getDouble("radius"), 1e-6);
        assertEquals(29.9, map.getLocationData().latitude, 1e-9);
        fix.setLatitude(29.91);
        // The second position gets an elapsed time five seconds in (5,000,000,000 ns), and the
        // map's location data must then move to 29.91.
        fix.setElapsedRealtimeNanos(5000000000L);
        shadowOf(locationManager).simulateLocation(fix);
        AppHost.idle();
        assertEquals(29.91, map.getLocationData().latitude, 1e-9);

        WritableMap centered = new WritableNativeMap();
        centered.putBoolean("centered", true);
        ui.updateView(TAG, "BaiduMap", centered);
        // With centered set, the map target takes the last reported longitude, 121.5.
        assertEquals(121.5, map.getMapStatus().target.longitude, 1e-9);

        WritableMap hide = new WritableNativeMap();
        hide.putBoolean("showsUserLocation", false);
        ui.updateView(TAG, "BaiduMap", hide);
        // Turning showsUserLocation off must remove every location listener, turning it on again
        // must register exactly one, and dropping the view must remove it again.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        ui.updateView(TAG, "BaiduMap", props);
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        ui.dropView(TAG, "BaiduMap");
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void eventsHaveTheirJsNames() {
        // React uses these constants to map each native event name to the JS prop that receives
        // it.
        Map constants = new BaiduMapManager(host.activity).getExportedCustomDirectEventTypeConstants();
        assertEquals("onRegionChange", ((Map) constants.get("topMapStatusChanged")).get("registrationName"));
        assertEquals("onUserLocationChanged", ((Map) constants.get("topUserLocationChanged")).get("registrationName"));
    }
}
