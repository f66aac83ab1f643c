/*
 * Read-only item record: id, display name and image, all strings, with no setters.
 */
package com.lanlarel.bean;

/**
 * 可作任务奖品的道具，由 Gson 按 JSON 键名填充。
 */
public class Gift {

	private String ItemId;
	private String Name;
	private String Image;

	public String getItemId() {
		return ItemId;
	}

	public String getName() {
		return Name;
	}

	public String getImage() {
		return Image;
	}
}
