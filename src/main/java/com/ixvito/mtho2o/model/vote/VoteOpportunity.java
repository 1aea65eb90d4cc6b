package com.ixvito.mtho2o.model.vote;

import java.io.Serializable;

/**
 * One event of the opportunity poll: type "O" an opportunity (substatus "R" re-sent), else a won vote; content is the M4GetDidiById as JSON.
 */
public class VoteOpportunity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String witId;
	private String type;
	private String substatus;
	private String content;

	public String getWitId() {
		return witId;
	}

	public void setWitId(String witId) {
		this.witId = witId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubstatus() {
		return substatus;
	}

	public void setSubstatus(String substatus) {
		this.substatus = substatus;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
