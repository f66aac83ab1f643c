/*
 * Carries one list entry of fourteen String fields, built either from the positional constructor
 * or from the empty constructor plus setters, and rendered by toString. Values pass through
 * untouched, so AppCode, Status, Type and Time stay as text and any comparison or parsing happens
 * in callers.
 */
package com.lanlarel.bean;

public class TaskGetListInfo {

	private String AppCode;//1:任务 2：猜猜猜有奖
	private String Audio;
	private String Content;
	private String CreatorId;
	private String Format;
	private String Image;
	private String PlayResultId;
	private String PlayTaskId;
	private String ReceiverId;
	private String SenderId;
	private String Status;
	private String Time;
	/**
	 * Type, Format and Status are separate strings; nothing in this class ties one to another or
	 * limits their values.
	 */
	private String Type;
	private String Video;
	
	
	/**
	 * Leaves every field null, so the getters return null rather than an empty string until a
	 * caller sets the fields it later reads.
	 */
	public TaskGetListInfo() {
		
	}
	/**
	 * Parameters follow the field declarations, which run alphabetically from appCode to video.
	 * All of them are Strings, so a misplaced argument compiles and silently fills the wrong
	 * field.
	 */
	public TaskGetListInfo(String appCode, String audio, String content,
			String creatorId, String format, String image, String playResultId,
			String playTaskId, String receiverId, String senderId,
			String status, String time, String type, String video) {
		super();
		AppCode = appCode;
		Audio = audio;
		Content = content;
		CreatorId = creatorId;
		Format = format;
		Image = image;
		PlayResultId = playResultId;
		PlayTaskId = playTaskId;
		ReceiverId = receiverId;
		SenderId = senderId;
		Status = status;
		Time = time;
		Type = type;
		Video = video;
	}


	public String getAppCode() {
		return AppCode;
	}
	public void setAppCode(String appCode) {
		AppCode = appCode;
	}
	public String getAudio() {
		return Audio;
	}
	public void setAudio(String audio) {
		Audio = audio;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getCreatorId() {
		return CreatorId;
	}
	public void setCreatorId(String creatorId) {
		CreatorId = creatorId;
	}
	public String getFormat() {
		return Format;
	}
	public void setFormat(String format) {
		Format = format;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getPlayResultId() {
		return PlayResultId;
	}
	public void setPlayResultId(String playResultId) {
		PlayResultId = playResultId;
	}
	public String getPlayTaskId() {
		return PlayTaskId;
	}
	public void setPlayTaskId(String playTaskId) {
		PlayTaskId = playTaskId;
	}
	public String getReceiverId() {
		return ReceiverId;
	}
	public void setReceiverId(String receiverId) {
		ReceiverId = receiverId;
	}
	public String getSenderId() {
		return SenderId;
	}
	public void setSenderId(String senderId) {
		SenderId = senderId;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getVideo() {
		return Video;
	}
	public void setVideo(String video) {
		Video = video;
	}
	@Override
	public String toString() {
		// Output opens with the label TaskListInfo rather than the class name, followed by all
		// fourteen fields in declaration order.
		return "TaskListInfo [AppCode=" + AppCode + ", Audio=" + Audio
				+ ", Content=" + Content + ", CreatorId=" + CreatorId
				+ ", Format=" + Format + ", Image=" + Image
				+ ", PlayResultId=" + PlayResultId + ", PlayTaskId="
				+ PlayTaskId + ", ReceiverId=" + ReceiverId + ", SenderId="
				+ SenderId + ", Status=" + Status + ", Time=" + Time
				+ ", Type=" + Type + ", Video=" + Video + "]";
	}
	
	
	
	
}
