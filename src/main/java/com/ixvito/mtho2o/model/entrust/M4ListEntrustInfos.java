/*
 * Serializable page of M4OtoEntrustInfos entries with an int next-page flag, shaped like
 * M4ListAgentEntrustInfos but holding a different element type.
 */
package com.ixvito.mtho2o.model.entrust;

import java.io.Serializable;
import java.util.List;

public class M4ListEntrustInfos implements Serializable {

	private static final long serialVersionUID = -6893512284553620229L;
	/**
	 * Null until setDataList is called, so callers should check it before iterating.
	 */
	private List<M4OtoEntrustInfos> dataList;
	private int hasNextPage;
	
	public List<M4OtoEntrustInfos> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<M4OtoEntrustInfos> dataList) {
		this.dataList = dataList;
	}
	
	public int getHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
}
