/*
 * Holds two String counters and a list of image strings, filled either by the three-argument
 * constructor or by setters.
 */
package com.lanlarel.bean.person;

import java.util.ArrayList;

public class FindDataInfo {
	private String YesNum;
	private String ShakeNum;
	private ArrayList<String> Imamge;
	public FindDataInfo() {
		
	}
	@Override
	public String toString() {
		// Delegates to Object.toString, so the output is the class name and hash code rather than
		// the field values.
		return super.toString();
	}
	public String getYesNum() {
		return YesNum;
	}
	public void setYesNum(String yesNum) {
		YesNum = yesNum;
	}
	public String getShakeNum() {
		return ShakeNum;
	}
	public void setShakeNum(String shakeNum) {
		ShakeNum = shakeNum;
	}
	public ArrayList<String> getImamge() {
		return Imamge;
	}
	public void setImamge(ArrayList<String> imamge) {
		// Stores the list reference itself, so later changes by the caller show through getImamge.
		Imamge = imamge;
	}
	public FindDataInfo(String yesNum, String shakeNum,
			ArrayList<String> imamge) {
		super();
		YesNum = yesNum;
		ShakeNum = shakeNum;
		Imamge = imamge;
	}
}
