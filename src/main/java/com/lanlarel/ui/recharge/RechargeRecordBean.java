/*
 * Holds one recharge record's trade number, amount and time as strings; the field names are the
 * JSON keys.
 */
package com.lanlarel.ui.recharge;

/**
 * 一条充值记录，由 Gson 按 JSON 键名填充。
 */
public class RechargeRecordBean {

	private String TradeNo;
	private String Money;
	private String Time;

	public String getTradeNo() {
		return TradeNo;
	}

	public String getMoney() {
		return Money;
	}

	public String getTime() {
		return Time;
	}
}
