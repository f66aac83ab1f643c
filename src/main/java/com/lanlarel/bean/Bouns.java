/*
 * Adds a read-only status string to the inherited item fields.
 */
package com.lanlarel.bean;

/**
 * 奖励翻牌中的一项：在 GoodUsedResult 之上多一个状态（"1" 可领）。
 */
public class Bouns extends GoodUsedResult {

	private String Status;

	public String getStatus() {
		return Status;
	}
}
