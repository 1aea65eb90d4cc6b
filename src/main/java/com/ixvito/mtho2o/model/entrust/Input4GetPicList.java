/*
 * Request input for a paged picture list of one entrust, which toParameters flattens into a new
 * string map.
 */
package com.ixvito.mtho2o.model.entrust;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Input4GetPicList {

	private String entrustId;
	private String page;
	private String pagesize;
	
	/**
	 * entrustId is always put, even when null, while page and pagesize are put only when
	 * non-empty; page "2" with pagesize null yields just entrustId and page.
	 */
	public Map<String,String> toParameters(){
		Map<String, String> result= new HashMap<String, String>();
		result.put("entrustId", entrustId);
		if(StringUtils.isNotEmpty(page))
			result.put("page", page);
		if(StringUtils.isNotEmpty(pagesize))
			result.put("pagesize", pagesize);
		return result;
	}
		
	public String getEntrustId() {
		return entrustId;
	}
	public void setEntrustId(String entrustId) {
		this.entrustId = entrustId;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getPagesize() {
		return pagesize;
	}
	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}
	

	
}
