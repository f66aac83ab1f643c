/*
 * Holds the list of people who said yes to me. Each entry is a WhoLoveTa with one extra status
 * string, and that string can only be set through setStatus.
 */
package com.lanlarel.bean.person;

import java.util.ArrayList;

/**
 * 对我说 Yes 的人的列表；每人多一个处理状态。
 */
public class WhoYesMeInfo {

	private ArrayList<WhoYesMeUserInfo> whoYesMeUserInfos;

	public ArrayList<WhoYesMeUserInfo> getWhoYesMeUserInfos() {
		return whoYesMeUserInfos;
	}

	public void setWhoYesMeUserInfos(ArrayList<WhoYesMeUserInfo> whoYesMeUserInfos) {
		this.whoYesMeUserInfos = whoYesMeUserInfos;
	}

	/**
	 * WhoYesMeUserInfo is an inner, non-static class, so creating one needs an enclosing instance.
	 * This factory returns a new entry bound to this holder.
	 */
	public WhoYesMeUserInfo getWhoYesMeUserInfo() {
		return new WhoYesMeUserInfo();
	}

	public class WhoYesMeUserInfo extends WhoLoveTa {
		private String Status;

		public void setStatus(String status) {
			Status = status;
		}
	}
}
