/*
 * Bonus is an inner class, so entries are created through getNewBonus on a PrayInfo. The bonus
 * list stays null until it is set.
 */
package com.lanlarel.bean;

import java.util.ArrayList;

/**
 * 祈福结果：次数、状态与奖励列表；每项奖励的字段同 GoodUsedResult。
 */
public class PrayInfo {

	/**
	 * Number and Status are raw strings; nothing here checks them.
	 */
	private String Number;
	private String Status;
	private ArrayList<Bonus> mBonusList;

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public ArrayList<Bonus> getmBonusList() {
		return mBonusList;
	}

	public void setmBonusList(ArrayList<Bonus> mBonusList) {
		this.mBonusList = mBonusList;
	}

	public Bonus getNewBonus() {
		return new Bonus();
	}

	public class Bonus extends GoodUsedResult {
	}
}
