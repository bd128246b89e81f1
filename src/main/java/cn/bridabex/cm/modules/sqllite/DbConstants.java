/*
 * Collects the SQLite database name and version, the table and column names for a location table
 * and a traffic table, and the text labels for network types. A static initializer builds the
 * CREATE and DROP statements for both tables into shared StringBuffers once, when the class loads.
 * The external storage root path is also read once at class load and kept in a constant.
 */
package cn.bridabex.cm.modules.sqllite;

import android.os.Environment;

public class DbConstants {
	/* 数据库信息 */
	public static final String DB_NAME= "ieg.db";
	public static final int DB_VERSION = 1;
	
	/* 流量记录表 */
	public static final String TABLE_NAME_TRAFFIC = "traffic_table";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_START_TIME = "start_time";
	public static final String COLUMN_END_TIME = "end_time";
	public static final String COLUMN_NETWORK_TYPE = "network_type";
	public static final String COLUMN_RX = "rx";
	public static final String COLUMN_TX = "tx";
	/**
	 * Only the reference is final: the statement text is appended in the static block below, and
	 * any later append anywhere would change the SQL for every reader.
	 */
	public static final StringBuffer CREATE_TRAFFIC_TABLE_SQL = new StringBuffer();
	public static final StringBuffer DELETE_TRAFFIC_TABLE_SQL = new StringBuffer();
	
	/**
	 * Text labels for the network_type column, which the table declares as text not null.
	 */
	public static final String NETWORK_TYPE_NO = "无网络";
	public static final String NETWORK_TYPE_MOBILE = "移动网络";
	public static final String NETWORK_TYPE_WIFI = "WIFI";
	
	/* 位置记录表 */
	public static final String TABLE_NAME_LOCATION = "location_table";
	public static final String COLUMN_W_TIME = "w_time";
	public static final String COLUMN_W_TIME_FORMAT = "w_time_format";
	public static final String COLUMN_W_LAT = "w_lat";
	public static final String COLUMN_W_LNG = "w_lng";
	public static final String COLUMN_W_ACCURACY = "w_accuracy";
	public static final String COLUMN_W_SPEED = "w_speed";
	public static final String COLUMN_W_HEADING = "w_heading";
	public static final String COLUMN_W_ALTITUDE = "w_altitude";
	public static final String COLUMN_W_ADDRESS = "w_address";
	public static final String COLUMN_W_ERROR = "w_error";
	public static final String COLUMN_W_BATTERY = "w_battery";
	public static final String COLUMN_W_PERCENT = "w_percent";
	public static final StringBuffer CREATE_LOCATION_TABLE_SQL = new StringBuffer();
	public static final StringBuffer DELETE_LOCATION_TABLE_SQL = new StringBuffer();
	
	/* 生成sql语句 */
	static{
		// The static block runs once at class load, so each statement is complete before any
		// caller can read it.
		CREATE_LOCATION_TABLE_SQL.append("create table if not exists ").append(TABLE_NAME_LOCATION)
			.append(" (");
		// With autoincrement, SQLite gives each new row a larger _id than any it has used before
		// in this table.
		CREATE_LOCATION_TABLE_SQL.append(COLUMN_ID).append(" integer primary key autoincrement");
		// SQLite picks column affinity from the declared type name: "long" becomes NUMERIC,
		// "double" and "float" become REAL, "int" becomes INTEGER, and "text" becomes TEXT.
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_TIME).append(" long not null");
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_TIME_FORMAT).append(" text not null");
		// Unlike every other data column here, w_lat has no not null constraint, so a row may hold
		// a null latitude.
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_LAT).append(" double ");
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_LNG).append(" double not null");
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_ACCURACY).append(" double not null");
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_SPEED).append(" double not null");
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_HEADING).append(" double not null");
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_ALTITUDE).append(" double not null");
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_ADDRESS).append(" text not null");
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_ERROR).append(" float not null");
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_BATTERY).append(" int not null");
		CREATE_LOCATION_TABLE_SQL.append(",").append(COLUMN_W_PERCENT).append(" int not null");
		CREATE_LOCATION_TABLE_SQL.append(");");
				
		CREATE_TRAFFIC_TABLE_SQL.append("create table if not exists ").append(TABLE_NAME_TRAFFIC)
			.append(" (");
		CREATE_TRAFFIC_TABLE_SQL.append(COLUMN_ID).append(" integer primary key autoincrement");
		CREATE_TRAFFIC_TABLE_SQL.append(",").append(COLUMN_START_TIME).append(" long not null");
		// end_time is the only nullable column in this table, so a row can be stored with just
		// start_time.
		CREATE_TRAFFIC_TABLE_SQL.append(",").append(COLUMN_END_TIME).append(" long ");
		CREATE_TRAFFIC_TABLE_SQL.append(",").append(COLUMN_NETWORK_TYPE).append(" text not null");
		CREATE_TRAFFIC_TABLE_SQL.append(",").append(COLUMN_RX).append(" long not null");
		CREATE_TRAFFIC_TABLE_SQL.append(",").append(COLUMN_TX).append(" long not null");
		CREATE_TRAFFIC_TABLE_SQL.append(");");
		
		// "if exists" lets this statement run without error when the table is absent.
		DELETE_TRAFFIC_TABLE_SQL.append("drop table if exists ").append(TABLE_NAME_TRAFFIC);
		
		DELETE_LOCATION_TABLE_SQL.append("drop table if exists ").append(TABLE_NAME_LOCATION);
	}
		
	
	/**
	 * This is computed once at class load from the device's external storage root, so a later
	 * change to that root is not seen.
	 */
	public static final String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	
}
