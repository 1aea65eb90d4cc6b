/*
 * Serializable page of CrmPropItem rows plus an int next-page flag, with getMinSearchTime scanning
 * the rows for the smallest search time.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class M4ListCrmProp implements Serializable{
	private static final long serialVersionUID = -6893512284553620229L;
	private List<CrmPropItem> dataList;
	private int hasNextPage;//是否有下一页
	
	public List<CrmPropItem> getDataList() {
		return dataList;
	}
	public void setDataList(List<CrmPropItem> dataList) {
		this.dataList = dataList;
	}
	public int getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	
	/**
	 * 获取最小的搜索时间
	 */
	public String getMinSearchTime(){
		// Returns null for a null or empty list or when every searchTime is null; otherwise String
		// order decides, so "0930" beats "1005" but "1005" beats "930" because '1' sorts before
		// '9'.
		if(this.dataList != null && this.dataList.size() > 0){
		ArrayList<String> list = new ArrayList<String>();
		for(CrmPropItem item : this.dataList){
			if(item.getSearchTime() != null ){
			list.add(item.getSearchTime());
			}
		}
		if(list.isEmpty()){
			return null;
		}
		return Collections.min(list);
		}
		return null;
		
	}
	
}
