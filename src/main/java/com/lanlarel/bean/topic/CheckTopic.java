/*
 * Holds one record made of nine text fields and a list of nested Mark entries, and supports Java
 * serialization. Every value is stored as a String exactly as given, so fields that look numeric,
 * such as TaskNum, must be parsed by callers. Mark is a non-static inner class, so each Mark
 * belongs to a CheckTopic and is created through one, for example checkTopic.new Mark(code, price,
 * status, level).
 */
package com.lanlarel.bean.topic;

import java.io.Serializable;
import java.util.List;

public class CheckTopic implements Serializable {
	/**
	 * Fixed version id for Java serialization: a stream written with one value fails to
	 * deserialize with InvalidClassException once the value is changed.
	 */
	private static final long serialVersionUID = 1L;
	private String RelationshipId;
	private String LoverId;
	private String Nickname;
	private String Gender;
	private String Logo;
	private String PlayTopicId;
	private String TaskNum;
	private String Name;
	private String Audio;
	/**
	 * The list is kept by reference, not copied, so changes a caller makes to it after
	 * construction or setMark show up in this object.
	 */
	private List<Mark> Mark;
	public CheckTopic() {
		super();
	}
	public CheckTopic(String relationshipId, String loverId, String nickname,
			String gender, String logo, String playTopicId, String taskNum,
			String name, String audio, List<Mark> mark) {
		super();
		RelationshipId = relationshipId;
		LoverId = loverId;
		Nickname = nickname;
		Gender = gender;
		Logo = logo;
		PlayTopicId = playTopicId;
		TaskNum = taskNum;
		Name = name;
		Audio = audio;
		Mark = mark;
	}
	@Override
	public String toString() {
		// Nested entries are printed through List.toString, which calls each Mark.toString; a null
		// list prints as "null".
		return "CheckTopic [RelationshipId=" + RelationshipId + ", LoverId="
				+ LoverId + ", Nickname=" + Nickname + ", Gender=" + Gender
				+ ", Logo=" + Logo + ", PlayTopicId=" + PlayTopicId
				+ ", TaskNum=" + TaskNum + ", Name=" + Name + ", Audio="
				+ Audio + ", Mark=" + Mark + "]";
	}
	public String getRelationshipId() {
		return RelationshipId;
	}
	public void setRelationshipId(String relationshipId) {
		RelationshipId = relationshipId;
	}
	public String getLoverId() {
		return LoverId;
	}
	public void setLoverId(String loverId) {
		LoverId = loverId;
	}
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getPlayTopicId() {
		return PlayTopicId;
	}
	public void setPlayTopicId(String playTopicId) {
		PlayTopicId = playTopicId;
	}
	public String getTaskNum() {
		return TaskNum;
	}
	public void setTaskNum(String taskNum) {
		TaskNum = taskNum;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAudio() {
		return Audio;
	}
	public void setAudio(String audio) {
		Audio = audio;
	}
	public List<Mark> getMark() {
		return Mark;
	}
	public void setMark(List<Mark> mark) {
		Mark = mark;
	}
	/**
	 * Because Mark is an inner class, each instance holds a hidden reference to its enclosing
	 * CheckTopic, so serializing a Mark also writes that CheckTopic; both classes must stay
	 * Serializable for this to work.
	 */
	public class Mark implements Serializable{
		private static final long serialVersionUID = 1L;
		/*
		 * 暴露Mark构造方法
		 */
		public Mark(String code, String price, String status, String level) {
			super();
			Code = code;
			Price = price;
			Status = status;
			Level = level;
		}
		public Mark() {
			super();
		}
		/**
		 * Status and Level are plain strings, and nothing limits them to a fixed set of values.
		 */
		private String Code;
		private String Price;
		private String Status;
		private String Level;
		public String getLevel() {
			return Level;
		}
		public void setLevel(String level) {
			Level = level;
		}
		public String getCode() {
			return Code;
		}
		public void setCode(String code) {
			Code = code;
		}
		public String getPrice() {
			return Price;
		}
		public void setPrice(String price) {
			Price = price;
		}
		public String getStatus() {
			return Status;
		}
		public void setStatus(String status) {
			Status = status;
		}
		@Override
		public String toString() {
			return "Mark [Code=" + Code + ", Price=" + Price + ", Status="
					+ Status + ", Level=" + Level + "]";
		}
		
		
	}
	

}
