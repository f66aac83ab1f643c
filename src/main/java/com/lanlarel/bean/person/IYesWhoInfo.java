/*
 * IYesWhoUserInfo is an inner subclass of WhoLoveTa, created through getIYesWhoUserInfo. The list
 * is null until it is set.
 */
package com.lanlarel.bean.person;

import java.util.ArrayList;

/**
 * 我说 Yes 的人的列表。
 */
public class IYesWhoInfo {

	private ArrayList<IYesWhoUserInfo> iYesWhoUserInfos;

	public ArrayList<IYesWhoUserInfo> getIYesWhoUserInfos() {
		return iYesWhoUserInfos;
	}

	public void setIYesWhoUserInfos(ArrayList<IYesWhoUserInfo> iYesWhoUserInfos) {
		this.iYesWhoUserInfos = iYesWhoUserInfos;
	}

	public IYesWhoUserInfo getIYesWhoUserInfo() {
		return new IYesWhoUserInfo();
	}

	public class IYesWhoUserInfo extends WhoLoveTa {
	}
}
