/*
 * Six string fields, each with a getter and none with a setter or constructor argument, so values
 * arrive only by reflective field filling, where the capitalised field names are the keys.
 */
package com.lanlarel.bean.rank;

/**
 * 魅力榜的一行，由 Gson 按 JSON 键名填充。
 */
public class CharmRank {

	private String UserId;
	private String Nickname;
	private String Logo;
	private String Gender;
	private String Birthday;
	private String Charm;

	public String getUserId() {
		return UserId;
	}

	public String getNickname() {
		return Nickname;
	}

	public String getLogo() {
		return Logo;
	}

	public String getGender() {
		return Gender;
	}

	public String getBirthday() {
		return Birthday;
	}

	public String getCharm() {
		return Charm;
	}
}
