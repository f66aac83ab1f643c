/*
 * Holds the current power and its maximum, both as strings, so comparing them or computing a ratio
 * needs parsing first.
 */
package com.lanlarel.bean;

/**
 * 战斗力：当前值与上限，由 Gson 按 JSON 键名填充。
 */
public class Power {

	private String PropertyPower;
	private String PropertyPowerMax;

	public String getPropertyPower() {
		return PropertyPower;
	}

	public void setPropertyPower(String propertyPower) {
		PropertyPower = propertyPower;
	}

	public String getPropertyPowerMax() {
		return PropertyPowerMax;
	}

	public void setPropertyPowerMax(String propertyPowerMax) {
		PropertyPowerMax = propertyPowerMax;
	}
}
