/*
 * Opens the app database named in DbConstants, which holds a traffic table and a location table.
 * On creation both tables are built. On any version change both are dropped and rebuilt, so stored
 * rows are lost on upgrade.
 */
package cn.bridabex.cm.modules.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	public MySQLiteOpenHelper(Context context) {
		super(context, DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DbConstants.CREATE_TRAFFIC_TABLE_SQL.toString());
		db.execSQL(DbConstants.CREATE_LOCATION_TABLE_SQL.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DbConstants.DELETE_TRAFFIC_TABLE_SQL.toString());
		db.execSQL(DbConstants.DELETE_LOCATION_TABLE_SQL.toString());
		onCreate(db);
	}
}
