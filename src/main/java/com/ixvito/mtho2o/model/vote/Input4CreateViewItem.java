/*
 * A serializable holder for the inputs of a create request, flattened by toParameters into a
 * String-keyed map for the request. Optional string fields (cityId, userId, fstBookDate,
 * secBookDate, agentId) enter the map only when non-empty. The other fields are always written,
 * even when null, and the int fields are boxed.
 */
package com.ixvito.mtho2o.model.vote;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Input4CreateViewItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cityId;

    private String userId;

    private String objId;

    private String saleType;

    /**
     * Primitive int, so it is 0 until set, and toParameters then sends 0 rather than leaving the
     * key out.
     */
    private int witType;

    private String fstBookDate;

    private String secBookDate;

    private String dicID;

    private String dicName;
    
    private int isInvite;
    
    private String agentId;
    
    /**
     * Builds a new map on each call. For example, with cityId "", userId null and objId null, the
     * cityId and userId keys are absent but "objId" is present with a null value. An unset
     * isInvite gives the Integer 0.
     */
    public Map<String, Object> toParameters() {
        Map<String, Object> map = new HashMap<String, Object>();
        // StringUtils.isNotEmpty is false for both null and "", so either one leaves the key out
        // of the map rather than sending an empty value.
        if(StringUtils.isNotEmpty(cityId)) {
            map.put("cityId", cityId);
        }
        if(StringUtils.isNotEmpty(userId)) {
            map.put("userId", userId);
        }
        // These four keys are put unconditionally; HashMap accepts null values, so a never-set
        // field still produces its key mapped to null.
        map.put("objId", objId);
        map.put("saleType", saleType);
        // Autoboxed to Integer because the map's values are Object.
        map.put("witType", witType);
        // The order of the puts has no effect on the result, since HashMap keeps no insertion
        // order.
        if(StringUtils.isNotEmpty(secBookDate)) {
            map.put("secBookDate", secBookDate);
        }
        if(StringUtils.isNotEmpty(fstBookDate)) {
            map.put("fstBookDate", fstBookDate);
        }
        map.put("dicID", dicID);
        map.put("dicName", dicName);
        map.put("isInvite",isInvite);
        if(StringUtils.isNotEmpty(agentId)){
        	map.put("agentId", agentId);
        }
        return map;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public int getWitType() {
        return witType;
    }

    public void setWitType(int witType) {
        this.witType = witType;
    }

    public String getFstBookDate() {
        return fstBookDate;
    }

    public void setFstBookDate(String fstBookDate) {
        this.fstBookDate = fstBookDate;
    }

    public String getSecBookDate() {
        return secBookDate;
    }

    public void setSecBookDate(String secBookDate) {
        this.secBookDate = secBookDate;
    }

    public String getDicID() {
        return dicID;
    }

    public void setDicID(String dicID) {
        this.dicID = dicID;
    }

    public String getDicName() {
        return dicName;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

	public int getIsInvite() {
		return isInvite;
	}

	public void setIsInvite(int isInvite) {
		this.isInvite = isInvite;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

}
