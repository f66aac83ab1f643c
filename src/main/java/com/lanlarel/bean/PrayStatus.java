/*
 * Holds the count, the limit and the status as strings. Checking whether the limit is reached
 * means parsing CurrentNum and MaxNum.
 */
package com.lanlarel.bean;

/**
 * 祈福状态：今日次数、上限与状态。
 */
public class PrayStatus {

	private String CurrentNum;
	private String MaxNum;
	private String Status;

	public String getCurrentNum() {
		return CurrentNum;
	}

	public void setCurrentNum(String currentNum) {
		CurrentNum = currentNum;
	}

	public String getMaxNum() {
		return MaxNum;
	}

	public void setMaxNum(String maxNum) {
		MaxNum = maxNum;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
