/*
 * Holds one entry as four String values (OrderNum, FamID, Name, StepHealth) with plain getters and
 * setters. Null and non-numeric text are stored exactly as given, with no parsing or checks.
 */
package com.lanlarel.bean.explore;

public class ExploreSecret {

	private String OrderNum;
	private String FamID;
	private String Name;
	private String StepHealth;

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public String getFamID() {
		return FamID;
	}

	public void setFamID(String famID) {
		FamID = famID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getStepHealth() {
		return StepHealth;
	}

	public void setStepHealth(String stepHealth) {
		StepHealth = stepHealth;
	}

	@Override
	public String toString() {
		// A null field appears as the text null.
		return "ExploreSecret [OrderNum=" + OrderNum + ", FamID=" + FamID
				+ ", Name=" + Name + ", StepHealth=" + StepHealth + "]";
	}
}
