/*
 * One page of invited-user results. dataList holds M4OwnInvitedUsersItem entries and hasNextPage
 * is an int page flag, 0 by default. The list stays null until setDataList runs.
 */
package com.ixvito.mtho2o.model.user;

import java.io.Serializable;
import java.util.List;

public class M4OwnInvitedUsers implements Serializable {
	private static final long serialVersionUID = 1L;
	private int hasNextPage;
	private List<M4OwnInvitedUsersItem> dataList;
	public int getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public List<M4OwnInvitedUsersItem> getDataList() {
		return dataList;
	}
	public void setDataList(List<M4OwnInvitedUsersItem> dataList) {
		this.dataList = dataList;
	}
}
