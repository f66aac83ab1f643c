/*
 * One message record reused by several screens. Most fields are read-only, but the counters, the
 * reward, the own-like field and the delete mark have setters, so a screen can change its copy in
 * place.
 */
package com.lanlarel.bean;

import java.io.Serializable;

/**
 * 大厅消息：大厅列表、我的发布与详情页共用，由 Gson 按 JSON 键名填充。
 * Serializable，详情页之间经 intent 传递；Delete 只在本地标记已删除。
 */
public class MessageHall implements Serializable {

	/**
	 * Pinned so that adding a field leaves the serialization version identifier unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String MessageId;
	private String UserId;
	private String Nickname;
	private String Logo;
	private String Vip;
	private String LoverNickname;
	private String Type;
	private String Title;
	private String Content;
	private String Time;
	/**
	 * Money and Reward are strings too, and only Reward can be changed.
	 */
	private String Money;
	private String Reward;
	private String NumberLimit;
	/**
	 * ReplyNum, DownloadNum and Hehe are counts held as strings. Adjusting one means parsing it,
	 * changing it and writing a string back.
	 */
	private String ReplyNum;
	private String DownloadNum;
	private String Hehe;
	private String MyHehe;
	/**
	 * A primitive boolean, so it is false unless set; changing it affects only this object.
	 */
	private boolean Delete;

	public String getMessageId() {
		return MessageId;
	}

	public String getUserId() {
		return UserId;
	}

	public String getNickname() {
		return Nickname;
	}

	public String getLogo() {
		return Logo;
	}

	public String getVip() {
		return Vip;
	}

	public String getLoverNickname() {
		return LoverNickname;
	}

	public String getType() {
		return Type;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getTime() {
		return Time;
	}

	public String getMoney() {
		return Money;
	}

	public String getReward() {
		return Reward;
	}

	public void setReward(String reward) {
		Reward = reward;
	}

	public String getNumberLimit() {
		return NumberLimit;
	}

	public String getReplyNum() {
		return ReplyNum;
	}

	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}

	public String getDownloadNum() {
		return DownloadNum;
	}

	public void setDownloadNum(String downloadNum) {
		DownloadNum = downloadNum;
	}

	public String getHehe() {
		return Hehe;
	}

	public void setHehe(String hehe) {
		Hehe = hehe;
	}

	public String getMyHehe() {
		return MyHehe;
	}

	public void setMyHehe(String myHehe) {
		MyHehe = myHehe;
	}

	public boolean isDelete() {
		return Delete;
	}

	public void setDelete(boolean delete) {
		Delete = delete;
	}
}
