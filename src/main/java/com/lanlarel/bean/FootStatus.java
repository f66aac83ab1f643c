/*
 * Holds one foot status record as five string fields, filled through the full constructor or
 * through setters, with a toString that prints them all.
 */
package com.lanlarel.bean;

public class FootStatus {

	private String FootId;
	private String LoverId;
	private String Time;
	private String Status;
	private String LoverNickname;

	/**
	 * Leaves every field null for later setter calls.
	 */
	public FootStatus() {
	}
	
	/**
	 * Takes the five fields in declaration order; all are strings, so argument order is not
	 * checked by the compiler.
	 */
	public FootStatus(String footId, String loverId, String time,
			String status, String loverNickname) {
		super();
		FootId = footId;
		LoverId = loverId;
		Time = time;
		Status = status;
		LoverNickname = loverNickname;
	}

	public String getFootId() {
		return FootId;
	}

	public void setFootId(String footId) {
		FootId = footId;
	}

	public String getLoverId() {
		return LoverId;
	}

	public void setLoverId(String loverId) {
		LoverId = loverId;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getLoverNickname() {
		return LoverNickname;
	}

	public void setLoverNickname(String loverNickname) {
		LoverNickname = loverNickname;
	}

	@Override
	public String toString() {
		// Prints every field, nulls as "null".
		return "FootStatus [FootId=" + FootId + ", LoverId=" + LoverId
				+ ", Time=" + Time + ", Status=" + Status + ", LoverNickname="
				+ LoverNickname + "]";
	}

}
