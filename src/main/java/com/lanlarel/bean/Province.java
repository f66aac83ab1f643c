/*
 * Row record with four string columns. name_en and countryID can be written but have no getters,
 * so only id and provinceName are read back.
 */
package com.lanlarel.bean;

/**
 * 省份，对应 Province 表的一行。
 */
public class Province {

	private String id;
	private String provinceName;
	private String name_en;
	private String countryID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public void setCountryID(String countryID) {
		this.countryID = countryID;
	}
}
