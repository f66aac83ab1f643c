/*
 * Holds a task's description text, its difficulty as a star-count string, and the action code that
 * TaskDetailUi maps to a screen.
 */
package com.lanlarel.ui.task;

/**
 * 任务详细
 * 
 * @description
 * 
 */
public class TaskDetailBean {
	private String Content; // 任务信息
	/**
	 * Kept as a string; TaskDetailUi parses it with Integer.parseInt to decide how many star
	 * images to add.
	 */
	private String Star; // 难度星
	private String ActionCode; // 任务执行的代码

	public TaskDetailBean(String content, String star, String code) {
		Content = content;
		Star = star;
		ActionCode = code;
	}

	public TaskDetailBean() {
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getStar() {
		return Star;
	}

	public void setStar(String star) {
		Star = star;
	}

	public String getActionCode() {
		return ActionCode;
	}

	public void setActionCode(String actionCode) {
		ActionCode = actionCode;
	}

	@Override
	public String toString() {
		return "TaskDetailBean [Content=" + Content + ", Star=" + Star + ", ActionCode=" + ActionCode + "]";
	}

}
