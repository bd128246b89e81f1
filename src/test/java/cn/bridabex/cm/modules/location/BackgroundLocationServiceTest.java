/*
 * Runs BackgroundLocationService under Robolectric and talks to it over the default EventBus as
 * the JS module would. Positions arrive as ExtendLocation events, requests go out as Bundles
 * flagged with request, and answers return as Bundles without that flag. start saves a config JSON
 * in the TSLocationManager preferences, registers the listener, starts the service with an
 * optional command and sends a sticky battery broadcast at level 50 of 100. Each simulated
 * position comes 31 seconds after the last in elapsed time.
 */
package cn.bridabex.cm.modules.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import cn.bridabex.cm.AppHost;
import cn.bridabex.cm.modules.sqllite.DBManager;

import com.baidu.mapapi.SDKInitializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundLocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locations =
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    private final JsModule js = new JsModule();
    private ServiceController<BackgroundLocationService> service;
    /**
     * Elapsed time in milliseconds of the last simulated reading, advanced by each reading.
     */
    private long elapsed = 0;

    /** What the JS-facing module, which is not in this project, does: it hears the service's answers. */
    public static class JsModule {
        public final List<ExtendLocation> positions = new ArrayList<>();
        public final List<Bundle> answers = new ArrayList<>();

        @Subscribe
        public void onPosition(ExtendLocation location) {
            positions.add(location);
        }

        @Subscribe
        public void onAnswer(Bundle answer) {
            // Requests and answers share the Bundle type on the bus, so this listener also hears
            // its own requests and drops them by the request key.
            if (!answer.containsKey("request")) {
                answers.add(answer);
            }
        }
    }

    private void start(String command, String config) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "宁波市鄞州区中山路1号");
        // Every geocoder lookup answers with one fixed address, so address lookups succeed.
        shadowOf(SDKInitializer.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
        app.getSharedPreferences("TSLocationManager", Context.MODE_PRIVATE).edit().putString("config", config).commit();
        EventBus.getDefault().register(js);
        Intent intent = new Intent(app, BackgroundLocationService.class);
        if (command != null) {
            intent.putExtra("command", command);
        }
        service = Robolectric.buildService(BackgroundLocationService.class, intent).create().startCommand(0, 1);
        // The battery broadcast is sent after the service has started; level 50 of scale 100 is
        // read back below as percent 50.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        idle();
    }

    private void start() {
        start(null, "{\"scanspan\": 30, \"locationMode\": 0, \"isNeedAddress\": true}");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(js);
        // The getCurrentPosition test destroys the service itself and it is then no longer
        // registered, so it is not destroyed a second time.
        if (EventBus.getDefault().isRegistered(service.get())) {
            service.destroy();
        }
        AppHost.deleteStore(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20f);
        // Readings come 31 seconds apart, just over the 30-second scanspan of the default config.
        elapsed += 31000;
        location.setElapsedRealtimeNanos(elapsed * 1000000);
        locations.simulateLocation(location);
        idle();
    }

    private void request(String name) {
        Bundle request = new Bundle();
        request.putBoolean("request", true);
        request.putString("name", name);
        EventBus.getDefault().post(request);
    }

    private JSONArray storedFixes() throws Exception {
        request(BackgroundLocationService.ACTION_GET_LOCATIONS);
        // With the default thread mode the answer is delivered during post, so it can be read
        // right away.
        Bundle answer = js.answers.get(js.answers.size() - 1);
        assertEquals(BackgroundLocationService.ACTION_GET_LOCATIONS, answer.getString("name"));
        return new JSONArray(answer.getString("data"));
    }

    @Test
    public void fixesAreStoredAndPostedWhenMoved() throws Exception {
        start();
        fix(29.8066, 121.6069);
        assertEquals(1, js.positions.size());
        assertEquals(29.8066, js.positions.get(0).getLocation().getLatitude(), 1e-9);
        // The posted position carries the battery bundle, with percent 50 taken from level 50 of
        // scale 100.
        assertEquals(50, js.positions.get(0).getBundle().getInt("percent"));

        fix(29.80661, 121.6069);
        // A move of 0.00001 degrees of latitude, about a metre, is stored but not posted, while a
        // move of 0.001, about 110 metres, is posted; all three readings are stored.
        assertEquals(1, js.positions.size());
        fix(29.8076, 121.6069);
        assertEquals(2, js.positions.size());

        JSONArray stored = storedFixes();
        assertEquals(3, stored.length());
        assertEquals(29.8066, stored.getJSONObject(0).getJSONObject("coords").getDouble("latitude"), 1e-9);
        assertEquals(20.0, stored.getJSONObject(0).getJSONObject("coords").getDouble("accuracy"), 1e-6);
        assertEquals(50, stored.getJSONObject(0).getJSONObject("battery").getInt("battery_level"));
        assertEquals(50, stored.getJSONObject(0).getJSONObject("battery").getInt("percent"));
        // The stored timestamp is the string form of the posted location's time.
        assertEquals(js.positions.get(0).getLocation().getTime(), stored.getJSONObject(0).getString("timestamp"));
        // Reading the store must close every cursor it opens.
        assertEquals(0, AppHost.openCursors());
    }

    @Test
    public void fixesOutsideChinaAreIgnored() throws Exception {
        start();
        fix(48.85, 2.35);
        // A position outside China is neither posted nor stored.
        assertTrue(js.positions.isEmpty());
        assertEquals(0, storedFixes().length());
    }

    @Test
    public void aFixInThePlaceIsPostedAfterTenMinutes() throws Exception {
        start();
        fix(29.8066, 121.6069);
        // the service times its posts by the wall clock (new Date()): set its last post eleven minutes back
        Field lastPost = BackgroundLocationService.class.getDeclaredField("currentTime");
        lastPost.setAccessible(true);
        lastPost.setLong(service.get(), new Date().getTime() - 11 * 60 * 1000);
        fix(29.8066, 121.6069);
        // The same spot is posted again once more than ten minutes have passed since the last
        // post.
        assertEquals(2, js.positions.size());
    }

    @Test
    public void requestsClearTheStoreAndSetTheConfig() throws Exception {
        start();
        fix(29.8066, 121.6069);
        request(BackgroundLocationService.ACTION_CLEAR_DATABASE);
        // Each request is answered with a Bundle whose name echoes the request.
        assertEquals(BackgroundLocationService.ACTION_CLEAR_DATABASE, js.answers.get(0).getString("name"));
        assertEquals(0, storedFixes().length());

        app.getSharedPreferences("TSLocationManager", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"scanspan\": 60, \"locationMode\": 1}").commit();
        request(BackgroundLocationService.ACTION_SET_CONFIG);
        assertEquals(BackgroundLocationService.ACTION_SET_CONFIG, js.answers.get(js.answers.size() - 1).getString("name"));
        // The new config, mode 1 with scanspan 60, must leave no GPS listener and request network
        // updates every 60000 ms, so scanspan counts seconds.
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(60000, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void getCurrentPositionStoresOneFixThenTearsDown() throws Exception {
        // This command, with isNeedAddress off, asks for one position, after which the service
        // stops itself.
        start(BackgroundLocationService.ACTION_GET_CURRENT_POSITION, "{\"scanspan\": 30, \"locationMode\": 2, \"isNeedAddress\": false}");
        fix(29.8066, 121.6069);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        assertFalse(BackgroundLocationService.isInstanceCreated());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertFalse(EventBus.getDefault().isRegistered(service.get()));
        // After teardown the location listeners, the bus registration and the saved config are all
        // gone, no position was posted, and exactly one location was stored.
        assertTrue(app.getSharedPreferences("TSLocationManager", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(js.positions.isEmpty());
        assertEquals(1, DBManager.getInstance(app).queryTotalLocations().length());
    }
}
