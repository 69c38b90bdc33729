/*
 * Describes one group: a team id, an external group id, a name, two owner ids, notice text and a
 * destination string. fromJson reads all seven keys as strings, builds an instance, caches it in
 * the static data field and returns it. getData and setData read and replace that same slot, so it
 * holds whichever of a successful parse or an explicit set happened last. A JSONException prints
 * the stack trace and returns null.
 */
package cn.com.alnevex.cc.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class MotorcadeTribeInfo {
	private String teamId;
	private String extGroupId;
	private String name;
	private String ownerUserId;
	private String ownerExtUserId;
	private String notice;
	private String destinationWgs;

	/**
	 * There is one slot shared by all callers. It starts null until fromJson succeeds or setData
	 * is called.
	 */
	private static MotorcadeTribeInfo data = null;

	public static MotorcadeTribeInfo getData() {
		return data;
	}

	public MotorcadeTribeInfo(String teamId, String extGroupId, String name,
			String ownerUserId, String ownerExtUserId, String notice,
			String destinationWgs) {
		super();
		this.teamId = teamId;
		this.extGroupId = extGroupId;
		this.name = name;
		this.ownerUserId = ownerUserId;
		this.ownerExtUserId = ownerExtUserId;
		this.notice = notice;
		this.destinationWgs = destinationWgs;
	}

	public static void setData(MotorcadeTribeInfo data) {
		MotorcadeTribeInfo.data = data;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getExtGroupId() {
		return extGroupId;
	}

	public void setExtGroupId(String extGroupId) {
		this.extGroupId = extGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getOwnerExtUserId() {
		return ownerExtUserId;
	}

	public void setOwnerExtUserId(String ownerExtUserId) {
		this.ownerExtUserId = ownerExtUserId;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getDestinationWgs() {
		return destinationWgs;
	}

	public void setDestinationWgs(String destinationWgs) {
		this.destinationWgs = destinationWgs;
	}

	/**
	 * All seven keys are required. getString throws when one is absent, so a partial object yields
	 * null instead of an instance with gaps.
	 */
	public static MotorcadeTribeInfo fromJson(JSONObject json) {
		try {
			String teamId = json.getString("teamId");
			String extGroupId = json.getString("extGroupId");
			String name = json.getString("name");
			String ownerUserId = json.getString("ownerUserId");
			String ownerExtUserId = json.getString("ownerExtUserId");
			String notice = json.getString("notice");
			String destinationWgs = json.getString("destinationWgs");

			// The cache is written only after every key has been read, so a failed parse never
			// replaces the previous value.
			data = new MotorcadeTribeInfo(teamId, extGroupId, name, ownerUserId,
					ownerExtUserId, notice, destinationWgs);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
