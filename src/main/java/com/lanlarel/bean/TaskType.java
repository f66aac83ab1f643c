/*
 * Id and name of one task type, plain strings with getters and setters.
 */
package com.lanlarel.bean;

/**
 * 任务类型表中的一项。
 */
public class TaskType {

	private String TypeId;
	private String Name;

	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
