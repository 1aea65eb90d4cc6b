/*
 * Reads and writes rows of the SQLite message table. Times are stored as "yyyy-MM-dd HH:mm:ss"
 * text, and the stored message string is converted into a raw message object on every read. The
 * finders page newest first by _id: a positive startId returns only rows with smaller ids, so the
 * caller passes the lowest id already shown to fetch the next older page. insert writes the
 * generated row id back into the record so that update, updateMessage and remove can address it.
 */
package com.ixvito.mtho2o.connection.msg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvito.mtho2o.connection.chat.MessageConverter;
import com.ixvito.mtho2o.db.InstanceDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MessageDbHelper extends InstanceDbHelper {

    public MessageDbHelper(Context context) {
        super(context);
    }

    /**
     * Pages one group's messages by innerId, up to size rows newest first. An empty userId matches
     * rows of every user, while a given userId also matches rows whose userId is null. For
     * example, startId 120 and size 20 give at most 20 rows with ids below 120 in descending
     * order.
     */
    public List<MessageRec> findInner(String userId, int innerId, long startId, int size) {
        Cursor c = null;
        if (StringUtils.isEmpty(userId)) {
            if (startId > 0) {
                c = getReadableDatabase().rawQuery(
                        "select _id, userId, friendId, io, ref, message, status, createdTime, updatedTime from message where innerId=? AND _id<? ORDER BY _id DESC LIMIT ? offset 0", 
                        new String[] {""+innerId, ""+startId, ""+size});
            }
            else {
                c = getReadableDatabase().rawQuery(
                        "select _id, userId, friendId, io, ref, message, status, createdTime, updatedTime from message where innerId=? ORDER BY _id DESC LIMIT ? offset 0 ", 
                        new String[] {""+innerId, ""+size});
            }
        }
        else {
            if (startId > 0) {
                c = getReadableDatabase().rawQuery(
                        "select _id, userId, friendId, io, ref, message, status, createdTime, updatedTime from message where (userId IS NULL OR userId=?) AND innerId=? AND _id<? ORDER BY _id DESC LIMIT ? offset 0", 
                        new String[] {userId, ""+innerId, "" + startId, "" + size});
            }
            else {
                c = getReadableDatabase().rawQuery(
                        "select _id, userId, friendId, io, ref, message, status, createdTime, updatedTime from message where (userId IS NULL OR userId=?) AND innerId=? ORDER BY _id DESC LIMIT ? offset 0 ", 
                        new String[] {userId, ""+innerId, "" + size});
            }
        }

        MessageConverter conv = new MessageConverter();
        List<MessageRec> ret = new ArrayList<MessageRec>();
        // i walks the columns in select order, so the setter calls below must keep the same order
        // as the query's column list.
        int i = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        while (c.moveToNext()) {
            MessageRec rec = new MessageRec();
            // innerId is not selected, so it is filled from the argument.
            rec.setInnerId(innerId);
            rec.setId(c.getLong(i++));
            rec.setUserId(c.getString(i++));
            rec.setFriendId(c.getString(i++));
            rec.setIo(c.getString(i++));
            rec.setRef(c.getString(i++));
            rec.setMessage(c.getString(i++));
            rec.setStatus(c.getString(i++));
            // A parse failure is swallowed. If createdTime fails, updatedTime is never parsed, and
            // both keep MessageRec's defaults.
            try {
                rec.setCreatedTime(sdf.parse(c.getString(i++)));
                rec.setUpdatedTime(sdf.parse(c.getString(i++)));
            }
            catch (Exception e) {
            }
            // The reset sits after the try so that a parse failure still lets the next row start
            // at column 0.
            i = 0;
            rec.setRaw(conv.convertToObject(rec.getMessage()));
            ret.add(rec);
        }
        c.close();
        return ret;
    }
    
    /**
     * Pages one user-friend conversation the same way as findInner, but it does not filter on
     * innerId. The returned records keep MessageRec's default innerId.
     */
    public List<MessageRec> find(String userId, String friendId, long startId, int size) {
        Cursor c = null;
        if (startId > 0) {
            c = getReadableDatabase().rawQuery(
                    "select _id, userId, friendId, io, ref, message, status,  createdTime, updatedTime from message where userId=? AND friendId=? AND _id<? ORDER BY _id DESC LIMIT ? offset 0 ", 
                    new String[] {userId, friendId, "" + startId, "" + size});
        }
        else {
            c = getReadableDatabase().rawQuery(
                    "select _id, userId, friendId, io, ref, message, status, createdTime, updatedTime from message where userId=? AND friendId=? ORDER BY _id DESC LIMIT ? offset 0 ", 
                    new String[] {userId, friendId, "" + size});
        }
        
        MessageConverter conv = new MessageConverter();
        List<MessageRec> ret = new ArrayList<MessageRec>();
        int i = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        while (c.moveToNext()) {
            MessageRec rec = new MessageRec();
            rec.setId(c.getLong(i++));
            rec.setUserId(c.getString(i++));
            rec.setFriendId(c.getString(i++));
            rec.setIo(c.getString(i++));
            rec.setRef(c.getString(i++));
            rec.setMessage(c.getString(i++));
            rec.setStatus(c.getString(i++));
            try {
                rec.setCreatedTime(sdf.parse(c.getString(i++)));
                rec.setUpdatedTime(sdf.parse(c.getString(i++)));
            }
            catch (Exception e) {
            }
            i = 0;
            rec.setRaw(conv.convertToObject(rec.getMessage()));
            ret.add(rec);
        }
        c.close();
        return ret;
    }
    
    /**
     * Changes the status and stamps updatedTime with the current time in the same format the
     * finders parse back.
     */
    public void update(long id, String status) {
        ContentValues cv = new ContentValues();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cv.put("status", status);
        cv.put("updatedTime", sdf.format(new Date()));
        String whereClause = "_id=?";
        String[] whereArgs = {""+id};
        getWritableDatabase().update("message", cv, whereClause, whereArgs);
    }
    
    /**
     * Only the stored text changes; updatedTime stays as it was.
     */
    public void updateMessage(long id, String message) {
        ContentValues cv = new ContentValues();
        cv.put("message", message);
        String whereClause = "_id=?";
        String[] whereArgs = {""+id};
        getWritableDatabase().update("message", cv, whereClause, whereArgs);
    }
    
    /**
     * Both dates are formatted unchecked, so createdTime and updatedTime must be set;
     * MessageRecBuilder.build sets only createdTime.
     */
    public void insert(MessageRec rec) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        cv.put("userId", rec.getUserId());
        cv.put("innerId", rec.getInnerId());
        cv.put("friendId", rec.getFriendId());
        cv.put("io", rec.getIo());
        cv.put("ref", rec.getRef());
        cv.put("message", rec.getMessage());
        cv.put("status", rec.getStatus());
        cv.put("createdTime", sdf.format(rec.getCreatedTime()));
        cv.put("updatedTime", sdf.format(rec.getUpdatedTime()));
        getWritableDatabase().insert("message", null, cv);
        
        // last_insert_rowid() returns the rowid of the latest insert; with "from message" it
        // yields one row per table row, and only the first is read into the record id.
        Cursor cursor = getReadableDatabase().rawQuery("select last_insert_rowid() from message", null);
        if (cursor.moveToFirst()) {
            rec.setId(cursor.getLong(0));
        }
        cursor.close();
    }
    
    public void remove(long id) {
        String whereClause = "_id=?";
        String[] whereArgs = {""+id};
        getWritableDatabase().delete("message", whereClause, whereArgs);
    }
}
