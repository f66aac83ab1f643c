/*
 * Plain record of an online user with string getters and setters. Birthday is kept as text, and
 * nothing here turns it into an age.
 */
package com.lanlarel.bean.person;

/**
 * 在线用户。
 */
public class OnlineInfo {

	private String UserId;
	private String Nickname;
	private String Logo;
	/**
	 * Gender is a raw string; no values are checked.
	 */
	private String Gender;
	private String Birthday;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
}
