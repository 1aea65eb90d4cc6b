/*
 * Collects an agent or service rating and turns it into a request parameter map; callers set
 * fields through the setters and then call toParameters, which builds a new map each time.
 */
package com.ixvito.mtho2o.model.entrust;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Input4RateOurService {
	/**
	 * Two string codes; setType accepts any string, and nothing in this class limits type to them.
	 */
	public static final String PRE_VIEW = "1";
	public static final String ENTRUST = "2";
	private String agentId;
	
	private String userId;
	
	private String type;
	
	private String witId;
	
	private String abilityPoint;
	private String attitudePoint;
	private String satisfactPoint;
	private String userComment;	
	
	/**
	 * agentId, userId and userComment are sent only when non-null and non-empty. type, witId and
	 * the three scores are always put, null included. The scores pass through as strings without
	 * validation.
	 */
	public Map<String, String> toParameters(){
		Map<String, String> result = new HashMap<String, String>();
		// isEmpty treats only null and "" as empty, so a whitespace-only agentId, userId or
		// userComment is still sent.
		if(!StringUtils.isEmpty(agentId)){
			result.put("agentId", agentId);
		}
		if(!StringUtils.isEmpty(userId)){
			result.put("userId", userId);
		}
		result.put("type", type);
		result.put("witId", witId);
		result.put("abilityPoint", abilityPoint);
		result.put("attitudePoint", attitudePoint);
		result.put("satisfactPoint", satisfactPoint);
		if(!StringUtils.isEmpty(userComment)){
			result.put("userComment", userComment);
		}
		// Example: agentId "", userId "7", userComment null and the rest set gives six keys:
		// userId, type, witId and the three scores.
		return result;
	}
	
	public String getAgentId() {
		return agentId;
	}
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWitId() {
		return witId;
	}
	public void setWitId(String witId) {
		this.witId = witId;
	}
	public String getAbilityPoint() {
		return abilityPoint;
	}
	public void setAbilityPoint(String abilityPoint) {
		this.abilityPoint = abilityPoint;
	}
	public String getAttitudePoint() {
		return attitudePoint;
	}
	public void setAttitudePoint(String attitudePoint) {
		this.attitudePoint = attitudePoint;
	}
	public String getSatisfactPoint() {
		return satisfactPoint;
	}
	public void setSatisfactPoint(String satisfactPoint) {
		this.satisfactPoint = satisfactPoint;
	}
	public String getUserComment() {
		return userComment;
	}
	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}	
	
	
}
