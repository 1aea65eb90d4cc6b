/*
 * Serializable page of PreWorkItem entries with a next-page indicator and a total count, stored
 * and returned as given.
 */
package com.ixvito.mtho2o.model.prework;

import java.io.Serializable;
import java.util.List;

public class PreWorkList implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setDataList runs; the getter returns that same list, not a copy.
	 */
	private List<PreWorkItem> dataList;
	private int hasNextPage;
	private int allCount;
	
	public List<PreWorkItem> getDataList() {
		return dataList;
	}
	public void setDataList(List<PreWorkItem> dataList) {
		this.dataList = dataList;
	}
	public int getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public int getAllCount() {
		return allCount;
	}
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	
}
