/*
 * Mostly read-only; only IsHelper has a setter, so a screen can mark or unmark this lover locally.
 */
package com.lanlarel.bean.explore;

import java.io.Serializable;

/**
 * 可邀请参加探险的情人，由 Gson 按 JSON 键名填充；IsHelper 为 1 表示已选为助手。
 * Serializable，经 intent 传给 PK 页。
 */
public class ExploreLover implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;
	private String Name;
	private String Logo;
	private String Strength;
	/**
	 * A primitive int, so it is 0 unless the JSON or setIsHelper sets it.
	 */
	private int IsHelper;

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getLogo() {
		return Logo;
	}

	public String getStrength() {
		return Strength;
	}

	public int getIsHelper() {
		return IsHelper;
	}

	public void setIsHelper(int isHelper) {
		IsHelper = isHelper;
	}
}
