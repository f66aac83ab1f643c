/*
 * Holds a list of user records made of String fields, and turns a record's UserId and Logo into an
 * image address through ApiClient. HistoryLoverUserInfo is a non-static inner class, so every
 * record needs an enclosing HistoryLoverInfo, and getNewHistoryLoverUserInfo supplies one bound to
 * this instance. The list is kept by reference through the constructor and the setter, and nothing
 * here fills or sorts it.
 */
package com.lanlarel.bean.person;

import com.lanlarel.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryLoverInfo {
	/**
	 * Package-private and null until a constructor or setter supplies a list; the getter returns
	 * the same list, not a copy.
	 */
	ArrayList<HistoryLoverUserInfo> historyLoverUserInfos;

	public HistoryLoverInfo() {
		super();
	}

	public HistoryLoverInfo(ArrayList<HistoryLoverUserInfo> historyLoverUserInfos) {
		super();
		this.historyLoverUserInfos = historyLoverUserInfos;
	}

	/**
	 * Returns a fresh, empty record tied to this instance; it is not added to
	 * historyLoverUserInfos.
	 */
	public HistoryLoverUserInfo getNewHistoryLoverUserInfo() {
		return new HistoryLoverUserInfo();
	}

	@Override
	public String toString() {
		return "HistoryLoverInfo [historyLoverUserInfos="
				+ historyLoverUserInfos + "]";
	}

	public ArrayList<HistoryLoverUserInfo> getHistoryLoverUserInfos() {
		return historyLoverUserInfos;
	}

	public void setHistoryLoverUserInfos(
			ArrayList<HistoryLoverUserInfo> historyLoverUserInfos) {
		this.historyLoverUserInfos = historyLoverUserInfos;
	}



	/**
	 * Non-static inner class, so code outside needs an outer instance to create one, for example
	 * info.new HistoryLoverUserInfo() or getNewHistoryLoverUserInfo().
	 */
	public class HistoryLoverUserInfo {
		private String UserId;
		private String Nickname;
		private String Gender;
		private String Logo;
		private String BreakInfo;
		private String startTime;
		private String breakTime;

		public HistoryLoverUserInfo() {
			super();
		}

		public HistoryLoverUserInfo(String userId, String nickname, String gender, String logo, String breakInfo,
				String startTime, String breakTime) {
			super();
			UserId = userId;
			Nickname = nickname;
			Gender = gender;
			Logo = logo;
			BreakInfo = breakInfo;
			this.startTime = startTime;
			this.breakTime = breakTime;
		}

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		public String getNickname() {
			return Nickname;
		}

		public void setNickname(String nickname) {
			Nickname = nickname;
		}

		public String getGender() {
			return Gender;
		}

		public void setGender(String gender) {
			Gender = gender;
		}

		public String getLogo() {
			return Logo;
		}

		public void setLogo(String logo) {
			Logo = logo;
		}

		public String getBreakInfo() {
			return BreakInfo;
		}

		public void setBreakInfo(String breakInfo) {
			BreakInfo = breakInfo;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getBreakTime() {
			return breakTime;
		}

		public void setBreakTime(String breakTime) {
			this.breakTime = breakTime;
		}

		@Override
		public String toString() {
			return "HistoryLoverUserInfo [UserId=" + UserId + ", Nickname=" + Nickname + ", Gender=" + Gender + ", Logo=" + Logo
					+ ", BreakInfo=" + BreakInfo + ", startTime=" + startTime + ", breakTime=" + breakTime + "]";
		}

		/**
		 * Builds a new map on each call with Type "user", Id from UserId and Name from Logo, and
		 * returns what ApiClient._makeURL gives for HTTP_LOAD_IMAGE. A null UserId or Logo goes
		 * into the HashMap as a null value without error here.
		 */
		public String getLogoUrl() {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Type", "user");
			params.put("Id", UserId);
			params.put("Name", Logo);
			return ApiClient._makeURL(ApiClient.HTTP_LOAD_IMAGE, params);
		}
	}
}
