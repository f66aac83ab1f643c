/*
 * Plain data holder with no logic; every field, including the time and the status, is kept as a
 * string.
 */
package com.lanlarel.bean;

/**
 * 情侣聊天的一条消息，对应 LoverMessage 表的一行。
 */
public class ChatMsg {

	/**
	 * Message_ID and Status have setters but no getters, so nothing reads them back through this
	 * class.
	 */
	private String Message_ID;
	private String Sender_ID;
	private String Receiver_ID;
	private String Content;
	/**
	 * Image, Audio and Video sit beside Content, and nothing here checks which of them are set.
	 */
	private String Image;
	private String Audio;
	private String Video;
	private String Time;
	private String Status;

	public void setMessage_ID(String message_ID) {
		Message_ID = message_ID;
	}

	public String getSender_ID() {
		return Sender_ID;
	}

	public void setSender_ID(String sender_ID) {
		Sender_ID = sender_ID;
	}

	public String getReceiver_ID() {
		return Receiver_ID;
	}

	public void setReceiver_ID(String receiver_ID) {
		Receiver_ID = receiver_ID;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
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

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
