/*
 * Represents one team member: team and group ids, user ids, car id, nickname, mobile, avatar,
 * message flag, three time fields and a location kept as a raw string. fromJson reads all thirteen
 * keys as strings, builds an instance, caches it in the static data field and returns it. getData
 * and setData share that slot. A missing key prints the stack trace and returns null, and the
 * cache is left as it was.
 */
package cn.com.alnevex.cc.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamMember {

	/**
	 * This pair is the only accessor for the mobile field. The method names spell it "Mobil".
	 */
	public String getMobil() {
		return mobile;
	}

	public void setMobil(String mobil) {
		this.mobile = mobil;
	}

	private String teamId;
	private String extGroupId;
	private String userId;
	private String extUserId;
	private String carId;

	private String nickName;
	private String mobile;
	private String faceimg;
	private String msgAccepted;
	private String destoryTimeBegin;
	private String destoryTimeEnd;
	private String destoryTime;
	/**
	 * This holds the raw string from the "imLocationDTO" key. The ImLocationDTO class is not used
	 * to parse it here.
	 */
	private String imLocationDTO;
	/**
	 * Overwritten by each successful fromJson and by setData. It is null until one of them runs.
	 */
	private static TeamMember data;

	/**
	 * Argument order matters because all thirteen parameters are Strings. mobile comes seventh,
	 * between nickName and faceimg, and a swap would still compile.
	 */
	public TeamMember(String teamId, String extGroupId, String userId,
			String extUserId, String carId, String nickName, String mobile,
			String faceimg, String msgAccepted, String destoryTimeBegin,
			String destoryTimeEnd, String destoryTime, String imLocationDTO) {
		super();
		this.teamId = teamId;
		this.extGroupId = extGroupId;
		this.userId = userId;
		this.extUserId = extUserId;
		this.carId = carId;
		this.nickName = nickName;
		this.mobile = mobile;
		this.faceimg = faceimg;
		this.msgAccepted = msgAccepted;
		this.destoryTimeBegin = destoryTimeBegin;
		this.destoryTimeEnd = destoryTimeEnd;
		this.destoryTime = destoryTime;
		this.imLocationDTO = imLocationDTO;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getExtUserId() {
		return extUserId;
	}

	public void setExtUserId(String extUserId) {
		this.extUserId = extUserId;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}

	public String getMsgAccepted() {
		return msgAccepted;
	}

	public void setMsgAccepted(String msgAccepted) {
		this.msgAccepted = msgAccepted;
	}

	public String getDestoryTimeBegin() {
		return destoryTimeBegin;
	}

	public void setDestoryTimeBegin(String destoryTimeBegin) {
		this.destoryTimeBegin = destoryTimeBegin;
	}

	public String getDestoryTimeEnd() {
		return destoryTimeEnd;
	}

	public void setDestoryTimeEnd(String destoryTimeEnd) {
		this.destoryTimeEnd = destoryTimeEnd;
	}

	public String getDestoryTime() {
		return destoryTime;
	}

	public void setDestoryTime(String destoryTime) {
		this.destoryTime = destoryTime;
	}

	public String getImLocationDTO() {
		return imLocationDTO;
	}

	public void setImLocationDTO(String imLocationDTO) {
		this.imLocationDTO = imLocationDTO;
	}

	public static TeamMember getData() {
		return data;
	}

	public static void setData(TeamMember data) {
		TeamMember.data = data;
	}

	public static TeamMember fromJson(JSONObject json) {
		try {
			String teamId = json.getString("teamId");
			String extGroupId = json.getString("extGroupId");
			String userId = json.getString("userId");
			String extUserId = json.getString("extUserId");
			String carId = json.getString("carId");
			String nickName = json.getString("nickName");
			String faceimg = json.getString("faceimg");
			String msgAccepted = json.getString("msgAccepted");
			String destoryTimeBegin = json.getString("destoryTimeBegin");
			String destoryTimeEnd = json.getString("destoryTimeEnd");
			String destoryTime = json.getString("destoryTime");
			String imLocationDTO = json.getString("imLocationDTO");
			// mobile is read last but passed in the seventh constructor position to match the
			// signature.
			String mobile = json.getString("mobile");
			// The cache is assigned only after all thirteen reads succeed, so a missing key cannot
			// leave a half-built member in it.
			data = new TeamMember(teamId, extGroupId, userId, extUserId, carId,
					nickName, mobile, faceimg, msgAccepted, destoryTimeBegin,
					destoryTimeEnd, destoryTime, imLocationDTO);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
