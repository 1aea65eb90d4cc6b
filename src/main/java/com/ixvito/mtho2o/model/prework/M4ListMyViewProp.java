/*
 * Serializable page of ViewProp entries with a total count and a next-page indicator.
 */
package com.ixvito.mtho2o.model.prework;

import java.io.Serializable;
import java.util.List;

public class M4ListMyViewProp implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive ints, so both read 0 if the source never sets them, which cannot be told apart
	 * from a real 0.
	 */
	private int allCount;
	private int hasNextPage;
	private List<ViewProp> viewList;
	
	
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
	public List<ViewProp> getViewList() {
		return viewList;
	}
	public void setViewList(List<ViewProp> viewList) {
		this.viewList = viewList;
	}
}
