/*
 * Builds a chat message that carries a property listing as a card, taking a snapshot of the
 * listing fields from a PropertyRec when it is created. The type code 4 identifies it among the
 * message kinds, and its fields can only be read afterwards, since the class has no setters.
 */
package com.ixvito.mtho2o.connection.msg;

import com.ixvito.mtho2o.favorite.PropertyRec;

/**
 * A property card, carrying the listing fields of a PropertyRec.
 */
public class PropertyMessage extends AbstractMessage {

    public final static int TYPE = 4;

    private int type = TYPE;
    private String propId;
    private String cityId;
    private String title;
    private String saleType;
    private String picPath;
    private String dicName;
    private int roomCount;
    private String builtArea;
    private String districtName;
    private String zoneName;
    private String price;
    private String propertyType;

    /**
     * Leaves every string null and roomCount 0, and nothing in this class fills them afterwards.
     */
    public PropertyMessage() {
    }

    /**
     * Copies the twelve listing fields once, so setting a field on pr later does not change this
     * message. pr must not be null.
     */
    public PropertyMessage(PropertyRec pr) {
        propId = pr.getPropId();
        cityId = pr.getCityId();
        title = pr.getTitle();
        saleType = pr.getSaleType();
        picPath = pr.getPicPath();
        dicName = pr.getDicName();
        roomCount = pr.getRoomCount();
        builtArea = pr.getBuiltArea();
        districtName = pr.getDistrictName();
        zoneName = pr.getZoneName();
        price = pr.getPrice();
        propertyType = pr.getPropertyType();
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public String getPropId() {
        return propId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getTitle() {
        return title;
    }

    public String getSaleType() {
        return saleType;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getDicName() {
        return dicName;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public String getBuiltArea() {
        return builtArea;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getPrice() {
        return price;
    }

    public String getPropertyType() {
        return propertyType;
    }
}
