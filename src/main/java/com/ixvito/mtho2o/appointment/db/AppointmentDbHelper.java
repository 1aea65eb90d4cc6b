/*
 * Keeps a row in the appointment table for each user id and witId, holding the time of the last
 * shake as a string of epoch milliseconds. insert creates the row with the current time,
 * updateLastSharke refreshes it, getLastSharkeTime reads it back and clear deletes every row for
 * the pair.
 */
package com.ixvito.mtho2o.appointment.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvito.mtho2o.db.InstanceDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppointmentDbHelper extends InstanceDbHelper {

	public AppointmentDbHelper(Context context) {
		super(context);
	}
	/**
	 * 查询该活动上次摇奖的时间,如果没有记录返回-1
	 */
	public Long getLastSharkeTime(String userId, String witId){
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery("select lastSharke from appointment where userId=? and witId=? ", new String[]{userId, witId});
		if(cursor.moveToFirst()){
			// Only the first matching row is read, so when repeated insert calls have left
			// duplicates, the row the query yields first wins.
			Long lastSharke = Long.parseLong(cursor.getString(0));
			cursor.close();
			return lastSharke;
		}
		cursor.close();
		return -1L;
	}
	
	public void clear(String userId,String witId) {
		String whereClause = "userId=? and witId=?";
		String[] whereArgs = new String[]{userId,witId};
		this.getWritableDatabase().delete("appointment", whereClause, whereArgs);
	}
	
	/**
	 * 更新摇勾的时间.
	 */
	public void updateLastSharke(String userId,String witId){
		ContentValues values = new ContentValues();
		values.put("lastSharke",System.currentTimeMillis()+"");
		// Updates existing rows only; with no row for the pair nothing is written, so insert must
		// have run first.
		this.getWritableDatabase().update("appointment", values, "userId=? and witId=? ", new String[]{userId, witId});
	}
	
	/**
	 * 创建新的摇勾
	 */
	public void insert(String userId,String witId){
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ContentValues cv = new ContentValues();
		cv.put("userId",userId );
		cv.put("witId",witId);
		// lastSharke and createdTime come from the same Date, so both record the same moment.
		cv.put("lastSharke",d.getTime()+"");
		cv.put("createdTime",sdf.format(d));
		this.getWritableDatabase().insert("appointment", null, cv);
	}
}
