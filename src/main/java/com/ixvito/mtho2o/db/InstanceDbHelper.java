/*
 * Creates and upgrades the app's SQLite database, which holds messages, connections, favorites,
 * browsing history, call history and appointments. Each table has an index on userId for per-user
 * lookups. FavoriteDbHelper extends this class, so it opens the same file at the same version. A
 * new database gets the first-version tables and then runs the same upgrade step that an existing
 * first-version database would, so both end with identical schemas.
 */
package com.ixvito.mtho2o.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InstanceDbHelper extends SQLiteOpenHelper {
    /**
     * Changing this name makes the helper open a different, empty file and run onCreate there,
     * instead of upgrading the old file.
     */
    private static final String DATABASE_NAME = "mtho2odb_test_15.db";
    private static final int FIRST_DATABASE_VERSION = 1;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases created at a lower version.
     * onCreate passes FIRST_DATABASE_VERSION so that new installs take the same steps.
     */
    private static final int DATABASE_VERSION = 2;

    public InstanceDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // VARCHAR columns get text affinity in SQLite, so the ids and times in these tables are
        // stored and compared as strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId VARCHAR, innerId VARCHAR, friendId VARCHAR, io VARCHAR, ref VARCHAR, message TEXT, status VARCHAR, createdTime VARCHAR, updatedTime VARCHAR)");
        // Plain CREATE INDEX works here without IF NOT EXISTS because onCreate runs only for a
        // database file that did not exist yet.
        db.execSQL("CREATE INDEX friendMessageIndex ON message(userId, friendId)");
        db.execSQL("CREATE INDEX innerMessageIndex ON message(userId, innerId)");

        db.execSQL("CREATE TABLE IF NOT EXISTS connection (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId VARCHAR, innerId VARCHAR, friendId VARCHAR, friendName VARCHAR, friendPic VARCHAR, message TEXT, createdTime VARCHAR, updatedTime VARCHAR, unreads INTEGER)");
        db.execSQL("CREATE INDEX userConnectionIndex ON connection(userId)");
        db.execSQL("CREATE INDEX friendConnectionIndex ON connection(userId, friendId)");

        // FavoriteDbHelper writes createdTime as yyyy-MM-dd HH:mm:ss text, for example 2021-03-04
        // 09:05:00. In that format, text order matches time order.
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId VARCHAR, propType VARCHAR, propId VARCHAR, title VARCHAR, picPath VARCHAR, dicName VARCHAR, roomCount INTEGER, sittingRoomCount INTEGER, builtArea VARCHAR, districtName VARCHAR, zoneName VARCHAR, onlyHousing INTEGER, isFiveYear INTEGER, degreeHousing INTEGER, unsecured INTEGER, price VARCHAR, propertyType VARCHAR, saleType VARCHAR,createdTime VARCHAR)");
        db.execSQL("CREATE INDEX userFavoriteIndex ON favorite(userId)");
        db.execSQL("CREATE INDEX propFavoriteIndex ON favorite(userId, propType, propId)");

        db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId VARCHAR, propType VARCHAR, propId VARCHAR, title VARCHAR, picPath VARCHAR, dicName VARCHAR, roomCount INTEGER, sittingRoomCount INTEGER, builtArea VARCHAR, districtName VARCHAR, zoneName VARCHAR, onlyHousing INTEGER, isFiveYear INTEGER, degreeHousing INTEGER, unsecured INTEGER, price VARCHAR, propertyType VARCHAR,saleType VARCHAR,propStatus VARCHAR, createdTime VARCHAR)");
        db.execSQL("CREATE INDEX userHistoryIndex ON history(userId)");
        db.execSQL("CREATE INDEX propHistoryIndex ON history(userId, propType, propId)");

        db.execSQL("CREATE TABLE IF NOT EXISTS call_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId VARCHAR, districtName VARCHAR, pic VARCHAR, receiverId VARCHAR, phoneNum VARCHAR, createdTime VARCHAR)");
        db.execSQL("CREATE INDEX userCallHistoryIndex ON call_history(userId)");

        db.execSQL("CREATE TABLE IF NOT EXISTS appointment (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId VARCHAR, witId VARCHAR, lastSharke VARCHAR,  createdTime VARCHAR)");
        db.execSQL("CREATE INDEX userAppointmentIndex ON appointment(witId,userId)");

        // bring a freshly created schema up to the current version
        onUpgrade(db, FIRST_DATABASE_VERSION, DATABASE_VERSION);
    }

    private void execSqlV2(SQLiteDatabase db) {
        // Existing rows, and later rows inserted without cityId, take the default value. ALTER
        // TABLE ADD COLUMN fails if the column already exists, so this step can run only once per
        // database.
        db.execSQL("ALTER TABLE history ADD COLUMN cityId VARCHAR DEFAULT '28';");
        db.execSQL("ALTER TABLE message ADD COLUMN cityId VARCHAR DEFAULT '28';");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {   
        // Only the target version is tested, so opening at version 2 runs the v2 step whatever
        // oldVersion is. For example, 1 to 2 comes either from onCreate or from an installed
        // version-1 database.
        if (newVersion == 2) {
            execSqlV2(db);
        }
    }
}
