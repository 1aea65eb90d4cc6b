/*
 * Stores conversation list rows in the connection table and maps them to Connection objects. Every
 * query selects the same nine columns in the same order, and the readers fetch them by position,
 * so the SELECT lists and the reading code must change together. createdTime is kept as text in
 * yyyy-MM-dd HH:mm:ss form. insertOrUpdate keeps one row per user and friend, or per user and
 * inner id. The unread counter changes only through increaseUnreads and clearUnreads.
 */
package com.ixvito.mtho2o.connection.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvito.mtho2o.db.InstanceDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ConnectionDbHelper extends InstanceDbHelper {

	public ConnectionDbHelper(Context context) {
		super(context);
	}
	
	public Connection findByInnerId(String userId, int innerId) {
		Cursor c;
		// With no user, any row with that innerId matches, whatever its userId. With a user, rows
		// owned by that user or by no one match. Only the first row the cursor returns is used.
		if (StringUtils.isEmpty(userId)) {
			c = getReadableDatabase().rawQuery("select _id, userId, innerId, friendId, friendName, friendPic, message, createdTime, unreads from connection where innerId=?",
				new String[]{ innerId + "" });	
		} else {
			c = getReadableDatabase().rawQuery("select _id, userId, innerId, friendId, friendName, friendPic, message, createdTime, unreads from connection where (userId IS NULL OR userId=?) AND innerId=?",
					new String[]{ userId, innerId + "" });
		}
		if (c.moveToFirst()) {
			Connection rec = makeObject(c);
			c.close();
			return rec;
		}
		c.close();
		return null;
	}
	
	public Connection findByFriend(String userId, String friendId) {
		Cursor c = getReadableDatabase().rawQuery("select _id, userId, innerId, friendId, friendName, friendPic, message, createdTime, unreads from connection where userId=? AND friendId=?",
				new String[]{ userId, friendId });
		if (c.moveToFirst()) {
			Connection rec = makeObject(c);
			c.close();
			return rec;
		}
		c.close();
		return null;
	}

	/**
	 * Reads columns by index, so the increment order must match the SELECT list. A createdTime
	 * that is null or not in the stored format leaves the field unset instead of failing the whole
	 * row.
	 */
	private Connection makeObject(Cursor c) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int i = 0;
		Connection rec = new Connection();
		rec.setId(c.getLong(i++));
		rec.setUserId(c.getString(i++));
		rec.setInnerId(c.getInt(i++));
		rec.setFriendId(c.getString(i++));
		rec.setFriendName(c.getString(i++));
		rec.setFriendPic(c.getString(i++));
		rec.setMessage(c.getString(i++));
		try {
			rec.setCreatedTime(sdf.parse(c.getString(i++)));
		} catch (Exception e) {
		}
		rec.setUnreads(c.getInt(i++));
		
		return rec;
	}
	
	public List<Connection> findAllReads(String userId) {
		Cursor c;
		// Only rows with unreads above zero are returned. Without a user, only ownerless rows are
		// included; with a user, both that user's rows and ownerless rows are included.
		if (StringUtils.isEmpty(userId)) {
			c = getReadableDatabase().rawQuery("select _id, userId, innerId, friendId, friendName, friendPic, message, createdTime, unreads from connection where userId IS NULL and unreads > 0",
				new String[]{ });	
		} else {
			c = getReadableDatabase().rawQuery("select _id, userId, innerId, friendId, friendName, friendPic, message, createdTime, unreads from connection where (userId=? OR userId IS NULL) and unreads > 0",
					new String[]{ userId });
		}
		List<Connection> ret = new ArrayList<Connection>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		while (c.moveToNext()) {
			int i = 0;
			Connection rec = new Connection();
			rec.setId(c.getLong(i++));
			rec.setUserId(c.getString(i++));
			rec.setInnerId(c.getInt(i++));
			rec.setFriendId(c.getString(i++));
			rec.setFriendName(c.getString(i++));
			rec.setFriendPic(c.getString(i++));
			rec.setMessage(c.getString(i++));
			try {
				rec.setCreatedTime(sdf.parse(c.getString(i++)));
			} catch (Exception e) {
			}
			rec.setUnreads(c.getInt(i++));
			ret.add(rec);
		}
		c.close();
		return ret;
	}
	
	public List<Connection> findAll(String userId) {
		// Sorting the text createdTime in descending order gives newest first, because the
		// fixed-width, year-first format sorts like the time it encodes. Ownerless rows do not
		// match userId=? and are not returned.
		Cursor c = getReadableDatabase().rawQuery("select _id, userId, innerId, friendId, friendName, friendPic, message, createdTime, unreads from connection " +
												  "where userId=? ORDER BY createdTime DESC",
			new String[]{ userId });	
		List<Connection> ret = new ArrayList<Connection>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		while (c.moveToNext()) {
			int i = 0;
			Connection rec = new Connection();
			rec.setId(c.getLong(i++));
			rec.setUserId(c.getString(i++));
			rec.setInnerId(c.getInt(i++));
			rec.setFriendId(c.getString(i++));
			rec.setFriendName(c.getString(i++));
			rec.setFriendPic(c.getString(i++));
			rec.setMessage(c.getString(i++));
			try {
				rec.setCreatedTime(sdf.parse(c.getString(i++)));
			} catch (Exception e) {
			}
			rec.setUnreads(c.getInt(i++));
			ret.add(rec);
		}
		c.close();
		return ret;
	}
	
	public void increaseUnreads(Connection rec) {
		String[] whereArgs = new String[] {
				rec.getId() + ""
		};
		// The increment happens inside SQL, so the current count never has to be read first; only
		// a valid id is needed.
		getWritableDatabase().execSQL("update connection set unreads = unreads + 1 where _id = ?", whereArgs);
	}
	
	public void clearUnreads(Connection rec) {
		ContentValues cv = new ContentValues();
		cv.put("unreads", 0);
		String whereClause = "_id=?";
		String[] whereArgs = new String[] {
				rec.getId() + ""
		};
		getWritableDatabase().update("connection", cv, whereClause, whereArgs);
	}
	
	/**
	 * Overwrites the friend fields and message and stamps createdTime with the current time,
	 * leaving userId, innerId and unreads untouched. This moves the conversation to the top of
	 * findAll.
	 */
	public void update(Connection rec) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ContentValues cv = new ContentValues();
		cv.put("friendId", rec.getFriendId());
		cv.put("friendName", rec.getFriendName());
		cv.put("friendPic", rec.getFriendPic());
		cv.put("message", rec.getMessage());
		cv.put("createdTime", sdf.format(new Date()));
		String whereClause = "_id=?";
		String[] whereArgs = new String[] {
				rec.getId() + ""
		};
		getWritableDatabase().update("connection", cv, whereClause, whereArgs);
	}
	
	public void insert(Connection rec) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ContentValues cv = new ContentValues();
		cv.put("userId", rec.getUserId());
		cv.put("innerId", rec.getInnerId());
		cv.put("friendId", rec.getFriendId());
		cv.put("friendName", rec.getFriendName());
		cv.put("friendPic", rec.getFriendPic());
		cv.put("message", rec.getMessage());
		// createdTime must be set on rec before insert, since it is formatted directly.
		cv.put("createdTime", sdf.format(rec.getCreatedTime()));
		cv.put("unreads", rec.getUnreads());
		getWritableDatabase().insert("connection", null, cv);
		// Writes the new row's _id back into rec so later update or unread calls can target it.
		Cursor cursor = getReadableDatabase().rawQuery("select last_insert_rowid() from connection", null);
		if (cursor.moveToFirst()) {
			rec.setId(cursor.getLong(0));
		}
		cursor.close();
	}
	
	public void insertOrUpdate(Connection rec) {
		Cursor c;
		// innerId 0 marks a friend conversation keyed by userId and friendId. Other ids key on
		// innerId plus the user, and an empty userId is matched against NULL rather than the empty
		// string.
		if (rec.getInnerId() == 0) {
			c = getReadableDatabase().rawQuery("select _id from connection where userId=? AND friendId=?",
				new String[]{ rec.getUserId(), rec.getFriendId() });
		} else {
			if (StringUtils.isEmpty(rec.getUserId())) {
				c = getReadableDatabase().rawQuery("select _id from connection where userId IS NULL AND innerId=?",
						new String[]{ rec.getInnerId() + "" });
			} else {
				c = getReadableDatabase().rawQuery("select _id from connection where userId=? AND innerId=?",
						new String[]{ rec.getUserId(), rec.getInnerId() + "" });
			}
		}
		// On a match, the found _id is copied into rec before update, because update targets rows
		// by id. For example, a second message from the same friend rewrites the existing row
		// instead of adding a new one.
		if (c.moveToFirst()) {
			rec.setId(c.getLong(0));
			update(rec);
		} else {
			insert(rec);
		}
		c.close();
	}
	
	public void remove(long id) {
		String whereClause = "_id=?";
		String[] whereArgs = new String[] {
				id + ""
		};
		getWritableDatabase().delete("connection", whereClause, whereArgs);
	}
}
