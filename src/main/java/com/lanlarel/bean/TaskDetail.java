/*
 * Holds six String fields that start null under the implicit default constructor, are filled
 * through setters, and are printed by toString in declaration order.
 */
package com.lanlarel.bean;

public class TaskDetail {
	private String Detail;
	private String Format;
	private String Time;
	/**
	 * TargetID, TargetLogo and TargetName are independent strings; nothing here keeps them
	 * consistent with one another.
	 */
	private String TargetID;
	private String TargetLogo;
	private String TargetName;
	
	
	
	public String getDetail() {
		return Detail;
	}



	public void setDetail(String detail) {
		Detail = detail;
	}



	public String getFormat() {
		return Format;
	}



	public void setFormat(String format) {
		Format = format;
	}



	public String getTime() {
		return Time;
	}



	public void setTime(String time) {
		Time = time;
	}



	public String getTargetID() {
		return TargetID;
	}



	public void setTargetID(String targetID) {
		TargetID = targetID;
	}



	public String getTargetLogo() {
		return TargetLogo;
	}



	public void setTargetLogo(String targetLogo) {
		TargetLogo = targetLogo;
	}



	public String getTargetName() {
		return TargetName;
	}



	public void setTargetName(String targetName) {
		TargetName = targetName;
	}



	@Override
	public String toString() {
		return "TaskDetail [Detail=" + Detail + ", Format=" + Format
				+ ", Time=" + Time + ", TargetID=" + TargetID + ", TargetLogo="
				+ TargetLogo + ", TargetName=" + TargetName + "]";
	}
	
	
	
}
