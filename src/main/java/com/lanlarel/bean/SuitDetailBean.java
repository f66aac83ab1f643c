/*
 * Holds one record of seventeen String fields. Only the implicit default constructor exists, so
 * every field begins null, is filled through setters, and is printed by toString in declaration
 * order. Nothing is parsed, so prices, limits and bonus amounts arrive and leave as raw text, and
 * any numeric check belongs to the caller.
 */
package com.lanlarel.bean;

/**
 * 套装详细数据类
 */
public class SuitDetailBean {
	private String MatchName;
	private String PlusType;// 值有 Exp 属性点上限Power
	/**
	 * Read together with PlusType. It is kept as text, so a value that does not parse as a number
	 * is stored without complaint.
	 */
	private String PlusValue;
	private String ItemId;
	private String Name;
	private String Description;
	private String Image;
	private String LimitGender;
	private String PropertyPowerMax; // 属性点上限
	private String PropertyExpSingleUp; // 单项经验上限
	private String PropertyExpBothUp; // 双向经验上限
	/**
	 * Price and PriceYB are two separate strings with no link between them in this class; neither
	 * is derived from the other.
	 */
	private String Price;
	private String PriceYB;

	/**
	 * The four fields from here on close the field list, and they also close the toString output,
	 * which follows declaration order.
	 */
	private String SetLevel; // 档次
	private String SetPlus; // 加成
	private String LevelType;// 靓值
	/**
	 * Stored as a String, not a boolean, so whatever token the source uses for yes or no passes
	 * through unchanged.
	 */
	private String Collection;// 是否允许被收录

	public String getMatchName() {
		return MatchName;
	}

	public void setMatchName(String matchName) {
		MatchName = matchName;
	}

	public String getPlusType() {
		return PlusType;
	}

	public void setPlusType(String plusType) {
		PlusType = plusType;
	}

	public String getPlusValue() {
		return PlusValue;
	}

	public void setPlusValue(String plusValue) {
		PlusValue = plusValue;
	}

	public String getItemId() {
		return ItemId;
	}

	public void setItemId(String itemId) {
		ItemId = itemId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getLimitGender() {
		return LimitGender;
	}

	public void setLimitGender(String limitGender) {
		LimitGender = limitGender;
	}

	public String getPropertyPowerMax() {
		return PropertyPowerMax;
	}

	public void setPropertyPowerMax(String propertyPowerMax) {
		PropertyPowerMax = propertyPowerMax;
	}

	public String getPropertyExpSingleUp() {
		return PropertyExpSingleUp;
	}

	public void setPropertyExpSingleUp(String propertyExpSingleUp) {
		PropertyExpSingleUp = propertyExpSingleUp;
	}

	public String getPropertyExpBothUp() {
		return PropertyExpBothUp;
	}

	public void setPropertyExpBothUp(String propertyExpBothUp) {
		PropertyExpBothUp = propertyExpBothUp;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getPriceYB() {
		return PriceYB;
	}

	public void setPriceYB(String priceYB) {
		PriceYB = priceYB;
	}

	public String getSetLevel() {
		return SetLevel;
	}

	public void setSetLevel(String setLevel) {
		SetLevel = setLevel;
	}

	public String getSetPlus() {
		return SetPlus;
	}

	public void setSetPlus(String setPlus) {
		SetPlus = setPlus;
	}

	public String getLevelType() {
		return LevelType;
	}

	public void setLevelType(String levelType) {
		LevelType = levelType;
	}

	public String getCollection() {
		return Collection;
	}

	public void setCollection(String collection) {
		Collection = collection;
	}

	/**
	 * Prints every field by name, so a new field needs a matching entry here; null fields appear
	 * as the text null.
	 */
	@Override
	public String toString() {
		return "SuitDetailBean [MatchName=" + MatchName + ", PlusType="
				+ PlusType + ", PlusValue=" + PlusValue + ", ItemId=" + ItemId
				+ ", Name=" + Name + ", Description=" + Description
				+ ", Image=" + Image + ", LimitGender=" + LimitGender
				+ ", PropertyPowerMax=" + PropertyPowerMax
				+ ", PropertyExpSingleUp=" + PropertyExpSingleUp
				+ ", PropertyExpBothUp=" + PropertyExpBothUp + ", Price="
				+ Price + ", PriceYB=" + PriceYB + ", SetLevel=" + SetLevel
				+ ", SetPlus=" + SetPlus + ", LevelType=" + LevelType
				+ ", Collection=" + Collection + "]";
	}

}
