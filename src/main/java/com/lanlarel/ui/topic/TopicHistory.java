/*
 * Holds one topic interaction history entry as strings named after their JSON keys; there are no
 * setters, so values come from deserialization.
 */
package com.lanlarel.ui.topic;

/**
 * 话题互动的历史详情，由 Gson 按 JSON 键名填充。
 */
public class TopicHistory {

	private String Name;
	private String Detail;
	private String Content;
	private String Format;
	private String Image;
	private String BothExp;

	public String getName() {
		return Name;
	}

	public String getDetail() {
		return Detail;
	}

	public String getContent() {
		return Content;
	}

	public String getFormat() {
		return Format;
	}

	public String getImage() {
		return Image;
	}

	public String getBothExp() {
		return BothExp;
	}
}
