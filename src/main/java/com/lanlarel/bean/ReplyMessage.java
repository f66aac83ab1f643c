/*
 * Carries one reply as fourteen text fields, filled either all at once through the positional
 * constructor or one by one through setters, and printed whole by toString. Nothing here parses or
 * checks a value, so counts, flags and times stay as whatever strings the caller supplies.
 */
package com.lanlarel.bean;

public class ReplyMessage {
	/**
	 * Every field is a String, including ones that look numeric, and each starts null when the
	 * no-argument constructor is used.
	 */
	private String ReplyId;
	private String Time;
	private String UserId;
	private String Logo;
	private String Nickname;
	private String Gender;
	private String Content;
	private String Picture;
	private String Video;
	private String Audio;
	private String Status;
	private String RepliedUser;
	private String Reward;
	private String Hehe;//呵呵数
	public String getReward() {
		return Reward;
	}

	public void setReward(String reward) {
		Reward = reward;
	}
	
	public String getHehe() {
		return Hehe;
	}

	public void setHehe(String hehe) {
		Hehe = hehe;
	}

	public ReplyMessage() {
		super();
	}
	/**
	 * Parameters are positional and all Strings, so two swapped arguments still compile and fill
	 * the wrong fields. Their order matches the field declarations, with reward and hehe last, and
	 * a new field needs a matching place here and in toString.
	 */
	public ReplyMessage(String replyId,String time, String userId, String logo,
			String nickname, String gender, String content, String picture,
			String video, String audio,String status,String repliedUser,String reward,String hehe) {
		super();
		this.ReplyId = replyId;
		this.Time = time;
		this.UserId = userId;
		this.Logo = logo;
		this.Nickname = nickname;
		this.Gender = gender;
		this.Content = content;
		this.Picture = picture;
		this.Video = video;
		this.Audio = audio;
		this.Status = status;
		this.RepliedUser = repliedUser;
		this.Reward = reward;
		this.Hehe = hehe;
	}

	public String getReplyId() {
		return ReplyId;
	}

	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}

	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getUserId() {
		return UserId;
	}
	/**
	 * The parameter is named toUserId, but the value goes into UserId, the same field getUserId
	 * returns.
	 */
	public void setUserId(String toUserId) {
		UserId = toUserId;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getPicture() {
		return Picture;
	}
	public void setPicture(String picture) {
		Picture = picture;
	}
	public String getVideo() {
		return Video;
	}
	public void setVideo(String video) {
		Video = video;
	}
	public String getAudio() {
		return Audio;
	}
	public void setAudio(String audio) {
		Audio = audio;
	}

	
	
	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getRepliedUser() {
		return RepliedUser;
	}

	public void setRepliedUser(String repliedUser) {
		RepliedUser = repliedUser;
	}

	@Override
	public String toString() {
		// Lists all fourteen fields in declaration order, with null fields printed as the text
		// null. equals is not overridden, so two replies with equal fields are still unequal under
		// equals.
		return "ReplyMessage [ReplyId=" + ReplyId + ", Time=" + Time
				+ ", UserId=" + UserId + ", Logo=" + Logo + ", Nickname="
				+ Nickname + ", Gender=" + Gender + ", Content=" + Content
				+ ", Picture=" + Picture + ", Video=" + Video + ", Audio="
				+ Audio + ", Status=" + Status + ", RepliedUser=" + RepliedUser
				+ ", Reward=" + Reward + ", Hehe=" + Hehe + "]";
	}
	
	
	
}
