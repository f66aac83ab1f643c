/*
 * Wraps a list of alerts. NewsAlert is an inner class, so each alert is tied to a NewsList
 * instance and is created through getNewNewsAlert.
 */
package com.lanlarel.bean;

import java.util.ArrayList;

/**
 * 大字报列表。
 */
public class NewsList {

	/**
	 * Null until setmNewsAlerts is called.
	 */
	private ArrayList<NewsAlert> mNewsAlerts;

	public ArrayList<NewsAlert> getmNewsAlerts() {
		return mNewsAlerts;
	}

	public void setmNewsAlerts(ArrayList<NewsAlert> mNewsAlerts) {
		this.mNewsAlerts = mNewsAlerts;
	}

	public NewsAlert getNewNewsAlert() {
		return new NewsAlert();
	}

	/**
	 * Non-static, so outside code cannot write new NewsAlert() without an enclosing NewsList.
	 */
	public class NewsAlert {
		private String AlertId;
		private String Type;
		private String Content;
		private String Time;
		private String Status;
		private String TimeLeft;

		public String getAlertId() {
			return AlertId;
		}

		public void setAlertId(String alertId) {
			AlertId = alertId;
		}

		public String getType() {
			return Type;
		}

		public void setType(String type) {
			Type = type;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getTime() {
			return Time;
		}

		public void setTime(String time) {
			Time = time;
		}

		public String getStatus() {
			return Status;
		}

		public void setStatus(String status) {
			Status = status;
		}

		/**
		 * TimeLeft has a setter but no getter.
		 */
		public void setTimeLeft(String timeLeft) {
			TimeLeft = timeLeft;
		}
	}
}
