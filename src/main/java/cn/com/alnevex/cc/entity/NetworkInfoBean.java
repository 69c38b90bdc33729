/*
 * Dealer outlet record with services, contacts, coordinates and a distance. toString serializes
 * every instance field with Gson, using field names as JSON keys, so renaming a field changes what
 * the page reads. Unset numbers appear as 0, and null strings are left out, as Gson skips nulls by
 * default.
 */
package cn.com.alnevex.cc.entity;

import com.google.gson.Gson;

/**
 * 经销商网点；toString 为页面读取的JSON
 */
public class NetworkInfoBean {
	private String id;
	private String dealerName;
	private String address;
	private String maintain;
	private String repair;
	private String specialService;
	private String salesTel;
	private String testDrive;
	private double lat;
	private double lon;
	/** 公里 */
	private double distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMaintain() {
		return maintain;
	}

	public void setMaintain(String maintain) {
		this.maintain = maintain;
	}

	public String getRepair() {
		return repair;
	}

	public void setRepair(String repair) {
		this.repair = repair;
	}

	public String getSpecialService() {
		return specialService;
	}

	public void setSpecialService(String specialService) {
		this.specialService = specialService;
	}

	public void setSalesTel(String salesTel) {
		this.salesTel = salesTel;
	}

	public void setTestDrive(String testDrive) {
		this.testDrive = testDrive;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	@Override
	public String toString() {
		// salesTel and testDrive have setters but no getters; this serialization is the only place
		// here that reads them.
		return new Gson().toJson(this);
	}
}
