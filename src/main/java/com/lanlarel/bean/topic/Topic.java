/*
 * Mutable bean holding thirteen string fields that describe a topic category. It can be filled by
 * the all-field constructor or step by step through the setters, and toString shows every field.
 * Nothing here validates, parses or defaults any value, and the class is not Serializable.
 */
package com.lanlarel.bean.topic;

public class Topic {
	private String TopicId; // 话题分类ID
	private String Logo;// 话题分类LOGO
	private String Name;// 话题分类名称
	private String Status;// 话题分类状态
	/**
	 * Price, the counts, Star and the limits are all text. Input such as "abc" or an empty string
	 * is stored unchanged and only fails where a caller converts it.
	 */
	private String Price;// 话题分类价格
	private String Description;// 话题分类描述
	private String EvaluationNum;// 话题分类评价数
	private String TaskNum;// 话题分类任务数
	private String Bonus;// 完整话题分类奖励
	private String Star;//评星
	private String NumLimit;//可购买数值
	private String MoneyLimit;//友币商店购买价格
	private String Number;//总共绑定多少话题

	
	public Topic() {
		super();
	}

	/**
	 * All thirteen parameters are Strings passed by position, so the compiler cannot catch two
	 * swapped arguments. Their order follows the field declarations, from topicId to number.
	 */
	public Topic(String topicId, String logo, String name, String status,
			String price, String description, String evaluationNum,
			String taskNum, String bonus, String star, String numLimit,
			String moneyLimit, String number) {
		super();
		TopicId = topicId;
		Logo = logo;
		Name = name;
		Status = status;
		Price = price;
		Description = description;
		EvaluationNum = evaluationNum;
		TaskNum = taskNum;
		Bonus = bonus;
		Star = star;
		NumLimit = numLimit;
		MoneyLimit = moneyLimit;
		Number = number;
	}


	public String getNumLimit() {
		return NumLimit;
	}

	public void setNumLimit(String numLimit) {
		NumLimit = numLimit;
	}

	public String getMoneyLimit() {
		return MoneyLimit;
	}

	public void setMoneyLimit(String moneyLimit) {
		MoneyLimit = moneyLimit;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getStar() {
		return Star;
	}

	public void setStar(String star) {
		Star = star;
	}

	public String getTopicId() {
		return TopicId;
	}

	public void setTopicId(String topicId) {
		TopicId = topicId;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getEvaluationNum() {
		return EvaluationNum;
	}

	public void setEvaluationNum(String evaluationNum) {
		EvaluationNum = evaluationNum;
	}

	public String getTaskNum() {
		return TaskNum;
	}

	public void setTaskNum(String taskNum) {
		TaskNum = taskNum;
	}

	public String getBonus() {
		return Bonus;
	}

	public void setBonus(String bonus) {
		Bonus = bonus;
	}

	@Override
	public String toString() {
		// Prints the fields in declaration order, and unset fields appear as "null".
		return "Topic [TopicId=" + TopicId + ", Logo=" + Logo + ", Name="
				+ Name + ", Status=" + Status + ", Price=" + Price
				+ ", Description=" + Description + ", EvaluationNum="
				+ EvaluationNum + ", TaskNum=" + TaskNum + ", Bonus=" + Bonus
				+ ", Star=" + Star + ", NumLimit=" + NumLimit
				+ ", MoneyLimit=" + MoneyLimit + ", Number=" + Number + "]";
	}
	
}
