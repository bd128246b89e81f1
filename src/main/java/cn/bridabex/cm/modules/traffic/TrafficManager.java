/*
 * A React Native module named "trafficManager" that binds to TrafficService when it is built and
 * passes that service's traffic reports to JavaScript. Reports reach JavaScript in two ways:
 * getTraffics pulls the current report through a callback, and TrafficReport objects posted on
 * EventBus are pushed as "send_traffic_action" device events. clearDataBase removes traffic rows
 * older than a given time and saves r and t counters in "TrafficManager" SharedPreferences.
 * onCatalystInstanceDestroy unregisters from EventBus and unbinds the service. Long values cross
 * the bridge as decimal strings in both directions.
 */
package cn.bridabex.cm.modules.traffic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import cn.bridabex.cm.modules.sqllite.DBManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 流量管理
 *
 */
public class TrafficManager extends ReactContextBaseJavaModule {

	/**
	 * Preference keys under which clearDataBase stores the r and t values it receives.
	 */
	public static final String DB_KEY_TRAFFIC_R = "traffic_r";
	public static final String DB_KEY_TRAFFIC_T = "traffic_t";
	private Activity activity = null;
	private ReactApplicationContext reactContext = null;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected.
	 */
	private TrafficService trafficService;
	private static final String SEND_TRAFFIC_ACTION = "send_traffic_action";

	public TrafficManager(
			ReactApplicationContext reactContext,Activity activity) {
		super(reactContext);
		this.activity = activity;
		this.reactContext = reactContext;
		EventBus eventBus  = EventBus.getDefault();
		// The isRegistered check stops a second registration of this instance.
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
		// Binding finishes asynchronously, so trafficService is still null right after
		// construction.
		initTraffic();
	}

	@Override
	public String getName() {
		return "trafficManager";
	}

	/**
	 * 给react通信
	 * @param callback
	 */
	@ReactMethod
	public void getTraffics(Callback callback) {
		// Before the service connects, the callback is not invoked at all.
		if (trafficService != null) {
			callback.invoke(reportToMap(trafficService.getReport()));
		}
	}

	/**
	 * 删除相应数据
	 * @param readableMap
	 */
	@ReactMethod
	public void clearDataBase(ReadableMap readableMap, Callback successCallback, Callback errorCallback) {
		String timeStr = readableMap.getString("time");

		// "time", "r" and "t" arrive as decimal strings, as reportToMap sends them. Long.valueOf
		// throws on a missing or non-numeric value.
		long time = Long.valueOf(timeStr);
		String rStr = readableMap.getString("r");
		long r = Long.valueOf(rStr);
		String tStr = readableMap.getString("t");
		long t = Long.valueOf(tStr);

		DBManager.getInstance(activity).deleteTableDataByTime(time);

		SharedPreferences settings = activity.getSharedPreferences(
				"TrafficManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(DB_KEY_TRAFFIC_R, r);
		editor.putLong(DB_KEY_TRAFFIC_T, t);
		// commit writes the preferences synchronously before success is reported.
		editor.commit();

		if (successCallback != null) {
			successCallback.invoke();
		}
	}

	/**
	 * 接收流量报告并发送给react
	 */
	@Subscribe
	public void onEventMainThread(TrafficReport report) {
		sendEvent(SEND_TRAFFIC_ACTION, reportToMap(report));
	}

	private void sendEvent(String eventName, WritableMap params) {
		reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
		.emit(eventName, params);
	}

	/**
	 * 开启流量管理服务
	 */
	private void initTraffic() {
		Intent intent = new Intent(activity, TrafficService.class);
		activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}


	/**
	 * Item {type 1, dt 60000, r 2048, t 512} becomes {"type":1,"dt":"60000","r":"2048","t":"512"}.
	 */
	private WritableMap reportToMap(TrafficReport report) {
		WritableMap writableMap = Arguments.createMap();
		writableMap.putString("phoneSn", report.phonesn);
		writableMap.putString("time", report.time + "");
		WritableArray writableArray = Arguments.createArray();
		for (TrafficItem item: report.list) {
			WritableMap itemMap = Arguments.createMap();
			itemMap.putInt("type", item.type);
			itemMap.putString("dt", item.dt + "");
			itemMap.putString("r", item.r + "");
			itemMap.putString("t", item.t + "");
			writableArray.pushMap(itemMap);
		}
		writableMap.putArray("traffics", writableArray);
		return writableMap;
	}

	@Override
	public void onCatalystInstanceDestroy() {
		EventBus eventBus  = EventBus.getDefault();
		if (eventBus.isRegistered(this)) {
			eventBus.unregister(this);
		}
		// Must pass the same mConnection object that initTraffic bound with.
		activity.unbindService(mConnection);
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			trafficService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast expects the bound service to return a TrafficService.MyBinder.
			TrafficService.MyBinder binder = (TrafficService.MyBinder)service;
			trafficService = binder.getService();
		}
	};
}
