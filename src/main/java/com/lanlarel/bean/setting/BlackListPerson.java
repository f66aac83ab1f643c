/*
 * Extends WhoLoveTa with level name, job and interest, which are write-only here. It also adds a
 * local in-list flag that the blacklist screen reads and flips without refetching.
 */
package com.lanlarel.bean.setting;

import com.lanlarel.bean.person.WhoLoveTa;

/**
 * 黑名单中的一人。Black 是本地标记：列表里的人都在黑名单中，故初始为 true，移出后为 false。
 */
public class BlackListPerson extends WhoLoveTa {

	private String LevelName;
	private String Job;
	private String Interest;
	private boolean Black = true;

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
