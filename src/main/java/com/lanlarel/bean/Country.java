/*
 * Holds one country record as four string fields with setters and a toString for logging.
 */
package com.lanlarel.bean;

public class Country {

	private String ID;
	private String CountryName;
	private String Name_en;
	private String AreaNo;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	/**
	 * The getter and setter named Name_zh read and write the CountryName field, and toString also
	 * labels that field Name_zh.
	 */
	public String getName_zh() {
		return CountryName;
	}

	public void setName_zh(String name_zh) {
		this.CountryName = name_zh;
	}

	public String getName_en() {
		return Name_en;
	}

	public void setName_en(String name_en) {
		this.Name_en = name_en;
	}

	public String getAreaNo() {
		return AreaNo;
	}

	public void setAreaNo(String areaNo) {
		this.AreaNo = areaNo;
	}

	@Override
	public String toString() {
		return "Country [ID=" + ID + ", Name_zh=" + CountryName + ", Name_en="
				+ Name_en + ", AreaNo=" + AreaNo + "]";
	}

}
