/*
 * Id and name of one task, both strings with getters and setters.
 */
package com.lanlarel.bean;

/**
 * 任务表中的一项。
 */
public class Task {

	private String TaskId;
	private String Name;

	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String taskId) {
		TaskId = taskId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
