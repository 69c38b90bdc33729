/*
 * Plain data holder for one bound vehicle's binding details, kept as seven string fields behind
 * getters and setters. It has no logic and does no validation or copying, and every field stays
 * null until its setter is called.
 */
package com.dorvavel.bean;

/**
 * 绑定车辆信息
 */
public class BindVehicleBean {
	private String vin;
	private String btAddress;
	private String sn;
	private String bindNo;
	private String authCode;
	private String matchCode;
	private String learnStatus;

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getBtAddress() {
		return btAddress;
	}

	public void setBtAddress(String btAddress) {
		this.btAddress = btAddress;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getBindNo() {
		return bindNo;
	}

	public void setBindNo(String bindNo) {
		this.bindNo = bindNo;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getMatchCode() {
		return matchCode;
	}

	public void setMatchCode(String matchCode) {
		this.matchCode = matchCode;
	}

	public String getLearnStatus() {
		return learnStatus;
	}

	public void setLearnStatus(String learnStatus) {
		this.learnStatus = learnStatus;
	}
}
