/*
 * Read-only user id and avatar of the other person.
 */
package com.lanlarel.bean.person;

/**
 * 缘分详情中的对方，由 Gson 按 JSON 键名填充。
 */
public class FateInfo {

	private String UserId;
	private String Logo;

	public String getUserId() {
		return UserId;
	}

	public String getLogo() {
		return Logo;
	}
}
