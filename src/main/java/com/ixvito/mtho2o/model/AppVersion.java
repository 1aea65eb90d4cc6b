/*
 * Holds version-check data for two app variants side by side: one set of fields for the personal
 * app (version, url, feature, update, forceVersion) and an ag-prefixed set for the agent app. Each
 * member is a plain getter or setter, so no version comparison happens here, and callers read the
 * set that matches their variant.
 */
package com.ixvito.mtho2o.model;

import java.io.Serializable;

public class AppVersion implements Serializable{

	/**
	 * Given explicitly, so Java serialization does not compute an id from the class shape, and
	 * adding or removing fields keeps the same id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This is a String, so any comparison with the installed version is done by the caller.
	 */
	private String forceVersion;/*强制升级个人版本号*/
	private String agForceVersion;/*强制升级经纪人版本号*/
	
	private String url;/*个人下载链接*/
	private String agVersion;/*经纪人版本号*/
	private String agUrl;/*经纪人下载链接*/
	private String agUpdate;/*经纪人app版本更新说明*/
	private String agFeature;/*经纪人新版功能特性*/
	
	private String version;/*个人app版本号*/
	private String feature;/*个人app新版功能特性*/
	private String update;/*个人app版本更新说明*/
	public String getForceVersion() {
		return forceVersion;
	}
	public void setForceVersion(String forceVersion) {
		this.forceVersion = forceVersion;
	}
	public String getAgForceVersion() {
		return agForceVersion;
	}
	public void setAgForceVersion(String agForceVersion) {
		this.agForceVersion = agForceVersion;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAgVersion() {
		return agVersion;
	}
	public void setAgVersion(String agVersion) {
		this.agVersion = agVersion;
	}
	public String getAgUrl() {
		return agUrl;
	}
	public void setAgUrl(String agUrl) {
		this.agUrl = agUrl;
	}
	public String getAgUpdate() {
		return agUpdate;
	}
	public void setAgUpdate(String agUpdate) {
		this.agUpdate = agUpdate;
	}
	public String getAgFeature() {
		return agFeature;
	}
	public void setAgFeature(String agFeature) {
		this.agFeature = agFeature;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}
	public String getUpdate() {
		return update;
	}
	public void setUpdate(String update) {
		this.update = update;
	}
	
	
}
