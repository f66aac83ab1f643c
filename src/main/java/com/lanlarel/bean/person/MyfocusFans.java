/*
 * Adds a level name, a focus mark and a time to WhoLoveTa's fields. LevelName can be set but has
 * no getter.
 */
package com.lanlarel.bean.person;

/**
 * 我的关注/粉丝列表中的一人。
 */
public class MyfocusFans extends WhoLoveTa {

	private String LevelName;
	private String Focus;
	private String Time;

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
