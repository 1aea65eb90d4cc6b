/*
 * Extends VoteBasic with the list of VoteMember candidates; the setter stores the list it is
 * given, not a copy.
 */
package com.ixvito.mtho2o.model.didi;

import java.util.List;

public class Vote extends VoteBasic{
	private static final long serialVersionUID = 1L;
	
	private List<VoteMember> members;

	public List<VoteMember> getMembers() {
		return members;
	}

	public void setMembers(List<VoteMember> members) {
		this.members = members;
	}
	

}
