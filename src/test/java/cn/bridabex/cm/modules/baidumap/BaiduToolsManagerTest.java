/*
 * Tests the BaiduToolsManager native module in two areas. The first is reverse-geocoded POI
 * search, answered through callbacks. The second is location tracking, whose readings reach JS as
 * didUpdateBMKUserLocation events. Addresses are supplied through the shadow of the geocoder that
 * SDKInitializer returns, and device positions through the LocationManager shadow. Idling the main
 * looper delivers queued work, and the shared callback keeps only the last map it was given, in
 * answer.
 */
package cn.bridabex.cm.modules.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import cn.bridabex.cm.AppHost;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class BaiduToolsManagerTest {
    private final AppHost host = new AppHost();
    private final BaiduToolsManager tools = host.react().getNativeModule(BaiduToolsManager.class);
    private final ShadowLocationManager locations =
            shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
    private ReadableMap answer;
    private final Callback callback = args -> answer = (ReadableMap) args[0];

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Builds an address in one city, district and street, varying only the feature name, house
     * number and latitude; its first address line joins city, district, street and number.
     */
    private static Address address(String name, String number, double latitude) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setLocality("宁波市");
        address.setSubLocality("鄞州区");
        address.setThoroughfare("中山路");
        address.setSubThoroughfare(number);
        address.setAddressLine(0, "宁波市鄞州区中山路" + number);
        address.setLatitude(latitude);
        address.setLongitude(121.6069);
        return address;
    }

    private void knownAddresses(List<Address> addresses) {
        shadowOf(SDKInitializer.getGeocoder(host.app)).setFromLocation(addresses);
    }

    @Test
    public void poiSearchAnswersTheAddressThenThePois() {
        knownAddresses(Arrays.asList(address("天一广场", "1号", 29.8066), address("鼓楼", "9号", 29.8070)));
        ReadableMap[] second = {null};
        // Both searches start before the looper is idled, so the check on the second callback
        // shows that each callback gets the result for its own coordinates.
        tools.PoiSearchWithLatitute(29.8066, 121.6069, callback);
        tools.PoiSearchWithLatitute(29.8070, 121.6069, args -> second[0] = (ReadableMap) args[0]);
        AppHost.idle();

        assertEquals(29.8070, second[0].getArray("results").getMap(0).getDouble("latitude"), 1e-9);
        assertTrue(answer.getBoolean("success"));
        ReadableArray results = answer.getArray("results");
        // Three results come back. The first holds the address found at the searched point,
        // without its city. The last is the second known address, named by its feature name.
        assertEquals(3, results.size());
        assertEquals("鄞州区中山路1号", results.getMap(0).getString("address"));
        assertEquals(29.8066, results.getMap(0).getDouble("latitude"), 1e-9);
        assertEquals("鼓楼", results.getMap(2).getString("name"));
        assertEquals("鄞州区中山路9号", results.getMap(2).getString("address"));
        assertEquals(29.8070, results.getMap(2).getDouble("latitude"), 1e-9);
    }

    @Test
    public void poiSearchFailsWhereNothingIsKnownAndSkipsANullLatitude() {
        knownAddresses(Collections.<Address>emptyList());
        tools.PoiSearchWithLatitute(48.85, 2.35, callback);
        AppHost.idle();
        assertFalse(answer.getBoolean("success"));

        answer = null;
        // A null latitude makes the call return without calling back, so the answer stays null.
        tools.PoiSearchWithLatitute(null, 2.35, callback);
        assertNull(answer);
    }

    private void fix(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(121.6);
        location.setAccuracy(30f);
        location.setTime(time);
        // Elapsed time is set in nanoseconds from the same millisecond value, so readings 4000 ms
        // apart also differ in elapsed time.
        location.setElapsedRealtimeNanos(time * 1000000);
        locations.simulateLocation(location);
        AppHost.idle();
    }

    @Test
    public void locatingSendsEachFixUntilStopped() {
        tools.startLocationWithLocationAccuracy(1, true, true);
        fix(LocationManager.NETWORK_PROVIDER, 29.80, 1000);
        fix(LocationManager.NETWORK_PROVIDER, 29.81, 5000);

        List<ReadableMap> events = host.jsEvents("didUpdateBMKUserLocation");
        assertEquals(2, events.size());
        assertEquals(29.81, events.get(1).getDouble("latitude"), 1e-9);
        // The accuracy of 30 set on each reading comes back as radius.
        assertEquals(30.0, events.get(1).getDouble("radius"), 1e-6);

        tools.stopUserLocationService();
        // After stopping, a further reading must add no event, so the count stays at two.
        fix(LocationManager.NETWORK_PROVIDER, 29.82, 9000);
        assertEquals(2, host.jsEvents("didUpdateBMKUserLocation").size());
    }

    @Test
    public void accuracyPicksTheLocationMode() {
        tools.startLocationWithLocationAccuracy(0, true, true);
        // Accuracy 0 listens to both GPS and network, 1 to network only, and 2 to GPS only.
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        tools.stopUserLocationService();

        tools.startLocationWithLocationAccuracy(1, true, true);
        assertEquals(0, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        tools.stopUserLocationService();

        tools.startLocationWithLocationAccuracy(2, true, true);
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(0, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }
}
