/*
 * Read-only season id, name and time range. BeginTime and EndTime are raw strings that nothing
 * here parses.
 */
package com.lanlarel.bean.explore;

/**
 * 探险赛季，由 Gson 按 JSON 键名填充。
 */
public class ExploreSeason {

	private String SeasonID;
	private String SeasonName;
	private String BeginTime;
	private String EndTime;

	public String getSeasonID() {
		return SeasonID;
	}

	public String getSeasonName() {
		return SeasonName;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public String getEndTime() {
		return EndTime;
	}
}
