/*
 * Plain record of one pushed message. Every field is a string with a getter and a setter, so the
 * same object can be filled from JSON or rebuilt from a table row field by field.
 */
package com.lanlarel.bean;

/**
 * 服务器推送的一条消息，由 Gson 按 JSON 键名填充，也存入 PushMessage 表。
 */
public class PushMsg {

	private String PushCode;
	private String Type;
	private String Content;
	private String Info;
	private String SenderId;
	private String Time;
	/**
	 * TimeLimit and Time are kept as raw strings; nothing here parses them or checks expiry.
	 */
	private String TimeLimit;
	/**
	 * Image, Audio and Video are independent fields, and each stays null unless set.
	 */
	private String Image;
	private String Audio;
	private String Video;

	public String getPushCode() {
		return PushCode;
	}

	public void setPushCode(String pushCode) {
		PushCode = pushCode;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public String getSenderId() {
		return SenderId;
	}

	public void setSenderId(String senderId) {
		SenderId = senderId;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getTimeLimit() {
		return TimeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		TimeLimit = timeLimit;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getAudio() {
		return Audio;
	}

	public void setAudio(String audio) {
		Audio = audio;
	}

	public String getVideo() {
		return Video;
	}

	public void setVideo(String video) {
		Video = video;
	}
}
