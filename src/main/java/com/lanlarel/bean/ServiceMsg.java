/*
 * Record with a no-argument constructor for filling field by field, and a full constructor that
 * sets all eight fields at once.
 */
package com.lanlarel.bean;

/**
 * 客服私信，对应 ServiceMessage 表的一行。status：1 发送中，2 发送成功，3 发送失败。
 */
public class ServiceMsg {

	/**
	 * messageId is an int and is 0 until set.
	 */
	private int messageId;
	private String receiverId;
	private String senderId;
	private String senderName;
	private String content;
	private String time;
	/**
	 * status is an int; values other than 1, 2 and 3 are not rejected here.
	 */
	private int status;
	/**
	 * type can only be set through the full constructor; there is no getter or setter for it.
	 */
	private int type;

	public ServiceMsg() {
	}

	/**
	 * Argument order matters: receiverId comes before senderId, and both are strings, so swapping
	 * them still compiles.
	 */
	public ServiceMsg(int messageId, String receiverId, String senderId, String senderName,
			String content, String time, int status, int type) {
		this.messageId = messageId;
		this.receiverId = receiverId;
		this.senderId = senderId;
		this.senderName = senderName;
		this.content = content;
		this.time = time;
		this.status = status;
		this.type = type;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
