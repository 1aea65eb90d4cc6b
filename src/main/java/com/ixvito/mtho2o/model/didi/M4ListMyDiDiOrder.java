/*
 * Serializable page of order results that pairs the current page's DidiWitItem list with a total
 * count and a next-page flag held as an int.
 */
package com.ixvito.mtho2o.model.didi;

import java.io.Serializable;
import java.util.List;

public class M4ListMyDiDiOrder implements Serializable {

	private static final long serialVersionUID = 1L;	
	/**
	 * allCount is set separately from itemlist, so it can be larger than the size of this page's
	 * list.
	 */
	private int allCount;
	private int hasNextPage;
	private List<DidiWitItem> itemlist;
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
	public List<DidiWitItem> getItemlist() {
		return itemlist;
	}
	public void setItemlist(List<DidiWitItem> itemList) {
		this.itemlist = itemList;
	}
	
}
