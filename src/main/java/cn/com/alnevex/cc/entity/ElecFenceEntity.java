/*
 * Serializable data holder for one electronic fence; the radius starts at 5000 until set.
 * FenceSwipeAdapter shows fenceName and distance, turns its toggle on only when status is ACTIVE,
 * and writes status when the toggle changes. It also splits point at the comma into longitude and
 * latitude for the page script.
 */
package cn.com.alnevex.cc.entity;

import java.io.Serializable;

/**
 * 电子围栏
 */
public class ElecFenceEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fenceId;
	private String fenceName;
	/** 半径（米） */
	private int distance = 5000;
	/** ACTIVE / INACTIVE */
	private String status;
	/** 中心点 "lng,lat" */
	private String point;
	private String notifyPhone;
	/** inwarn / outwarn */
	private String notifyType;

	public String getFenceId() {
		return fenceId;
	}

	public void setFenceId(String fenceId) {
		this.fenceId = fenceId;
	}

	public String getFenceName() {
		return fenceName;
	}

	public void setFenceName(String fenceName) {
		this.fenceName = fenceName;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getNotifyPhone() {
		return notifyPhone;
	}

	public void setNotifyPhone(String notifyPhone) {
		this.notifyPhone = notifyPhone;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}
}
