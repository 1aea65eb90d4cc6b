/*
 * Holds one estate row for estate lists and searches: its name, address, area id and name,
 * for-sale and for-rent counts as strings, sub-area id and CRM area ids, plus an itemType tag. The
 * four label constants are plain strings that sit beside itemType. toString yields the name, or an
 * empty string when it is null. Equality and hashing use only the estate id and name, so the
 * counts, area fields and itemType never change whether two items match.
 */
package com.ixvito.mtho2o.model.estate;

import java.io.Serializable;
import java.util.Objects;

public class EstateItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ESTATE_NAME;// 小区名称
	private String ADDRESS;// 小区地址
	private String AREA_ID;// 版块编号
	private String AREA_NAME;// 版块名
	private String PROP_S_NUM;// 在售房源数量
	private String PROP_R_NUM;// 在租房源数量
	private String SAME_FLAG;
	private String RN;
	private String ESTATE_ID;//小区id
	private String SUB_AREA_ID;//分区
	
	private String itemType;
	public static final String LIST_LABEL = "LIST_LABEL";
	public static final String CLEAR_HISTORY_LABEL = "CLEAR_HISTORY_LABEL";
	public static final String SEARCH_SUB_LABEL = "SEARCH_SUB_LABEL";
	public static final String SEARCH_LABEL = "SEARCH_LABEL";
	
	private String crmAreaId;
	
	private String crmSubAreaId;
	
	public String getCrmAreaId() {
		return crmAreaId;
	}

	public void setCrmAreaId(String crmAreaId) {
		this.crmAreaId = crmAreaId;
	}

	public String getCrmSubAreaId() {
		return crmSubAreaId;
	}

	public void setCrmSubAreaId(String crmSubAreaId) {
		this.crmSubAreaId = crmSubAreaId;
	}

	public String getESTATE_NAME() {
		return ESTATE_NAME;
	}

	public void setESTATE_NAME(String eSTATE_NAME) {
		ESTATE_NAME = eSTATE_NAME;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public String getAREA_ID() {
		return AREA_ID;
	}

	public void setAREA_ID(String aREA_ID) {
		AREA_ID = aREA_ID;
	}

	public String getAREA_NAME() {
		return AREA_NAME;
	}

	public void setAREA_NAME(String aREA_NAME) {
		AREA_NAME = aREA_NAME;
	}

	public String getPROP_S_NUM() {
		return PROP_S_NUM;
	}

	public void setPROP_S_NUM(String pROP_S_NUM) {
		PROP_S_NUM = pROP_S_NUM;
	}

	public String getPROP_R_NUM() {
		return PROP_R_NUM;
	}

	public void setPROP_R_NUM(String pROP_R_NUM) {
		PROP_R_NUM = pROP_R_NUM;
	}

	public String getSAME_FLAG() {
		return SAME_FLAG;
	}

	public void setSAME_FLAG(String sAME_FLAG) {
		SAME_FLAG = sAME_FLAG;
	}

	public String getRN() {
		return RN;
	}

	public void setRN(String rN) {
		RN = rN;
	}

	public String getESTATE_ID() {
		return ESTATE_ID;
	}

	public void setESTATE_ID(String eSTATE_ID) {
		ESTATE_ID = eSTATE_ID;
	}

	public String getSUB_AREA_ID() {
		return SUB_AREA_ID;
	}

	public void setSUB_AREA_ID(String sUB_AREA_ID) {
		SUB_AREA_ID = sUB_AREA_ID;
	}
	
	/**
	 * Returns "" rather than "null" when no name is set, so displaying the item never shows the
	 * word null.
	 */
	public String toString(){
		return this.ESTATE_NAME == null ? "" : this.ESTATE_NAME;
	}

	/**
	 * @return the itemType
	 */
	public String getItemType() {
		return itemType;
	}

	/**
	 * @param itemType the itemType to set
	 */
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/**
	 * The same estate: same id and name (the search history keeps each once).
	 */
	@Override
	public boolean equals(Object o) {
		// The instanceof test also returns false for null, so equals(null) is false without a
		// separate check; instances of subclasses still pass it.
		if (!(o instanceof EstateItem)) {
			return false;
		}
		EstateItem e = (EstateItem) o;
		// Objects.equals counts two nulls as equal, so two items that both lack an id but share a
		// name are equal, and so are two items with neither id nor name.
		return Objects.equals(ESTATE_ID, e.ESTATE_ID) && Objects.equals(ESTATE_NAME, e.ESTATE_NAME);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, which keeps HashSet and HashMap lookups
		// consistent; changing one method without the other breaks that.
		return Objects.hash(ESTATE_ID, ESTATE_NAME);
	}
}
