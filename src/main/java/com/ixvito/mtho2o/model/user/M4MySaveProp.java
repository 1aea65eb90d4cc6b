/*
 * One page of saved property results. dataList holds M4MySavePropItem entries and hasNextPage is
 * an int page flag. The flag is 0 and the list null until their setters run.
 */
package com.ixvito.mtho2o.model.user;

import java.io.Serializable;
import java.util.List;

public class M4MySaveProp implements Serializable {
	private static final long serialVersionUID = -3760407519561893672L;
	
	private int hasNextPage;
	private List<M4MySavePropItem> dataList;
	public int getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public List<M4MySavePropItem> getDataList() {
		return dataList;
	}
	public void setDataList(List<M4MySavePropItem> dataList) {
		this.dataList = dataList;
	}
}
