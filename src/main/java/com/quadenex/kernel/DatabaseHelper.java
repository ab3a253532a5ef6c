/*
 * Opens the app's SQLite database through ORMLite and keeps the UserInfo and CityInfo tables
 * present.
 */
package com.quadenex.kernel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadenex.data.CityInfo;
import com.quadenex.data.UserInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "zhaochefu.db";
    /**
     * Raising this number makes the platform call onUpgrade the next time an older database is
     * opened.
     */
    private static final int DATABASE_VERSION = 3;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.i("DatabaseHelper", "db_version:" + DATABASE_VERSION);
    	
    }

    
    /**
     * Creates the tables that do not exist yet.
     */
	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource connectionSource) {

        Log.i("DatabaseHelper", "create tables...");
		// A SQLException is printed and swallowed, so opening continues even if a table could not
		// be created.
		try {
            TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CityInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        Log.i("DatabaseHelper", "upgrade tables...");
		// Upgrading just reruns the create-if-missing step, so new tables appear while existing
		// tables keep their data and columns.
		onCreate(db, connectionSource);
	}
	
    @Override
    public void close() {
        super.close();
    }	

}
