/*
 * Stores and reads dialled-call records in the call_history table. Rows with a null userId belong
 * to no user and are listed and cleared together with the rows of the given user. listHistorys and
 * clear use the same filter, and insert writes the new row id back into the record.
 */
package com.ixvito.mtho2o.call;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvito.mtho2o.db.InstanceDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CallHistoryDbHelper extends InstanceDbHelper {

	public CallHistoryDbHelper(Context context) {
		super(context);
	}
	
	public List<CallHistory> listHistorys(String userId) {
		SQLiteDatabase database = this.getReadableDatabase();
		String sql;
		String[] parameters;
		// StringUtils.isEmpty treats null and the empty string alike, so both select only rows
		// without a user.
		if(StringUtils.isEmpty(userId)) {
			sql = "select _id, userId, districtName, pic, receiverId, phoneNum, createdTime from call_history where userId is null order by _id DESC";
			parameters = new String[]{};
		}
		else {
			sql = "select _id, userId, districtName, pic, receiverId, phoneNum, createdTime from call_history where userId is null or userId=? order by _id DESC";
			parameters = new String[]{userId};
		}
		Cursor cursor = database.rawQuery(sql, parameters);
		
		List<CallHistory> ret = new ArrayList<CallHistory>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		while(cursor.moveToNext()) {
			CallHistory rec = new CallHistory();
			// index walks the columns in select order, so the column list and the setter order
			// must change together; districtName is read into displayName.
			int index = 0;
			rec.setId(cursor.getLong(index++));
			rec.setUserId(cursor.getString(index++));
			rec.setDisplayName(cursor.getString(index++));
			rec.setPic(cursor.getString(index++));
			rec.setReceiverId(cursor.getString(index++));
			rec.setPhoneNum(cursor.getString(index++));
			try {
				rec.setCreatedTime(sdf.parse(cursor.getString(index++)));
			}
			catch (Exception ex) {
				System.out.println(ex);
			}
			ret.add(rec);
		}
		cursor.close();
		
		return ret;
	}
	
	public void remove(long id) {
		String whereClause = "_id = ?";
		String[] whereArgs = new String[]{id + ""};
		this.getWritableDatabase().delete("call_history", whereClause, whereArgs);
	}
	
	public void clear(String userId) {
		String whereClause;
		String[] whereArgs;
		if(StringUtils.isEmpty(userId)) {
			whereClause = "userId is null";
			whereArgs = new String[]{};
		} else { 
			whereClause = "userId is null or userId=?";
			whereArgs = new String[]{userId};
		}
		this.getWritableDatabase().delete("call_history", whereClause, whereArgs);
	}
	
	public void insert(CallHistory history){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ContentValues cv = new ContentValues();
		cv.put("userId", history.getUserId());
		cv.put("districtName", history.getDisplayName());
		cv.put("pic", history.getPic());
		cv.put("receiverId", history.getReceiverId());
		cv.put("phoneNum", history.getPhoneNum());
		// createdTime must be non-null, because SimpleDateFormat.format throws on null.
		cv.put("createdTime", sdf.format(history.getCreatedTime()));
		this.getWritableDatabase().insert("call_history", null, cv);
		// last_insert_rowid() yields the same value on every table row, so the first row gives the
		// id of the row just inserted.
		Cursor cursor = this.getReadableDatabase().rawQuery(
				"select last_insert_rowid() from call_history", null);
		if (cursor.moveToFirst()) {
			history.setId(cursor.getLong(0));
		}
		cursor.close();
	}
}
