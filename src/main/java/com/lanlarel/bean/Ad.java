/*
 * Holds one advertisement's id and text as received, both strings, with no setters.
 */
package com.lanlarel.bean;

/**
 * 滚动广告的一条，由 Gson 按 JSON 键名填充。
 */
public class Ad {

	private String AdvId;
	private String Content;

	public String getAdvId() {
		return AdvId;
	}

	public String getContent() {
		return Content;
	}
}
