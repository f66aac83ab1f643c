/*
 * Holds a VIP level and its description as strings named after their JSON keys.
 */
package com.lanlarel.ui.recharge;

/**
 * 一个 VIP 等级及其特权说明，由 Gson 按 JSON 键名填充。
 */
public class VipInfoBean {

	private String Level;
	private String Description;

	public String getLevel() {
		return Level;
	}

	public String getDescription() {
		return Description;
	}
}
