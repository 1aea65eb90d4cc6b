/*
 * Holds one page request for the agent's viewings in a given status and turns it into request
 * parameters.
 */
package com.ixvito.mtho2o.model.prework;

import java.util.HashMap;
import java.util.Map;

/**
 * Page of the agent's viewings in one status.
 */
public class In4ListMyViewProp {
	private String agentId;
	private String page;
	private String pagesize;
	private String status;

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * All four keys are always put, so an unset field maps to null. page and pagesize stay
	 * strings, and nothing here checks that they are numbers.
	 */
	public Map<String, String> toParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("agentId", agentId);
		parameters.put("page", page);
		parameters.put("pagesize", pagesize);
		parameters.put("status", status);
		return parameters;
	}
}
