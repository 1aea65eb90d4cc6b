/*
 * Serializable page of M4OtoAgentEntrustInfos entries with an int next-page flag; the list is null
 * and the flag is 0 until set.
 */
package com.ixvito.mtho2o.model.entrust;

import java.io.Serializable;
import java.util.List;

public class M4ListAgentEntrustInfos implements Serializable {

	private static final long serialVersionUID = -6893512284553620229L;
	/**
	 * The setter keeps the list it is given rather than a copy, so later changes to that list show
	 * through getDataList.
	 */
	private List<M4OtoAgentEntrustInfos> dataList;
	private int hasNextPage;
	
	public List<M4OtoAgentEntrustInfos> getDataList() {
		return dataList;
	}
	public void setDataList(List<M4OtoAgentEntrustInfos> dataList) {
		this.dataList = dataList;
	}
	public int getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	
	
}
