/*
 * Stores and queries saved properties in the favorite table of the shared database. Rows with a
 * null userId match every caller: an empty userId sees only those rows, while a real user sees
 * them plus the user's own. findAll and findBy map cursor rows into PropertyRec by column
 * position. insertIfNotPresent checks findBy before inserting, and remove deletes by user,
 * property and sale type. Each query closes its cursor before returning.
 */
package com.ixvito.mtho2o.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvito.mtho2o.db.InstanceDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Inheriting from InstanceDbHelper gives this class the same database file, version and schema
 * setup.
 */
public class FavoriteDbHelper extends InstanceDbHelper {

    public FavoriteDbHelper(Context context) {
        super(context);
    }

    public List<PropertyRec> findAll(String userId) {
        String selectSQL = null;
        String[] parameters;
        // StringUtils.isEmpty treats null and "" alike, so both select only null-userId rows. An
        // explicit IS NULL is needed because SQL's = never matches NULL.
        if (StringUtils.isEmpty(userId)) {
            selectSQL = "select _id, userId, propId, title, picPath, dicName, roomCount, sittingRoomCount, builtArea, districtName, zoneName, onlyHousing, isFiveYear, degreeHousing, unsecured, price, propertyType,saleType, createdTime from favorite where userId IS NULL ORDER BY _id DESC";
            parameters = new String[]{};
        } else {
            // A non-empty userId such as "u1" returns that user's rows plus the null-userId rows.
            // Descending _id puts the latest inserts first.
            selectSQL = "select _id, userId, propId, title, picPath, dicName, roomCount, sittingRoomCount, builtArea, districtName, zoneName, onlyHousing, isFiveYear, degreeHousing, unsecured, price, propertyType,saleType, createdTime from favorite where userId IS NULL OR userId = ? ORDER BY _id DESC";
            parameters = new String[]{userId};
        }
        Cursor c = getReadableDatabase().rawQuery(selectSQL, parameters);
        List<PropertyRec> ret = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        while (c.moveToNext()) {
            PropertyRec rec = new PropertyRec();
            // The select list's column order drives these reads, with i advancing once per column.
            // Any added, removed or reordered column needs the same change here.
            int i = 0;
            rec.setId(c.getLong(i++));
            rec.setUserId(c.getString(i++));
            rec.setPropId(c.getString(i++));
            rec.setTitle(c.getString(i++));
            rec.setPicPath(c.getString(i++));
            rec.setDicName(c.getString(i++));
            rec.setRoomCount(c.getInt(i++));
            rec.setSittingRoomCount(c.getInt(i++));
            rec.setBuiltArea(c.getString(i++));
            rec.setDistrictName(c.getString(i++));
            rec.setZoneName(c.getString(i++));

            rec.setOnlyHousing(c.getInt(i++));
            rec.setIsFiveYear(c.getInt(i++));
            rec.setDegreeHousing(c.getInt(i++));
            rec.setUnsecured(c.getInt(i++));
            rec.setPrice(c.getString(i++));

            rec.setPropertyType(c.getString(i++));
            rec.setSaleType(c.getString(i++));
            try {
                // A null or unparseable createdTime is swallowed, leaving the record's createdTime
                // unset instead of failing the whole query.
                rec.setCreatedTime(sdf.parse(c.getString(i++)));
            } catch (Exception e) {
            }
            ret.add(rec);
        }
        c.close();

        return ret;
    }

    public PropertyRec findBy(String userId, String propId) {
        String selectSQL;
        String[] parameters;
        // Same user rule as findAll, narrowed to a single propId.
        if (StringUtils.isEmpty(userId)) {
            selectSQL = "select _id, userId, propId, title, picPath, dicName, roomCount, sittingRoomCount, builtArea, districtName, zoneName, onlyHousing, isFiveYear, degreeHousing, unsecured, price, propertyType,saleType, createdTime from favorite where userId IS NULL AND propId =?";
            parameters = new String[]{propId};
        } else {
            selectSQL = "select _id, userId, propId, title, picPath, dicName, roomCount, sittingRoomCount, builtArea, districtName, zoneName, onlyHousing, isFiveYear, degreeHousing, unsecured, price, propertyType,saleType, createdTime from favorite where (userId IS NULL OR userId = ?) AND propId = ?";
            parameters = new String[]{userId, propId};
        }
        Cursor c = getReadableDatabase().rawQuery(selectSQL, parameters);
        PropertyRec rec = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only the first matching row is mapped. When nothing matches, the method returns null,
        // which insertIfNotPresent relies on.
        if (c.moveToFirst()) {
            rec = new PropertyRec();
            int i = 0;
            rec.setId(c.getLong(i++));
            rec.setUserId(c.getString(i++));
            rec.setPropId(c.getString(i++));
            rec.setTitle(c.getString(i++));
            rec.setPicPath(c.getString(i++));
            rec.setDicName(c.getString(i++));
            rec.setRoomCount(c.getInt(i++));
            rec.setSittingRoomCount(c.getInt(i++));
            rec.setBuiltArea(c.getString(i++));
            rec.setDistrictName(c.getString(i++));
            rec.setZoneName(c.getString(i++));
            rec.setOnlyHousing(c.getInt(i++));
            rec.setIsFiveYear(c.getInt(i++));
            rec.setDegreeHousing(c.getInt(i++));
            rec.setUnsecured(c.getInt(i++));
            rec.setPrice(c.getString(i++));

            rec.setPropertyType(c.getString(i++));
            rec.setSaleType(c.getString(i++));
            try {
                rec.setCreatedTime(sdf.parse(c.getString(i++)));
            } catch (Exception e) {
            }
        }
        c.close();

        return rec;
    }

    public void insertIfNotPresent(PropertyRec rec) {
        // Because findBy includes null-userId rows, a favorite saved without a user already counts
        // as present for any user with the same propId. saleType is not compared here.
        PropertyRec dbrec = findBy(rec.getUserId(), rec.getPropId());
        if (dbrec == null) {
            insert(rec);
        }
    }

    /**
     * The caller must set createdTime, because SimpleDateFormat.format throws on a null date.
     */
    private void insert(PropertyRec rec) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        // A null userId is stored as SQL NULL, which produces a row that every user's query
        // matches.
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
        cv.put("createdTime", sdf.format(rec.getCreatedTime()));

        getWritableDatabase().insert("favorite", null, cv);

        // last_insert_rowid() gives the rowid of the latest insert on the helper's open
        // connection, and selecting it from favorite repeats it once per row. The first copy is
        // written back, so rec carries its new _id.
        Cursor cursor = getReadableDatabase().rawQuery("select last_insert_rowid() from favorite", null);
        if (cursor.moveToFirst()) {
            rec.setId(cursor.getLong(0));
        }
        cursor.close();
    }

    public void remove(String userId, String propId, String saleType) {

        String whereClause;
        String[] whereArgs;
        // An empty userId deletes only null-userId rows. Otherwise both the user's rows and the
        // null-userId rows with this propId and saleType are removed.
        if (StringUtils.isEmpty(userId)) {
            whereClause = "userId IS NULL AND propId = ? AND saleType = ?";
            whereArgs = new String[] {propId, saleType};
        } else {
            whereClause = "(userId IS NULL OR userId=?) AND propId=? AND saleType = ?";
            whereArgs = new String[] {userId, propId, saleType};
        }
        getWritableDatabase().delete("favorite", whereClause, whereArgs);
    }
}
