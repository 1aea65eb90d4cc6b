/*
 * Stores and reads a per-user browsing history of property records in the history table, using the
 * database that InstanceDbHelper provides. insertIfNotPresent is the write path: it calls findBy
 * to look for a row with the same user, property id, sale type and optional city, then either
 * inserts a new row or overwrites the found row through update. findAll and findBy turn each
 * cursor row into a PropertyRec by column position, so their select lists and the order of their
 * setter calls must match. createdTime is stored as a "yyyy-MM-dd HH:mm:ss" string, written by
 * insert and update and parsed back on read.
 */
package com.ixvito.mtho2o.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvito.mtho2o.db.InstanceDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HistoryDbHelper extends InstanceDbHelper {

	public HistoryDbHelper(Context context) {
		super(context);
	}

	public void clearAll(){
		SQLiteDatabase db = getWritableDatabase();
		// The always-true condition makes the delete remove every row, whatever its userId.
		db.execSQL("delete from history where 1 = 1");
	}
	
	public List<PropertyRec> findAll(String userId){
		String sql = null;
		String[] whereArgs = null;
		// With no user, only anonymous rows (null userId) are listed. With a user, that user's
		// rows are listed together with the anonymous rows.
		if (StringUtils.isEmpty(userId)){
			// createdTime is stored in a fixed-width, year-first format, so sorting the strings in
			// descending order puts the newest first. LIMIT 50 keeps only the 50 most recent rows.
			sql = "select _id, userId, propId, title, picPath, dicName, roomCount, "
					+ "sittingRoomCount, builtArea, districtName, zoneName, onlyHousing, isFiveYear, "
					+ "degreeHousing, unsecured, price, propertyType, saleType,propStatus, cityId ,createdTime from history where userId IS NULL "
					+ "ORDER BY createdTime DESC LIMIT 50 offset 0";
			whereArgs = new String[0];
		} else {
			sql = "select _id, userId, propId, title, picPath, dicName, roomCount, "
					+ "sittingRoomCount, builtArea, districtName, zoneName, onlyHousing, isFiveYear, "
					+ "degreeHousing, unsecured, price, propertyType, saleType,propStatus, cityId ,createdTime from history where userId IS NULL OR userId = ? "
					+ "ORDER BY createdTime DESC LIMIT 50 offset 0";
			whereArgs = new String[] {userId};
		}
		
		// rawQuery needs one argument for each "?": none for the anonymous query, and the user id
		// for the other.
		Cursor c = getReadableDatabase().rawQuery(sql, whereArgs);
		List<PropertyRec> ret = new ArrayList<PropertyRec>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		while (c.moveToNext()){
			PropertyRec rec = new PropertyRec();
			// idx moves through the select list from left to right, so each getter reads the
			// column at the same position. Adding or reordering a selected column means moving the
			// matching setter as well.
			int idx = 0;
			rec.setId(c.getLong(idx++));// long id
			rec.setUserId(c.getString(idx++));// String userId
			rec.setPropId(c.getString(idx++));// String propId
			rec.setTitle(c.getString(idx++));// String title
			rec.setPicPath(c.getString(idx++));// "picPath"
			rec.setDicName(c.getString(idx++));// "dicName"
			rec.setRoomCount(c.getInt(idx++));// "roomCount"
			rec.setSittingRoomCount(c.getInt(idx++));//"sittingRoomCount"
			rec.setBuiltArea(c.getString(idx++));// "builtArea"
			rec.setDistrictName(c.getString(idx++));// "districtName"
			rec.setZoneName(c.getString(idx++));// "zoneName"
			rec.setOnlyHousing(c.getInt(idx++));// "onlyHousing"
			rec.setIsFiveYear(c.getInt(idx++));// "isFiveYear"
			rec.setDegreeHousing(c.getInt(idx++));// "degreeHousing"
			rec.setUnsecured(c.getInt(idx++));// "unsecured"
			rec.setPrice(c.getString(idx++));// price
			rec.setPropertyType(c.getString(idx++));// "propertyType"
			rec.setSaleType(c.getString(idx++));// saleType
			rec.setPropStatus(c.getString(idx++));// propStatus
			rec.setCityId(c.getString(idx++));//cityId
			
			// A null or badly formatted time string makes parse throw. The exception is swallowed
			// and the record keeps the time it was given when constructed.
			try {
				rec.setCreatedTime(sdf.parse(c.getString(idx++)));
			} catch (Exception e) {}
			ret.add(rec);
		}
		c.close();
		return ret;
	}
	
	/**
	 * Returns the first row that matches the property id and the sale type passed as type. When
	 * userId is empty it matches only anonymous rows; otherwise it matches that user's rows or
	 * anonymous rows. A null cityId drops the city filter, and null is returned when nothing
	 * matches.
	 */
	public PropertyRec findBy(String userId, String propId, String type, String cityId){
		PropertyRec ret = null;
		String sql = null;
		String[] whereArgs = null;
		if (StringUtils.isEmpty(userId)){
			sql = "select _id, userId, propId, title, picPath, dicName, roomCount, "
					+ "sittingRoomCount, builtArea, districtName, zoneName, onlyHousing, isFiveYear, "
					+ "degreeHousing, unsecured, price, propertyType, saleType,propStatus, cityId ,createdTime from history where userId IS NULL "
					+ "AND propId =? AND saleType = ? ";
			whereArgs = new String[] {propId, type};
		} else {
			sql = "select _id, userId, propId, title, picPath, dicName, roomCount, "
					+ "sittingRoomCount, builtArea, districtName, zoneName, onlyHousing, isFiveYear, "
					+ "degreeHousing, unsecured, price, propertyType, saleType,propStatus, cityId ,createdTime from history where (userId IS NULL OR userId = ?) "
					+ "AND propId = ? AND saleType = ? ";
			
			whereArgs = new String[] {userId, propId, type};
		}
		
		// Example: userId "u1", propId "p9", type "S" and cityId "c2" give the arguments {"u1",
		// "p9", "S", "c2"}, in the order of the placeholders. An empty but non-null cityId still
		// adds the filter.
		if (cityId != null) {
			sql += " AND cityId=?";
			ArrayList<String> parameterList = new ArrayList<String>();
			for (String pa : whereArgs) {
				parameterList.add(pa);
			}
			parameterList.add(cityId);
			whereArgs = parameterList.toArray(new String[0]);
		}
		
		Cursor c = getReadableDatabase().rawQuery(sql, whereArgs);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Only the first matching row is mapped. The query has no ORDER BY, so when several rows
		// match, SQL does not fix which one comes back.
		if (c.moveToFirst()){
			PropertyRec rec = new PropertyRec();
			int idx = 0;
			rec.setId(c.getLong(idx++));// long id
			rec.setUserId(c.getString(idx++));// String userId
			rec.setPropId(c.getString(idx++));// String propId
			rec.setTitle(c.getString(idx++));// String title
			rec.setPicPath(c.getString(idx++));// "picPath"
			rec.setDicName(c.getString(idx++));// "dicName"
			rec.setRoomCount(c.getInt(idx++));// "roomCount"
			rec.setSittingRoomCount(c.getInt(idx++));//"sittingRoomCount"
			rec.setBuiltArea(c.getString(idx++));// "builtArea"
			rec.setDistrictName(c.getString(idx++));// "districtName"
			rec.setZoneName(c.getString(idx++));// "zoneName"
			rec.setOnlyHousing(c.getInt(idx++));// "onlyHousing"
			rec.setIsFiveYear(c.getInt(idx++));// "isFiveYear"
			rec.setDegreeHousing(c.getInt(idx++));// "degreeHousing"
			rec.setUnsecured(c.getInt(idx++));// "unsecured"
			rec.setPrice(c.getString(idx++));// price
			rec.setPropertyType(c.getString(idx++));// "propertyType"
			rec.setSaleType(c.getString(idx++));// saleType
			rec.setPropStatus(c.getString(idx++));// propStatus
			rec.setCityId(c.getString(idx++));//cityId
			
			try {
				rec.setCreatedTime(sdf.parse(c.getString(idx++)));
			} catch (Exception e) {}
			ret = rec;
		}
		c.close();
		
		return ret;
	}
	
	/**
	 * The lookup key is userId, propId, saleType and cityId, so the same property under another
	 * sale type or city gets its own row. For a signed-in user findBy also matches anonymous rows,
	 * so a hit may be an anonymous row, which update rewrites without adding the user id.
	 */
	public void insertIfNotPresent(PropertyRec rec){
		PropertyRec dbrec = findBy(rec.getUserId(), rec.getPropId(), rec.getSaleType(), rec.getCityId());
		if (dbrec == null){
			insert(rec);
		} else {
			update(dbrec, rec);
		}
	}
	
	/**
	 * Writes every column except userId and propId to the row whose _id equals dbrec's id, taking
	 * all values from rec. rec's createdTime replaces the stored time, so a newer time moves the
	 * entry up in findAll.
	 */
	public void update(PropertyRec dbrec, PropertyRec rec){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String table = "history";
		
		ContentValues cv = new ContentValues();
		cv.put("title", rec.getTitle());
		cv.put("picPath", rec.getPicPath());
		cv.put("dicName", rec.getDicName());
		cv.put("roomCount", rec.getRoomCount());
		cv.put("sittingRoomCount", rec.getSittingRoomCount());
		cv.put("builtArea", rec.getBuiltArea());
		cv.put("districtName", rec.getDistrictName());
		cv.put("zoneName", rec.getZoneName());
		cv.put("onlyHousing", rec.getOnlyHousing());
		cv.put("isFiveYear", rec.getIsFiveYear());
		
		cv.put("degreeHousing", rec.getDegreeHousing());
		cv.put("unsecured", rec.getUnsecured());
		cv.put("price", rec.getPrice());
		cv.put("propertyType", rec.getPropertyType());
		cv.put("saleType", rec.getSaleType());
		cv.put("propStatus", rec.getPropStatus());
		cv.put("cityId", rec.getCityId());
		// createdTime must be non-null here, or formatting fails. A new PropertyRec starts with
		// its construction time.
		cv.put("createdTime", sdf.format(rec.getCreatedTime()));
		
		SQLiteDatabase db = getReadableDatabase();
		db.update(table, cv, "_id = ?", new String[] {""+dbrec.getId()});
	}
	
	/**
	 * Adds rec as a new row, then copies the row id SQLite assigned back into rec.
	 */
	public void insert(PropertyRec rec){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String table = "history";
		String nullColumnHack = null;
		ContentValues cv = new ContentValues();
		cv.put("userId", rec.getUserId());
		cv.put("propId", rec.getPropId());
		cv.put("title", rec.getTitle());
		cv.put("picPath", rec.getPicPath());
		cv.put("dicName", rec.getDicName());
		cv.put("roomCount", rec.getRoomCount());
		cv.put("sittingRoomCount", rec.getSittingRoomCount());
		cv.put("builtArea", rec.getBuiltArea());
		cv.put("districtName", rec.getDistrictName());
		cv.put("zoneName", rec.getZoneName());
		cv.put("onlyHousing", rec.getOnlyHousing());
		cv.put("isFiveYear", rec.getIsFiveYear());
		
		cv.put("degreeHousing", rec.getDegreeHousing());
		cv.put("unsecured", rec.getUnsecured());
		cv.put("price", rec.getPrice());
		cv.put("propertyType", rec.getPropertyType());
		cv.put("saleType", rec.getSaleType());
		cv.put("propStatus", rec.getPropStatus());
		cv.put("cityId", rec.getCityId());
		cv.put("createdTime", sdf.format(rec.getCreatedTime()));
		SQLiteDatabase db = getWritableDatabase();
		db.insert(table, nullColumnHack, cv);
		// last_insert_rowid() returns the row id of the latest insert. Selecting it from history
		// repeats that value once per table row, so only the first row is read.
		Cursor cursor = getReadableDatabase().rawQuery("select last_insert_rowid() from history",null);
        if (cursor.moveToFirst()) {
        	rec.setId(cursor.getLong(0));
        }
        cursor.close();
	}
}
