/*
 * Holds one guess record as eleven string fields: three hint texts, the user item's id, image and
 * name, the time left, a status, and the sender and receiver ids. It is Serializable with only the
 * implicit no-arg constructor, so every field stays null until its setter runs.
 */
package com.lanlarel.bean;

import java.io.Serializable;

public class GuessMind implements Serializable {

	/**
	 * With id 1L, adding or renaming fields without changing the id can break loading of older
	 * serialized data.
	 */
	private static final long serialVersionUID = 1L;

	private String GuessId;
	/**
	 * The three hints are separate fields, so code that walks them must name each getter in turn.
	 */
	private String Hint1;
	private String Hint2;
	private String Hint3;
	private String UserItemId;
	private String UserItemImage;
	private String UserItemName;
	/**
	 * TimeLeft is a string; callers parse it before counting down.
	 */
	private String TimeLeft;
	private String Status;
	private String SenderId;
	private String ReceiverId;
	
	public String getGuessId() {
		return GuessId;
	}

	public void setGuessId(String GuessId) {
		// Each setter's parameter has the same name as its field, so this. is required; without
		// it, the parameter would be assigned to itself and the field would stay unchanged.
		this.GuessId = GuessId;
	}

	public String getHint1() {
		return Hint1;
	}

	public void setHint1(String Hint1) {
		this.Hint1 = Hint1;
	}

	public String getHint2() {
		return Hint2;
	}

	public void setHint2(String Hint2) {
		this.Hint2 = Hint2;
	}

	public String getHint3() {
		return Hint3;
	}

	public void setHint3(String Hint3) {
		this.Hint3 = Hint3;
	}

	public String getUserItemId() {
		return UserItemId;
	}

	public void setUserItemId(String UserItemId) {
		this.UserItemId = UserItemId;
	}

	public String getUserItemImage() {
		return UserItemImage;
	}

	public void setUserItemImage(String UserItemImage) {
		this.UserItemImage = UserItemImage;
	}

	public String getUserItemName() {
		return UserItemName;
	}

	public void setUserItemName(String UserItemName) {
		this.UserItemName = UserItemName;
	}

	public String getTimeLeft() {
		return TimeLeft;
	}

	public void setTimeLeft(String TimeLeft) {
		this.TimeLeft = TimeLeft;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getSenderId() {
		return SenderId;
	}

	public void setSenderId(String SenderId) {
		this.SenderId = SenderId;
	}

	public String getReceiverId() {
		return ReceiverId;
	}

	public void setReceiverId(String ReceiverId) {
		this.ReceiverId = ReceiverId;
	}

	@Override
	public String toString() {
		// Prints all eleven fields in declaration order.
		return "GuessMind [GuessId=" + GuessId + ", Hint1=" + Hint1 + ", Hint2=" + Hint2 + 
				", Hint3=" + Hint3 +", UserItemId=" + UserItemId + ", UserItemImage=" + UserItemImage +
				", UserItemName=" + UserItemName + ", TimeLeft=" + TimeLeft + ", Status=" + Status +
				", SenderId=" + SenderId + ", ReceiverId=" + ReceiverId + "]";
	}

}
