/*
 * Task row record with string fields. TaskCode can be set but has no getter, so it is never read
 * back through this class.
 */
package com.lanlarel.bean;

/**
 * 题目与任务表中的一项。
 */
public class TaskInfo {

	private String TaskId;
	private String TaskCode;
	private String Name;
	private String Logo;
	private String Content;
	/**
	 * Status is a raw string; no allowed values are checked here.
	 */
	private String Status;

	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String taskId) {
		TaskId = taskId;
	}

	public void setTaskCode(String taskCode) {
		TaskCode = taskCode;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
