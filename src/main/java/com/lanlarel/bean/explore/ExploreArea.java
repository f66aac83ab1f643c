/*
 * Holds one area entry as five String values with plain getters and setters. Nothing is parsed, so
 * TotalStep and CurStep stay text, and any numeric comparison of them is left to the caller.
 */
package com.lanlarel.bean.explore;

public class ExploreArea {

	private String OrderNum;
	private String AreaID;
	private String Name;
	private String TotalStep;
	private String CurStep;

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public String getAreaID() {
		return AreaID;
	}

	public void setAreaID(String areaID) {
		AreaID = areaID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getTotalStep() {
		return TotalStep;
	}

	public void setTotalStep(String totalStep) {
		TotalStep = totalStep;
	}

	public String getCurStep() {
		return CurStep;
	}

	public void setCurStep(String curStep) {
		CurStep = curStep;
	}

	@Override
	public String toString() {
		// Lists all five fields in declaration order; a null field prints as the text null.
		return "ExploreArea [OrderNum=" + OrderNum + ", AreaID=" + AreaID
				+ ", Name=" + Name + ", TotalStep=" + TotalStep + ", CurStep="
				+ CurStep + "]";
	}
}
