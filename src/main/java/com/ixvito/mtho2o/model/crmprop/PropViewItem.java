/*
 * Serializable record of one entry in M4GetCrmPropDetail's view list: an agent id, an agent name
 * and a date, all held as plain strings with no parsing or checks.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;

public class PropViewItem  implements Serializable{
	private static final long serialVersionUID = 1L;
	private String viewAgentId;
	private String viewAgentName;
	private String viewDate;
	public String getViewAgentId() {
		return viewAgentId;
	}
	public void setViewAgentId(String viewAgentId) {
		this.viewAgentId = viewAgentId;
	}
	public String getViewAgentName() {
		return viewAgentName;
	}
	public void setViewAgentName(String viewAgentName) {
		this.viewAgentName = viewAgentName;
	}
	public String getViewDate() {
		return viewDate;
	}
	public void setViewDate(String viewDate) {
		this.viewDate = viewDate;
	}
	
}
