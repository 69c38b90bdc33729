/*
 * Holds one vehicle location report made of a car id, a location string, an integer heading, a
 * status and a tribeId. Both fromJson overloads read the five keys with the org.json getters,
 * build a new instance, store it in the static data field and return it. A JSONException from
 * malformed text or a missing key prints the stack trace and returns null.
 */
package cn.com.alnevex.cc.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ImLocationDTO {
	private String carId;
	private String location;
	private int heading;
	private String status;
	private String tribeId;

	/**
	 * Every successful fromJson call overwrites this static slot; nothing in this class reads it
	 * back.
	 */
	private static ImLocationDTO data;

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getHeading() {
		return heading;
	}

	public void setHeading(int heading) {
		this.heading = heading;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The text is parsed inside the try block, so malformed input also yields null rather than an
	 * exception.
	 */
	public static ImLocationDTO fromJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String carId = jsonObject.getString("carId");
			String location = jsonObject.getString("location");
			// getInt throws when heading is absent or cannot be read as a number, which sends the
			// call to the null return.
			int heading = jsonObject.getInt("heading");
			String status = jsonObject.getString("status");
			String _tribeId = jsonObject.getString("tribeId");
			// The assignment happens only after all five reads succeed, so a failed parse leaves
			// the previous cached instance in place.
			data = new ImLocationDTO(carId, location, heading, status, _tribeId);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ImLocationDTO fromJson(JSONObject json) {
		try {
			String carId = json.getString("carId");
			String location = json.getString("location");
			int heading = json.getInt("heading");
			String status = json.getString("status");
			String _tribeId = json.getString("tribeId");
			data = new ImLocationDTO(carId, location, heading, status, _tribeId);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String gettribeId() {
		return tribeId;
	}

	public void settribeId(String tribeId) {
		this.tribeId = tribeId;
	}

	public ImLocationDTO(String carId, String location, int heading, String status, String tribeId) {
		super();
		this.carId = carId;
		this.location = location;
		this.heading = heading;
		this.status = status;
		this.tribeId = tribeId;
	}

}
