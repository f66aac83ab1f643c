/*
 * Base record for reward items, extended by Bouns, BonusInfo and PrayInfo.Bonus.
 */
package com.lanlarel.bean;

/**
 * 使用道具或领奖后得到的一项物品（类型、数量、图片、名称），由 Gson 按 JSON 键名填充。
 */
public class GoodUsedResult {

	/**
	 * Type is kept as the raw string; nothing here maps it to an item kind.
	 */
	private String Type;
	/**
	 * Number is a string, so any arithmetic on it needs parsing first.
	 */
	private String Number;
	private String ItemImage;
	private String ItemName;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getItemImage() {
		return ItemImage;
	}

	public void setItemImage(String itemImage) {
		ItemImage = itemImage;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}
}
