/*
 * Samples network traffic on the main looper. onCreate posts the sampler at once, and each run
 * reposts itself SAMPLE_PERIOD later until onDestroy removes it. When DBManager says a new row is
 * due, a sample stores the time, the network type and the device's total received and sent byte
 * counts. It then posts a fresh TrafficReport on the default EventBus, whether or not a row was
 * written. Bound clients reach the same instance through MyBinder and can call getReport directly.
 */
package cn.bridabex.cm.modules.traffic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.bridabex.cm.AppContext;
import cn.bridabex.cm.modules.sqllite.DBManager;
import cn.bridabex.cm.modules.sqllite.DbConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * 流量统计服务: 每分钟记录一次网络类型和收发字节数, 并发出流量报告
 */
public class TrafficService extends Service {

	// 略多于一分钟: DBManager.isTimeToUpdate 要求与上一条记录相隔一分钟以上
	private static final long SAMPLE_PERIOD = 61 * 1000;
	private final MyBinder binder = new MyBinder();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable sampler = new Runnable() {
		@Override
		public void run() {
			sample();
			// Reposting only after the sample keeps a single pending run, so removeCallbacks in
			// onDestroy ends the whole chain.
			handler.postDelayed(this, SAMPLE_PERIOD);
		}
	};

	public class MyBinder extends Binder {
		public TrafficService getService() {
			return TrafficService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler.post(sampler);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(sampler);
		super.onDestroy();
	}

	private void sample() {
		DBManager dbManager = DBManager.getInstance(this);
		if (dbManager.isTimeToUpdate()) {
			dbManager.insertStart(System.currentTimeMillis(), getNetworkType(),
					TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes());
		}
		EventBus.getDefault().post(getReport());
	}

	/**
	 * 当前的流量报告
	 */
	public TrafficReport getReport() {
		TrafficReport report = new TrafficReport();
		report.phonesn = AppContext.getIMEI();
		report.time = System.currentTimeMillis();
		// The list holds DBManager's totals up to the same time that is stamped on the report.
		report.list = DBManager.getInstance(this).queryTotal(report.time);
		return report;
	}

	private String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, is recorded as no network; any
		// connected type other than Wi-Fi counts as mobile.
		if (info == null || !info.isConnected()) {
			return DbConstants.NETWORK_TYPE_NO;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI
				? DbConstants.NETWORK_TYPE_WIFI : DbConstants.NETWORK_TYPE_MOBILE;
	}
}
