/*
 * Runs an Android background service that takes periodic location fixes from the Baidu
 * LocationClient. It stores every fix that falls inside a fixed latitude/longitude box through
 * DBManager, and posts a fix on the EventBus only when the device has moved or ten minutes have
 * passed. config() reads settings from a JSON string under "config" in the TSLocationManager
 * preferences, then (re)starts the client through startLocation(). Other components send requests
 * as Bundles with a "request" key, and the service answers with Bundles that carry the same "name"
 * but no "request" key. A battery receiver keeps the battery fields current and starts the client
 * if it is not running.
 */
package cn.bridabex.cm.modules.location;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import cn.bridabex.cm.modules.sqllite.DBManager;
import cn.bridabex.cm.util.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundLocationService extends Service {
    public final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String ACTION_LOCATION_ERROR = "action_location_error";
    public static final String ACTION_START = "action_start";
    public static final String ACTION_STOP = "action_stop";
    public final static String ACTION_ON_MOTION_CHANGE = "action_on_motion_change";
    public final static String ACTION_CHANGE_PACE = "action_change_pace";
    public final static String ACTION_GET_CURRENT_POSITION = "action_get_current_position";
    public final static String ACTION_BEGIN_BACKGROUND_TASK = "action_begin_background_task";
    public static final String ACTION_SYNC = "action_sync";
    public static final String ACTION_GET_LOCATIONS = "action_get_locations";
    public static final String ACTION_SET_CONFIG = "action_set_config";
    public static final String ACTION_CLEAR_DATABASE = "action_clear_database";
    public static final String SCANSPAN = "scanspan";
    public static final String IS_GPS = "isGps";
    public static final String IS_IGNORE_CACHE = "isIgnoreCache";
    public static final String IS_NEED_ADDRESS = "isNeedAddress";
    public static final String IS_NEED_POI = "isNeedLocationPoiList";
    public static final String IS_NEED_DESCRIBE = "isNeedLocationDescribe";
    public static final String LOCATION_MODE = "locationMode";
    public final static Integer LOCATION_ERROR_UNKNOWN = 0;
    public final static Integer LOCATION_ERROR_DENIED = 1;
    public final static Integer LOCATION_ERROR_NETWORK = 2;
    public final static Integer LOCATION_ERROR_MINIMUM_ACCURACY = 100;
    public final static Integer LOCATION_ERROR_TIMEOUT = 408;
    /**
     * Created once in startLocation and reused after that; onDestroy stops it.
     */
    private LocationClient mLocClient;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Set in onStartCommand and cleared in onDestroy, so isInstanceCreated reports whether a
     * started instance is alive.
     */
    private static BackgroundLocationService instance = null;
    /**
     * Latest start intent; its "command" extra tells the listener whether each fix belongs to a
     * one-shot position request.
     */
    private Intent intent = null;
    private DBManager dbManager = null;
    /**
     * Coordinates of the previous fix; starting at 0,0 means the first in-box fix always counts as
     * moved.
     */
    private double currentLat = 0;
    private double currentLng = 0;
    /**
     * Wall-clock millis of the last sendPosition call; starting at 0 means the first fix always
     * passes the ten-minute check.
     */
    private long currentTime = 0;
    /**
     * Battery charge as a percentage, computed from level and scale in the battery receiver.
     */
    private int currentPercent = 100;
    private int battery_level = 0;

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    public BackgroundLocationService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent _intent, int flags, int startId) {
        dbManager = DBManager.getInstance(this);
        intent = _intent;
        instance = this;

        // onStartCommand can run many times for one instance, and EventBus throws if a subscriber
        // registers twice, hence the isRegistered guard.
        EventBus eventBus = EventBus.getDefault();
        // 注册这个service来接收EventBus事件
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        /*********************
         * 注册一个接收电池信息更改的广播
         ***********************/
        registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Runs on every start; if no config string is stored, nothing is started here.
        this.config();
        if (intent != null && intent.hasExtra("command")) {
            String command = this.intent.getStringExtra("command");
            // One-shot requests return START_NOT_STICKY so the system does not recreate the
            // service after the listener calls stopSelf.
            if (ACTION_GET_CURRENT_POSITION.equals(command)) {
                return Service.START_NOT_STICKY;
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences("TSLocationManager", Context.MODE_PRIVATE);
        // With "enabled" missing or false the service is not sticky; START_STICKY asks the system
        // to recreate it after it is killed.
        boolean enabled = sharedPreferences.getBoolean("enabled", false);

        return enabled ? START_STICKY : START_NOT_STICKY;
    }


    /**
     * Applies the current option fields to the client, creating the client and registering the
     * listener only on the first call.
     */
    private void startLocation() {
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(myListener);
        }

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(isGps);
        option.setCoorType("bd09ll");
        // scanSpan is held in seconds and the client takes milliseconds, so the default 60 becomes
        // 60000.
        option.setScanSpan(scanSpan * 1000);
        option.setAddrType("all");
        option.setLocationMode(locationMode);
        option.setIsNeedAddress(isNeedAddress);
        option.setIsNeedLocationDescribe(isNeedLocationDescribe);
        option.setIsNeedLocationPoiList(isNeedLocationPoiList);
        option.setIgnoreKillProcess(true);
        mLocClient.setLocOption(option);
        // Stopping a running client first makes each call begin a fresh run with the options just
        // set.
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }
        mLocClient.start();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes and fixes outside the bounding box are dropped before they are stored or
            // posted.
            if (location == null) return;
            if (!locationIsInChina(location)) return;

            if (dbManager != null) {
                // The stored timestamp is the device time at receipt, kept separate from the fix's
                // own getTime value.
                long timeStamp = new Date().getTime();
                dbManager.insert(timeStamp, location.getTime(), location.getLatitude(), location.getLongitude(), location.getRadius(), location.getSpeed(), location.getDerect(), location.getAltitude(), location.getAddrStr(), location.getRadius(), battery_level, currentPercent);
            }

            // For a one-shot request, the first stored fix reapplies config and ends the service;
            // onDestroy then wipes the preferences.
            if (intent != null && intent.hasExtra("command")
                    && ACTION_GET_CURRENT_POSITION.equals(intent.getStringExtra("command"))) {
                getCurrentPosition();
                stopSelf();
            } else {
                // Example: the first fix at 39.9,116.4 is far from 0,0 and is posted; a later fix
                // 3 metres away within ten minutes is not. Because the coordinates below update on
                // every fix, slow drift under 5 metres per fix never counts as moving, and only
                // the time check posts it.
                if (locationIsChanged(location) || timeIsOvercritical(600000)) {
                    currentTime = new Date().getTime();
                    sendPosition(location);
                }
                currentLat = location.getLatitude();
                currentLng = location.getLongitude();
            }
        }
    }

    public final static int FORCE_RELOAD_LOCATION_CHANGE = 1;
    public final static int FORCE_RELOAD_MOTION_CHANGE = 2;
    public final static int FORCE_RELOAD_GEOLOCATION = 3;
    public static final int DEFAULT_LOCATION_TIMEOUT = 60;
    /**
     * Fix interval in seconds.
     */
    private int scanSpan = 60;  // 配置定位时间周期
    /**
     * Distance threshold compared with DistanceUtil.getDistance, in metres.
     */
    private int changeDistance = 5;
    private boolean isNeedAddress = true; // 是否需要地址信息
    private boolean isGps = true;       // 允许开启gps信息
    private boolean isNeedLocationDescribe = false; // 是否需要位置描述信息
    private boolean isNeedLocationPoiList = true;   // 是否需要poi信息
    private boolean isIgnoreCache = true;   // 是否无视缓存
    /**
     * Config code 0, 1 or 2 selects Hight_Accuracy, Battery_Saving or Device_Sensors.
     */
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Battery_Saving; // 定位模式

    /**
     * Handles only Bundles that carry "request", dispatching on "name" without regard to case. The
     * replies this service posts lack "request", so it ignores its own replies.
     */
    @Subscribe
    public void onEventMainThread(Bundle event) {
        if (event.containsKey("request")) {
            String name = event.getString("name");
            if (ACTION_START.equalsIgnoreCase(name)) {

            } else if (ACTION_GET_LOCATIONS.equalsIgnoreCase(name)) {
                this.onGetLocations();
            } else if (ACTION_SET_CONFIG.equalsIgnoreCase(name)) {
                this.setConfig();
            } else if (ACTION_GET_CURRENT_POSITION.equalsIgnoreCase(name)) {
                this.getCurrentPosition();
            } else if (ACTION_SYNC.equalsIgnoreCase(name)) {

            } else if (ACTION_CHANGE_PACE.equalsIgnoreCase(name)) {

            } else if (ACTION_ON_MOTION_CHANGE.equalsIgnoreCase(name)) {

            } else if (ACTION_LOCATION_ERROR.equalsIgnoreCase(name)) {

            } else if (ACTION_CLEAR_DATABASE.equalsIgnoreCase(name)) {
                this.clearDataBase();
            }
        }
    }

    /**
     * Empties the table, then posts a Bundle named ACTION_CLEAR_DATABASE as confirmation.
     */
    private void clearDataBase() {
        dbManager = DBManager.getInstance(this);
        dbManager.clearTable();

        Bundle event = new Bundle();
        event.putString("name", ACTION_CLEAR_DATABASE);
        EventBus.getDefault().post(event);
    }

    /**
     * Replies with every stored row, serialized as a JSON array string under "data".
     */
    private void onGetLocations() {
        dbManager = DBManager.getInstance(this);
        JSONArray geoLocations = dbManager.queryTotalLocations();

        Bundle event = new Bundle();
        event.putString("name", ACTION_GET_LOCATIONS);
        event.putString("data", geoLocations.toString());

        EventBus.getDefault().post(event);
    }

    /**
     * Does not return a fix: it reapplies config and restarts the client, and the fix arrives
     * later through the listener.
     */
    private void getCurrentPosition() {
        this.config();
    }

    /**
     * Wraps the fix with a fresh random uuid and the battery values; battery_level is stored as a
     * float.
     */
    private void sendPosition(BDLocation location) {
        ExtendLocation exLocation = new ExtendLocation();

        Bundle bundle = new Bundle();
        bundle.putString("uuid", UUID.randomUUID() + "");
        bundle.putFloat("battery_level", battery_level);
        bundle.putInt("percent", currentPercent);
        exLocation.setBundle(bundle);
        exLocation.setLocation(location);

        EventBus.getDefault().post(exLocation);
    }

    private void config() {
        String config = getSharedPreferences("TSLocationManager", Context.MODE_PRIVATE).getString("config", "");
        // An empty or missing string changes nothing and does not call startLocation.
        if (!StringUtils.isEmpty(config)) {
            try {
                // Only keys present are applied, so absent keys keep their current values. A bad
                // value throws at that key, but the keys before it stay applied and the client is
                // still restarted below.
                JSONObject jo = new JSONObject(config);
                if (jo.has(SCANSPAN)) {
                    scanSpan = jo.getInt(SCANSPAN);
                }
                if (jo.has(IS_GPS)) {
                    isGps = jo.getBoolean(IS_GPS);
                }
                if (jo.has(IS_IGNORE_CACHE)) {
                    isIgnoreCache = jo.getBoolean(IS_IGNORE_CACHE);
                }
                if (jo.has(IS_NEED_ADDRESS)) {
                    isNeedAddress = jo.getBoolean(IS_NEED_ADDRESS);
                }
                if (jo.has(IS_NEED_POI)) {
                    isNeedLocationPoiList = jo.getBoolean(IS_NEED_POI);
                }
                if (jo.has(IS_NEED_DESCRIBE)) {
                    isNeedLocationDescribe = jo.getBoolean(IS_NEED_DESCRIBE);
                }
                if (jo.has(LOCATION_MODE)) {
                    int mode = jo.getInt(LOCATION_MODE);
                    // Any other mode number leaves locationMode unchanged.
                    switch (mode) {
                        case 0:
                            locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
                            break;
                        case 1:
                            locationMode = LocationClientOption.LocationMode.Battery_Saving;
                            break;
                        case 2:
                            locationMode = LocationClientOption.LocationMode.Device_Sensors;
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.startLocation();
        }
    }

    /**
     * Reapplies the stored config, then posts a Bundle named ACTION_SET_CONFIG as acknowledgement.
     */
    private void setConfig() {
        this.config();
        Bundle event = new Bundle();
        event.putString("name", ACTION_SET_CONFIG);
        EventBus.getDefault().post(event);
    }

    private boolean locationIsChanged(BDLocation geoLocation) {
        LatLng lastpt = new LatLng(currentLat, currentLng);
        LatLng currentpt = new LatLng(geoLocation.getLatitude(), geoLocation.getLongitude());
        return DistanceUtil.getDistance(lastpt, currentpt) > changeDistance;
    }

    // 如果距上次发送的时间超过给定时长就返回true
    private boolean timeIsOvercritical(long time) {
        // The listener passes 600000 ms, which is ten minutes.
        return (new Date().getTime() - currentTime) > time;
    }

    /**
     * Open bounds on both axes: a fix at 39.9,116.4 passes, and one with latitude exactly 53.33 is
     * rejected.
     */
    private boolean locationIsInChina(BDLocation geoLocation) {
        double lat = geoLocation.getLatitude();
        double lng = geoLocation.getLongitude();
        return lat > 3.51 && lat < 53.33 && lng > 73.33 && lng < 135.05;
    }

    /**
     * Builds an object with uuid, coords (position, accuracy, speed, heading, altitude), timestamp
     * and battery, and returns null if any put throws.
     */
    public JSONObject locationToJson(BDLocation geoLocation) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

        JSONObject jo;
        try {
            jo = new JSONObject();
            JSONObject coordJo = new JSONObject();
            JSONObject batteryJo = new JSONObject();

            coordJo.put("latitude", geoLocation.getLatitude());
            coordJo.put("longitude", geoLocation.getLongitude());
            coordJo.put("accuracy", geoLocation.getRadius());
            coordJo.put("speed", geoLocation.getSpeed());
            coordJo.put("heading", geoLocation.getDerect());
            coordJo.put("altitude", geoLocation.getAltitude());

            batteryJo.put("battery_level", battery_level);
            batteryJo.put("percent", currentPercent);

            jo.put("uuid", UUID.randomUUID());
            jo.put("coords", coordJo);
            jo.put("timestamp", geoLocation.getTime());
            jo.put("battery", batteryJo);
        } catch (JSONException e) {
            jo = null;
        }
        return jo;
    }

    /**
     * Updates battery_level and currentPercent from each battery broadcast, and starts the client
     * if it is absent or stopped.
     */
    private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
                // current state at once; this starts the client with the field values even when
                // config() found no settings.
                if (mLocClient == null || !mLocClient.isStarted()) {
                    startLocation();
                }
                battery_level = intent.getExtras().getInt("level");
                int scale = intent.getExtras().getInt("scale");
                // Example: level 45 on scale 50 gives 45 * 100 / 50 = 90 percent.
                currentPercent = battery_level * 100 / scale;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The receiver and EventBus are detached first, so no callback can restart the client
        // after it is stopped.
        unregisterReceiver(mBatteryInfoReceiver);
        EventBus.getDefault().unregister(this);
        if (mLocClient != null) {
            mLocClient.stop();
        }
        instance = null;
        if (dbManager != null) {
            dbManager.close();
        }

        // Clears every key in TSLocationManager, including "enabled" and "config". The next start
        // therefore reads "enabled" as false and finds no config string until both are written
        // again.
        SharedPreferences settings = getSharedPreferences("TSLocationManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
        super.onDestroy();
    }
}
