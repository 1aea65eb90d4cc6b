/*
 * Serializable page of linkage summaries with a total count and a next-page indicator, all set and
 * read as given.
 */
package com.ixvito.mtho2o.model.linkage;

import java.io.Serializable;
import java.util.List;

public class LinkageList implements Serializable{
	private static final long serialVersionUID = 1L;
	private  Integer allCount;
	/**
	 * An Integer flag rather than a boolean, null until set, so unboxing it without a null check
	 * can throw.
	 */
	private  Integer hasNextPage;
	private List<LinkageSummary> dataList;
	
	public Integer getAllCount() {
		return allCount;
	}
	public void setAllCount(Integer allCount) {
		this.allCount = allCount;
	}
	public Integer getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(Integer hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public List<LinkageSummary> getDataList() {
		return dataList;
	}
	public void setDataList(List<LinkageSummary> dataList) {
		this.dataList = dataList;
	}
	

}
