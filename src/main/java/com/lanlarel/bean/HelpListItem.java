/*
 * Read-only id and title of one help question, both strings.
 */
package com.lanlarel.bean;

/**
 * 帮助中心的一条问题，由 Gson 按 JSON 键名填充。
 */
public class HelpListItem {

	private String HelpId;
	private String Title;

	public String getHelpId() {
		return HelpId;
	}

	public String getTitle() {
		return Title;
	}
}
