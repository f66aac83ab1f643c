/*
 * Holds one city record as six string fields filled through setters, with a toString that lists
 * all of them for logging.
 */
package com.lanlarel.bean;

public class City {
	/**
	 * Only the implicit no-arg constructor exists, so each field stays null until its setter is
	 * called.
	 */
	private String ID;
	private String CityName;

	private String Name_en;
	private String AreaNo;
	private String ProvinceID;
	private String PosstNo;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		this.CityName = cityName;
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

	public String getProvinceID() {
		return ProvinceID;
	}

	public void setProvinceID(String provinceID) {
		ProvinceID = provinceID;
	}

	public String getPosstNo() {
		return PosstNo;
	}

	public void setPosstNo(String posstNo) {
		PosstNo = posstNo;
	}

	@Override
	public String toString() {
		// Prints all six fields, nulls as "null".
		return "City [ID=" + ID + ", CityName=" + CityName + ", Name_en="
				+ Name_en + ", AreaNo=" + AreaNo + ", ProvinceID=" + ProvinceID
				+ ", PosstNo=" + PosstNo + "]";
	}
}
