/*
 * Describes one item as twelve String fields. It is serializable so it can be stored or passed
 * whole, and it is orderable by its Time string for sorting. Text fields default to empty strings
 * and the three counters to "0", so a no-argument instance holds no nulls until a setter or the
 * full constructor passes one.
 */
package com.lanlarel.bean;

import java.io.Serializable;

public class YudoItem implements Serializable ,Comparable<Object>{

	/**
	 * Fixed at 1L. Serialized items read back only while this value matches, so it should change
	 * when the stored form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String User_ID = "";
	private String Item_ID = "";
	private String Message = "";
	/**
	 * The three counters are strings starting at "0". Nothing here adds to them, so any increment
	 * is done by parsing the value and setting it again.
	 */
	private String New_Message_Num_Task = "0";
	private String New_Message_Num_Chat = "0";
	private String New_Message_Num_App = "0";
	private String Name = "";
	private String Logo = "";
	private String Status = "";
	private String Time = "";
	private String Gender = "";
	private String Type = "";
	public YudoItem() {
		super();
	}
	public YudoItem(String user_ID, String item_ID, String message,
			String new_Message_Num_Task, String new_Message_Num_Chat,
			String new_Message_Num_App, String name, String logo, String status,
			String time, String gender, String type) {
		super();
		User_ID = user_ID;
		Item_ID = item_ID;
		Message = message;
		New_Message_Num_Task = new_Message_Num_Task;
		New_Message_Num_Chat = new_Message_Num_Chat;
		New_Message_Num_App = new_Message_Num_App;
		Name = name;
		Logo = logo;
		Status = status;
		Time = time;
		Gender = gender;
		Type = type;
	}
	public String getUser_ID() {
		return User_ID;
	}
	public void setUser_ID(String user_ID) {
		User_ID = user_ID;
	}
	public String getItem_ID() {
		return Item_ID;
	}
	public void setItem_ID(String item_ID) {
		Item_ID = item_ID;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getNew_Message_Num_Task() {
		return New_Message_Num_Task;
	}
	public void setNew_Message_Num_Task(String new_Message_Num_Task) {
		New_Message_Num_Task = new_Message_Num_Task;
	}
	public String getNew_Message_Num_Chat() {
		return New_Message_Num_Chat;
	}
	public void setNew_Message_Num_Chat(String new_Message_Num_Chat) {
		New_Message_Num_Chat = new_Message_Num_Chat;
	}
	public String getNew_Message_Num_App() {
		return New_Message_Num_App;
	}
	public void setNew_Message_Num_App(String new_Message_Num_App) {
		New_Message_Num_App = new_Message_Num_App;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	@Override
	public String toString() {
		return "YudoItem [User_ID=" + User_ID + ", Item_ID=" + Item_ID
				+ ", Message=" + Message + ", New_Message_Num_Task="
				+ New_Message_Num_Task + ", New_Message_Num_Chat="
				+ New_Message_Num_Chat + ", New_Message_Num_App="
				+ New_Message_Num_App + ", Name=" + Name + ", Logo=" + Logo
				+ ", Status=" + Status + ", Time=" + Time + ", Gender="
				+ Gender + ", Type=" + Type + "]";
	}
	
	// Newest time first; empty times sort last
	@Override
	public int compareTo(Object another) {
		// The cast makes comparison with anything other than a YudoItem throw ClassCastException.
		// A null Time on the other item throws NullPointerException at the equals call below.
		YudoItem other = (YudoItem)another;
		
		String otherTime = other.getTime();
		if(otherTime.equals("")){
		
			// If both times are empty, the items are equal. If only the other is empty, the result
			// is -1, so this item goes first.
			if(this.Time.equals("")){

				return 0;
			}
			else{

				return -1;
			}
		}
		else{
			// Reversing the case-insensitive string order gives descending order. "10" against
			// "09" yields 1, flipped to -1, so "10" goes first. An empty this.Time against "5"
			// yields -1, flipped to 1, so the empty one goes last. The order is lexical, so "9"
			// comes before "10".
			return this.Time.compareToIgnoreCase(otherTime) * -1;	
		}
		
	}

	
	
}
