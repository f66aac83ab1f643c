/*
 * The one-argument constructor sets only the name and leaves TagId and Time null. Time can be set
 * but has no getter.
 */
package com.lanlarel.bean;

/**
 * 情侣标签。作 HashMap 键时按对象本身比较。
 */
public class CouplesLabel {

	private String TagId;
	private String Name;
	private String Time;

	public CouplesLabel() {
	}

	public CouplesLabel(String name) {
		Name = name;
	}

	public String getTagId() {
		return TagId;
	}

	public void setTagId(String tagId) {
		TagId = tagId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setTime(String time) {
		Time = time;
	}
}
