/*
 * Read-only ranking row. Chip is a string, so sorting or comparing counts needs parsing first.
 */
package com.lanlarel.bean.explore;

/**
 * 探险碎片排行的一行，由 Gson 按 JSON 键名填充。
 */
public class ExploreChipRanking {

	private String UserID;
	private String Name;
	private String Logo;
	private String Chip;

	public String getUserID() {
		return UserID;
	}

	public String getName() {
		return Name;
	}

	public String getLogo() {
		return Logo;
	}

	public String getChip() {
		return Chip;
	}
}
