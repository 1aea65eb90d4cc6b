/*
 * Copies a property list item into a PropertyRec, using the given sale type and city. userId,
 * title and propStatus are left unset, id stays 0, and createdTime keeps the time the record was
 * constructed.
 */
package com.ixvito.mtho2o.favorite;

import com.ixvito.mtho2o.model.crmprop.CrmPropItem;

public class PropertyRecConvert {

	
	public static PropertyRec convert(CrmPropItem item, String saleType, String cityId) {
		PropertyRec rec = new PropertyRec();
		rec.setBuiltArea(item.getBuiltArea());
		rec.setDegreeHousing(item.getDegreeHousing());
		rec.setDicName(item.getDicName());
		rec.setDistrictName(item.getDistrictName());
		rec.setIsFiveYear(item.getIsFiveYear());
		rec.setOnlyHousing(item.getOnlyHousing());
		rec.setPicPath(item.getPicPath());
		rec.setPrice(item.getPrice());
		rec.setPropertyType(item.getPropertyType());
		rec.setPropId(item.getPropertyID());
		rec.setRoomCount(item.getRoomCount());
		rec.setSaleType(saleType);
		rec.setSittingRoomCount(item.getSittingRoomCount());
		rec.setUnsecured(item.getUnsecured());
		rec.setZoneName(item.getZoneName());
		rec.setCityId(cityId);
		return rec;
	}
	
	
}
