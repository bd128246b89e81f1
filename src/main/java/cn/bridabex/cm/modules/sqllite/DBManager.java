/*
 * Stores location samples and network-traffic samples in two SQLite tables through one shared
 * instance, and reads them back as JSON for locations and as TrafficItem lists for traffic.
 * getInstance opens the helper on first use and keeps a writable and a readable handle. Writes go
 * through the writable handle and queries through the readable one. close releases both handles
 * and the helper and clears the shared instance, so the next getInstance opens them again. Traffic
 * rows are keyed on start time: queryTotal and deleteTableDataByTime use the same strict "earlier
 * than" bound.
 */
package cn.bridabex.cm.modules.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridabex.cm.modules.traffic.TrafficItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBManager {

	private SQLiteDatabase rDb;
	private SQLiteDatabase wDb;	
	private MySQLiteOpenHelper dbHelper;
	/**
	 * Shared instance; null before the first getInstance and again after close.
	 */
	private static DBManager dbManager = null;
	
	private DBManager(Context context) {
		super();
		dbHelper = new MySQLiteOpenHelper(new MyContextWrapper(context));
		wDb = dbHelper.getWritableDatabase();
		rDb = dbHelper.getReadableDatabase();
	}
	
	/**
	 * The context passed on later calls is ignored while an instance exists.
	 */
	public static synchronized DBManager getInstance(Context context){
		if(dbManager == null)
			dbManager = new DBManager(context);
		return dbManager;
	}
	
	public void close() {
		wDb.close();
		rDb.close();
		dbHelper.close();
		// Clearing the instance makes the next getInstance build a new helper, because the closed
		// handles cannot be reused.
		dbManager = null;
	}
	
	public boolean isTimeToUpdate()
	{
		long time = System.currentTimeMillis();
		// Newest traffic row only: start time in descending order, limited to one row.
		Cursor c = rDb.query(DbConstants.TABLE_NAME_TRAFFIC, null, null, null, null, null, DbConstants.COLUMN_START_TIME+" desc" , "1");
		if (!c.moveToFirst()) {			
			// 如果数据为空，返回true
			c.close();
			return true;
		}
		
		long preTime = c.getLong(c.getColumnIndexOrThrow(DbConstants.COLUMN_START_TIME));
		c.close();
		// Returns true only when more than 60 000 ms have passed since the newest start. For
		// example, now 1 000 000 and last 930 000 gives 70 000, so true; a gap of exactly 60 000
		// gives false.
		return (time - preTime) > 60*1000;
	}
	
	public void insert(long time, String time_format ,double lat, double lng, double accuracy, double speed, double head, double altitude , String address, float error, int battery, int percent) {
		ContentValues value = new ContentValues();
		value.put(DbConstants.COLUMN_W_TIME, time);
		value.put(DbConstants.COLUMN_W_TIME_FORMAT, time_format);
		value.put(DbConstants.COLUMN_W_LAT, lat);
		value.put(DbConstants.COLUMN_W_LNG, lng);
		value.put(DbConstants.COLUMN_W_ACCURACY, accuracy);
		value.put(DbConstants.COLUMN_W_SPEED, speed);
		value.put(DbConstants.COLUMN_W_HEADING, head);
		value.put(DbConstants.COLUMN_W_ALTITUDE, altitude);
		// A null address is stored as an empty string.
		value.put(DbConstants.COLUMN_W_ADDRESS, address == null ? "" : address);
		value.put(DbConstants.COLUMN_W_ERROR, error);
		value.put(DbConstants.COLUMN_W_BATTERY, battery);
		value.put(DbConstants.COLUMN_W_PERCENT, percent);
		wDb.insert(DbConstants.TABLE_NAME_LOCATION, null, value);
	}
	
	public void insertStart(long startTime, String networkType, long rx, long tx) {
		ContentValues value = new ContentValues();
		value.put(DbConstants.COLUMN_START_TIME, startTime);
		value.put(DbConstants.COLUMN_NETWORK_TYPE, networkType);
		value.put(DbConstants.COLUMN_RX, rx);
		value.put(DbConstants.COLUMN_TX, tx);
		wDb.insert(DbConstants.TABLE_NAME_TRAFFIC, null, value);
	}
	
	/**
	 * Builds one JSON object per location row, in the table's default order, with the fields
	 * "timestamp", "uuid", "coords" and "battery".
	 */
	public JSONArray queryTotalLocations() {
		JSONArray jsonArray = new JSONArray();
		Cursor c = rDb.query(DbConstants.TABLE_NAME_LOCATION, null, null, null, null, null,null);
		while(c.moveToNext()) {
			JSONObject jsonObject = new JSONObject();
			JSONObject locationObject = new JSONObject();
			JSONObject batteryObject = new JSONObject();
			
			try {
				jsonObject.put("timestamp", c.getString(c.getColumnIndex(DbConstants.COLUMN_W_TIME_FORMAT)));
				// A fresh random UUID is made on every call, so the same row gets a different uuid
				// each time it is queried.
				jsonObject.put("uuid", UUID.randomUUID());
				
				locationObject.put("latitude", c.getDouble(c.getColumnIndex(DbConstants.COLUMN_W_LAT)));
				locationObject.put("longitude", c.getDouble(c.getColumnIndex(DbConstants.COLUMN_W_LNG)));
				locationObject.put("accuracy", c.getDouble(c.getColumnIndex(DbConstants.COLUMN_W_ACCURACY)));
				locationObject.put("speed", c.getDouble(c.getColumnIndex(DbConstants.COLUMN_W_SPEED)));
				locationObject.put("heading", c.getDouble(c.getColumnIndex(DbConstants.COLUMN_W_HEADING)));
				locationObject.put("altitude", c.getDouble(c.getColumnIndex(DbConstants.COLUMN_W_ALTITUDE)));
				jsonObject.put("coords", locationObject);
				
				// The battery and percent columns are written as ints by insert but read here as
				// doubles, so 80 becomes 80.0 in the JSON.
				batteryObject.put("battery_level", c.getDouble(c.getColumnIndex(DbConstants.COLUMN_W_BATTERY)));
				batteryObject.put("percent", c.getDouble(c.getColumnIndex(DbConstants.COLUMN_W_PERCENT)));
				jsonObject.put("battery", batteryObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}		
		c.close();
		return jsonArray;
	}
	
	/**
	 * Returns traffic rows whose start time is strictly before time, oldest first.
	 */
	public List<TrafficItem> queryTotal(long time) {
		
		List<TrafficItem> list = new ArrayList<TrafficItem>();
		Cursor c = rDb.query(DbConstants.TABLE_NAME_TRAFFIC, null, DbConstants.COLUMN_START_TIME+" <" + time, null, null, null, DbConstants.COLUMN_START_TIME+" asc");
		while(c.moveToNext()) {
			TrafficItem item = new TrafficItem();
			// Columns are read by position (1, 3, 4, 5), so this depends on the traffic table's
			// column order.
			String networkType = c.getString(3);
			item.dt = c.getLong(1);
			item.r = c.getLong(4);
			item.t = c.getLong(5);
			
			// If no network-type constant matches, type keeps its default of 0.
			if(networkType.equals(DbConstants.NETWORK_TYPE_NO))
				item.type = 0;
			if(networkType.equals(DbConstants.NETWORK_TYPE_MOBILE))
				item.type = 1;
			if(networkType.equals(DbConstants.NETWORK_TYPE_WIFI))
				item.type = 2;
			
			list.add(item);
		}
		c.close();
		
		return list;
	}
	
	public void clearTable() {
		wDb.delete(DbConstants.TABLE_NAME_LOCATION, null, null);
	}
	
	public void clearTrafficTable() {
		wDb.delete(DbConstants.TABLE_NAME_TRAFFIC, null, null);
	}
	
	public void deleteTableDataByTime(long time)
	{
		// Uses the same strict "< time" bound as queryTotal, so rows returned by queryTotal(time)
		// are the ones removed here, unless rows were inserted in between.
		wDb.delete(DbConstants.TABLE_NAME_TRAFFIC, DbConstants.COLUMN_START_TIME+" <" + time, null);

	}
}
