/*
 * Base profile fields shared by several person lists. Each is a string with a getter and a setter,
 * except Gender, which can be set but not read back.
 */
package com.lanlarel.bean.person;

/**
 * 对某人表白（说 Yes）的一人，由 Gson 按 JSON 键名填充；IYesWhoUserInfo、WhoYesMeUserInfo、粉丝/关注
 * （MyfocusFans）与黑名单（BlackListPerson）中的人都以此为基本资料。
 */
public class WhoLoveTa {

	private String UserId;
	private String Nickname;
	private String Logo;
	private String Gender;
	private String Birthday;
	/**
	 * Level is a string, so ordering people by it needs parsing.
	 */
	private String Level;
	/**
	 * Message stays null unless the JSON or setMessage fills it.
	 */
	private String Message;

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

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
