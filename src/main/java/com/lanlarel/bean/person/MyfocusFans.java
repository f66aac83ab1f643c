package com.lanlarel.bean.person;

/**
 * 我的关注/粉丝列表中的一人。
 */
public class MyfocusFans {

	private String UserId;
	private String Nickname;
	private String Logo;
	private String Gender;
	private String Birthday;
	private String Level;
	private String LevelName;
	private String Focus;
	private String Time;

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

	public void setLevelName(String levelName) {
		LevelName = levelName;
	}

	public String getFocus() {
		return Focus;
	}

	public void setFocus(String focus) {
		Focus = focus;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}
}
