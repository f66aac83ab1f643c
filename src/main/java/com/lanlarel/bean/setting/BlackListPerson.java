package com.lanlarel.bean.setting;

/**
 * 黑名单中的一人。Black 是本地标记：列表里的人都在黑名单中，故初始为 true，移出后为 false。
 */
public class BlackListPerson {

	private String UserId;
	private String Nickname;
	private String Logo;
	private String Gender;
	private String Birthday;
	private String Level;
	private String LevelName;
	private String Job;
	private String Interest;
	private boolean Black = true;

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

	public void setJob(String job) {
		Job = job;
	}

	public void setInterest(String interest) {
		Interest = interest;
	}

	public boolean isBlack() {
		return Black;
	}

	public void setBlack(boolean black) {
		Black = black;
	}
}
