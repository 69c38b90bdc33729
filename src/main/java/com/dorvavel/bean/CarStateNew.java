/*
 * Snapshot of one vehicle's body and engine status as sixteen string fields behind getters and
 * setters. The class only stores values; the string in each field is whatever a caller sets, and
 * nothing here parses or checks it. Field names keep their signal-style prefix and underscore, and
 * every accessor pair repeats that name exactly, so each getter and setter matches its field one
 * for one.
 */
package com.dorvavel.bean;

/**
 * 车辆状态
 */
public class CarStateNew {
	/**
	 * Every field starts as the empty string, not null, so a fresh instance reads as "" for each
	 * signal until a value is set.
	 */
	private String BCM_DriverWindowStatus = "";
	private String BCM_PassengerWindowStatus = "";
	private String BCM_LeftRearWindowStatus = "";
	private String BCM_RightRearWindowStatus = "";
	private String BCM_DriverDoorStatus = "";
	private String BCM_PassengerDoorStatus = "";
	private String BCM_LeftRearDoorStatus = "";
	private String BCM_RightRearDoorStatus = "";
	private String BCM_TrunkStatus = "";
	private String BCM_HoodStatus = "";
	private String BCM_SunroofStatus = "";
	private String BCM_DriverDoorLockStatus = "";
	private String BCM_KeyAlarmStatus = "";
	/**
	 * These three fields carry their own prefixes but are stored and accessed the same way as the
	 * fields above.
	 */
	private String EMS_EngineStatus = "";
	private String PEPS_StartupButtonSignal = "";
	private String PEPS_RemoteStartFeedback = "";

	/**
	 * Getters return the stored reference as is; none of them substitutes a default or converts
	 * the value.
	 */
	public String getBCM_DriverWindowStatus() {
		return BCM_DriverWindowStatus;
	}

	/**
	 * Setters store their argument unchanged, so passing null replaces the empty-string default
	 * with null.
	 */
	public void setBCM_DriverWindowStatus(String BCM_DriverWindowStatus) {
		this.BCM_DriverWindowStatus = BCM_DriverWindowStatus;
	}

	public String getBCM_PassengerWindowStatus() {
		return BCM_PassengerWindowStatus;
	}

	public void setBCM_PassengerWindowStatus(String BCM_PassengerWindowStatus) {
		this.BCM_PassengerWindowStatus = BCM_PassengerWindowStatus;
	}

	public String getBCM_LeftRearWindowStatus() {
		return BCM_LeftRearWindowStatus;
	}

	public void setBCM_LeftRearWindowStatus(String BCM_LeftRearWindowStatus) {
		this.BCM_LeftRearWindowStatus = BCM_LeftRearWindowStatus;
	}

	public String getBCM_RightRearWindowStatus() {
		return BCM_RightRearWindowStatus;
	}

	public void setBCM_RightRearWindowStatus(String BCM_RightRearWindowStatus) {
		this.BCM_RightRearWindowStatus = BCM_RightRearWindowStatus;
	}

	public String getBCM_DriverDoorStatus() {
		return BCM_DriverDoorStatus;
	}

	public void setBCM_DriverDoorStatus(String BCM_DriverDoorStatus) {
		this.BCM_DriverDoorStatus = BCM_DriverDoorStatus;
	}

	public String getBCM_PassengerDoorStatus() {
		return BCM_PassengerDoorStatus;
	}

	public void setBCM_PassengerDoorStatus(String BCM_PassengerDoorStatus) {
		this.BCM_PassengerDoorStatus = BCM_PassengerDoorStatus;
	}

	public String getBCM_LeftRearDoorStatus() {
		return BCM_LeftRearDoorStatus;
	}

	public void setBCM_LeftRearDoorStatus(String BCM_LeftRearDoorStatus) {
		this.BCM_LeftRearDoorStatus = BCM_LeftRearDoorStatus;
	}

	public String getBCM_RightRearDoorStatus() {
		return BCM_RightRearDoorStatus;
	}

	public void setBCM_RightRearDoorStatus(String BCM_RightRearDoorStatus) {
		this.BCM_RightRearDoorStatus = BCM_RightRearDoorStatus;
	}

	public String getBCM_TrunkStatus() {
		return BCM_TrunkStatus;
	}

	public void setBCM_TrunkStatus(String BCM_TrunkStatus) {
		this.BCM_TrunkStatus = BCM_TrunkStatus;
	}

	public String getBCM_HoodStatus() {
		return BCM_HoodStatus;
	}

	public void setBCM_HoodStatus(String BCM_HoodStatus) {
		this.BCM_HoodStatus = BCM_HoodStatus;
	}

	public String getBCM_SunroofStatus() {
		return BCM_SunroofStatus;
	}

	public void setBCM_SunroofStatus(String BCM_SunroofStatus) {
		this.BCM_SunroofStatus = BCM_SunroofStatus;
	}

	public String getBCM_DriverDoorLockStatus() {
		return BCM_DriverDoorLockStatus;
	}

	public void setBCM_DriverDoorLockStatus(String BCM_DriverDoorLockStatus) {
		this.BCM_DriverDoorLockStatus = BCM_DriverDoorLockStatus;
	}

	public String getBCM_KeyAlarmStatus() {
		return BCM_KeyAlarmStatus;
	}

	public void setBCM_KeyAlarmStatus(String BCM_KeyAlarmStatus) {
		this.BCM_KeyAlarmStatus = BCM_KeyAlarmStatus;
	}

	public String getEMS_EngineStatus() {
		return EMS_EngineStatus;
	}

	public void setEMS_EngineStatus(String EMS_EngineStatus) {
		this.EMS_EngineStatus = EMS_EngineStatus;
	}

	public String getPEPS_StartupButtonSignal() {
		return PEPS_StartupButtonSignal;
	}

	public void setPEPS_StartupButtonSignal(String PEPS_StartupButtonSignal) {
		this.PEPS_StartupButtonSignal = PEPS_StartupButtonSignal;
	}

	public String getPEPS_RemoteStartFeedback() {
		return PEPS_RemoteStartFeedback;
	}

	/**
	 * Like every setter here, this does no validation; any string, including an empty one, is
	 * accepted.
	 */
	public void setPEPS_RemoteStartFeedback(String PEPS_RemoteStartFeedback) {
		this.PEPS_RemoteStartFeedback = PEPS_RemoteStartFeedback;
	}
}
