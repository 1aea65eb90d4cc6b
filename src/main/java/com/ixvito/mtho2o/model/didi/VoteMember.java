/*
 * Holds one candidate in a vote: identity, push and device fields, a status string that starts at
 * STATUS_WAIT, and the scores overallPt, dealNum and inspecNum. Its natural order ranks members
 * best first. A sorted list therefore starts with the highest rounded score, with ties broken
 * first by deal count and then by inspection count.
 */
package com.ixvito.mtho2o.model.didi;

import java.io.Serializable;
import java.math.BigDecimal;

public class VoteMember implements Serializable,Comparable<VoteMember>{
	/**
	 * setStatus does not check its argument against these four constants, so any string, including
	 * null, can be stored.
	 */
	public static final String STATUS_WAIT="wait";
	
	public static final String STATUS_NOTIFIED="notified";
	public static final String STATUS_RESPONSED="responsed";
	public static final String STATUS_DETERMINED="determined";
	private static final long serialVersionUID = 1L;
	private String title;
	private String userId;
	private String pushId;
	private String deviceType;
	private String status = STATUS_WAIT;
	private long updatedTime;
	private int dealNum;
	private int inspecNum;
	/**
	 * Stored at full precision; only getOverallPt rounds, so rounding affects reads and
	 * comparisons but not the value setOverallPt kept.
	 */
	private double overallPt;
	private String userPic;
	/**
	 * Has no effect on compareTo; recommended members sort by score like any other member.
	 */
	private boolean isRecommend = false;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPushId() {
		return pushId;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public long getUpdatedTime() {
		return updatedTime;
	}
	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}
	public int getDealNum() {
		return dealNum;
	}
	public void setDealNum(int dealNum) {
		this.dealNum = dealNum;
	}
	public int getInspecNum() {
		return inspecNum;
	}
	public void setInspecNum(int inspecNum) {
		this.inspecNum = inspecNum;
	}
	public double getOverallPt() {
		// Rounds the exact binary value of the double to one decimal, half up: 4.25 gives 4.3 and
		// 3.14 gives 3.1.
		return new BigDecimal(overallPt).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	public void setOverallPt(double overallPt) {
		this.overallPt = overallPt;
	}
	
	public String getUserPic() {
		return userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	
	public boolean isRecommend() {
		return isRecommend;
	}
	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}
	/**
	 * Sorting puts the best first. A higher overallPt (both rounded, as getOverallPt gives them)
	 * comes first, then a higher dealNum, then a higher inspecNum. Only a tie on all three returns
	 * 0. Every other case returns 1, so ordering depends on these three fields alone.
	 */
	@Override
	public int compareTo(VoteMember another) {
		// Both sides are rounded first, so 4.26 and 4.31 both read as 4.3 and the comparison falls
		// through to dealNum.
		if(getOverallPt() > another.getOverallPt()){
			return -1;
		}else if(getOverallPt() == another.getOverallPt()){
			if(this.getDealNum() > another.getDealNum()){
				return -1;
			}else if(this.getDealNum() == another.getDealNum()){
				if(this.getInspecNum()> another.getInspecNum()){
					return -1;
				}else if(this.getInspecNum() == another.getInspecNum()){
					return 0;
				}
				return 1;
			}
			
			return 1;
		}
		
		return 1;
	}
	
	
	
	
}
