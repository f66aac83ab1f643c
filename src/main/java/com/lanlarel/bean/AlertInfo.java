/*
 * Holds one alert record as nine string fields, set either all at once through the full
 * constructor or one at a time through setters. It does no checks or parsing, and toString lists
 * every field for logging.
 */
package com.lanlarel.bean;

public class AlertInfo {
    /**
     * Every value, time and count alike, is kept as a raw string; callers must parse it
     * themselves.
     */
    private String AlertId;
    private String UserdId;
    private String Type;
    private String Time;
    private String Rank;
    private String Status;
    private String Total;
    private String JoinTime;
    private String Attacker;
    
    /**
     * Leaves every field null; fields are meant to be filled later through the setters.
     */
    public AlertInfo() {
	}
    
	/**
	 * Arguments are positional and all strings, so swapped arguments still compile but fill the
	 * wrong fields.
	 */
	public AlertInfo(String alertId, String userdId, String type, String time,
			String rank, String status, String total, String joinTime,
			String attacker) {
		super();
		AlertId = alertId;
		UserdId = userdId;
		Type = type;
		Time = time;
		Rank = rank;
		Status = status;
		Total = total;
		JoinTime = joinTime;
		Attacker = attacker;
	}

	public String getAlertId() {
		return AlertId;
	}

	public void setAlertId(String alertId) {
		AlertId = alertId;
	}

	public String getUserdId() {
		return UserdId;
	}

	public void setUserdId(String userdId) {
		UserdId = userdId;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getRank() {
		return Rank;
	}

	public void setRank(String rank) {
		Rank = rank;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getJoinTime() {
		return JoinTime;
	}

	public void setJoinTime(String joinTime) {
		JoinTime = joinTime;
	}

	public String getAttacker() {
		return Attacker;
	}

	public void setAttacker(String nickname) {
		Attacker = nickname;
	}

	@Override
	public String toString() {
		// Prints every field, including nulls as "null".
		return "AlertInfo [AlertId=" + AlertId + ", UserdId=" + UserdId
				+ ", Type=" + Type + ", Time=" + Time + ", Rank=" + Rank
				+ ", Status=" + Status + ", Total=" + Total + ", JoinTime="
				+ JoinTime + ", Attacker=" + Attacker + "]";
	}

}
