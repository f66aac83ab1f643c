/*
 * Topic category row with read-only server fields. The topics list stays null until setTopics
 * stores the fetched list, so a null value tells the caller it has not been loaded yet.
 */
package com.lanlarel.bean.topic;

import java.util.List;

/**
 * 话题分类，由 Gson 按 JSON 键名填充；topics 是首次选中时取回并留在本地的话题列表。
 */
public class TopicType {

	private String TypeId;
	private String Name;
	private String Logo;
	private String Status;
	private List<Topic> topics;

	public String getTypeId() {
		return TypeId;
	}

	public String getName() {
		return Name;
	}

	public String getLogo() {
		return Logo;
	}

	public String getStatus() {
		return Status;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}
}
