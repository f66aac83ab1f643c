/*
 * Extends GuessMind with display-only fields for a history list, each a plain string with a getter
 * and a setter.
 */
package com.lanlarel.bean;

/**
 * 猜心历史中的一条：在 GuessMind 之上多题目、双方名字与时间。
 */
public class GuessMindHistory extends GuessMind {

	/**
	 * Pinned so that adding a field leaves the serialization version identifier unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String Question;
	private String SenderName;
	private String ReceiverName;
	private String Time;

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public String getSenderName() {
		return SenderName;
	}

	public void setSenderName(String senderName) {
		SenderName = senderName;
	}

	public String getReceiverName() {
		return ReceiverName;
	}

	public void setReceiverName(String receiverName) {
		ReceiverName = receiverName;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}
}
