/*
 * Holds the two values for a view-date update and turns them into a request parameter map.
 */
package com.ixvito.mtho2o.model.prework;

import java.util.HashMap;
import java.util.Map;

//更新預約賞屋 by witId

public class In4UpdateViewDate {
	private String witId;
	private String viewDate;
	
	/**
	 * 取得request參數
	 * @return
	 */
	public Map<String, String> toParameters() {
		// A new HashMap on each call, so callers may change it freely; unset fields go in as null
		// values, which HashMap accepts.
		Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("witId", witId);
		retMap.put("viewDate", viewDate);
		return retMap;
	}
	
	public String getWitId() {
		return witId;
	}

	public void setWitId(String witId) {
		this.witId = witId;
	}

	public String getViewDate() {
		return viewDate;
	}
	public void setViewDate(String viewDate) {
		this.viewDate = viewDate;
	}
}
