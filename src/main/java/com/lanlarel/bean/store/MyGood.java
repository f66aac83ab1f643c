/*
 * Represents one item a user owns, with its description, limits, power and experience bonuses,
 * price, level, location, equipped flag, set name and money, all held as Strings. It implements
 * Serializable so a whole instance can be written out and read back by Java serialization. There
 * is no explicit constructor, so each field starts null and is filled through setters. Nothing is
 * parsed or checked, and toString prints all twenty-five fields for logging.
 */
package com.lanlarel.bean.store;

import java.io.Serializable;

public class MyGood implements Serializable
{
	//我的仓库中的物品
	private static final long serialVersionUID = 1L;
	private String ItemId;
	private String Name;
	private String Description;
	private String Image;
	private String SpecialType;                    //物品特殊属性类型(0:顶点属性，1:境界突破属性，2：普通装备提升属性，3境界配置属性)
    private String LimitGender;                    //性别限制(0:男，1:女)
    private String LimitNumber;                    //背包物品最大拥有数量
    private String LimitTime;                      //物品交易状态(0:不可适用，1:可交易)
    private String LimitTimeUse;                   //物品使用期限(如为可用值，则为天数，如不限制，为空)
    private String LimitSend;                      //物品转送限制(0:不可转送)
    private String LimitExchange;                  //物品回收(属性不为零重置等级回收符石)
    private String PropertyPower;                  //防御,奇门,拳掌,暗器,经脉加成; 
    private String PropertyPowerMax;               //衣服加成;                   
    private String PropertyExpSingleUp;            //单属性 经验提升
    private String PropertyExpBothUp;              //双属性 经验提升;
    private String Price;                          //价格;铜币
    private String SetLevel;                       //需求等级
    private String LevelType;                      //需求等级类型(拳掌，暗器，奇门)
    private String Level;                          //等级
    /**
     * Kept as free text; the class does not restrict it to the two locations named in its note.
     */
    private String StoreType;                      //物品存在位置／是否装备在身上(背包(Backpack)／仓库(Store))
    private String UserItemId;                     //唯一标志符个ItemId联合做主键    
    /**
     * No format is enforced; the creation time is whatever string the caller sets.
     */
    private String CreateTime;
    /**
     * Stored as text; the class does not check which values mean worn or not worn.
     */
    private String Equiped;                         //装备是否穿在身上
    /**
     * Distinct from Name: only setSetName writes this field, while setName and SetName both write
     * Name.
     */
    private String SetName;
    private String Money;

    
    
	public String getSetName() {
		return SetName;
	}
	public void setSetName(String setName) {
		SetName = setName;
	}
	public String getMoney() {
		return Money;
	}
	public void setMoney(String money) {
		Money = money;
	}
	/**
	 * Writes Name, the same field that SetName below writes; the two methods have the same effect.
	 */
	public void setName(String name) {
		Name = name;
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
	/**
	 * Capitalised variant that also assigns Name, not the SetName field; the set name changes only
	 * through setSetName.
	 */
	public void SetName(String name) {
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
	public String getSpecialType() {
		return SpecialType;
	}
	public void setSpecialType(String specialType) {
		SpecialType = specialType;
	}
	public String getLimitGender() {
		return LimitGender;
	}
	public void setLimitGender(String limitGender) {
		LimitGender = limitGender;
	}
	public String getLimitNumber() {
		return LimitNumber;
	}
	public void setLimitNumber(String limitNumber) {
		LimitNumber = limitNumber;
	}
	public String getLimitTime() {
		return LimitTime;
	}
	public void setLimitTime(String limitTime) {
		LimitTime = limitTime;
	}
	public String getLimitTimeUse() {
		return LimitTimeUse;
	}
	public void setLimitTimeUse(String limitTimeUse) {
		LimitTimeUse = limitTimeUse;
	}
	public String getLimitSend() {
		return LimitSend;
	}
	public void setLimitSend(String limitSend) {
		LimitSend = limitSend;
	}
	public String getLimitExchange() {
		return LimitExchange;
	}
	public void setLimitExchange(String limitExchange) {
		LimitExchange = limitExchange;
	}
	public String getPropertyPower() {
		return PropertyPower;
	}
	/**
	 * The parameter shares the field's name, so this. is required; without it the assignment would
	 * only overwrite the parameter and leave the field unchanged.
	 */
	public void setPropertyPower(String PropertyPower) {
		this.PropertyPower = PropertyPower;
	}
	public String getPropertyPowerMax() {
		return PropertyPowerMax;
	}
	/**
	 * Same this. rule as in setPropertyPower.
	 */
	public void setPropertyPowerMax(String PropertyPowerMax) {
		this.PropertyPowerMax = PropertyPowerMax;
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
	public String getSetLevel() {
		return SetLevel;
	}
	public void setSetLevel(String setLevel) {
		SetLevel = setLevel;
	}
	public String getLevelType() {
		return LevelType;
	}
	public void setLevelType(String levelType) {
		LevelType = levelType;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public String getStoreType() {
		return StoreType;
	}
	public void setStoreType(String storeType) {
		StoreType = storeType;
	}
	public String getUserItemId() {
		return UserItemId;
	}
	public void setUserItemId(String userItemId) {
		UserItemId = userItemId;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getEquiped() {
		return Equiped;
	}
	public void setEquiped(String equiped) {
		Equiped = equiped;
	}
	
	/**
	 * Prints every field in declaration order; a null field shows as "null".
	 */
	@Override
	public String toString() {
		return "MyGood [ItemId=" + ItemId + ", Name=" + Name
				+ ", Description=" + Description + ", Image=" + Image
				+ ", SpecialType=" + SpecialType + ", LimitGender="
				+ LimitGender + ", LimitNumber=" + LimitNumber + ", LimitTime="
				+ LimitTime + ", LimitTimeUse=" + LimitTimeUse + ", LimitSend="
				+ LimitSend + ", LimitExchange=" + LimitExchange
				+ ", PropertyPower=" + PropertyPower + ", PropertyPowerMax="
				+ PropertyPowerMax + ", PropertyExpSingleUp="
				+ PropertyExpSingleUp + ", PropertyExpBothUp="
				+ PropertyExpBothUp + ", Price=" + Price + ", SetLevel="
				+ SetLevel + ", LevelType=" + LevelType + ", Level=" + Level
				+ ", StoreType=" + StoreType + ", UserItemId=" + UserItemId
				+ ", CreateTime=" + CreateTime + ", Equiped=" + Equiped
				+ ", SetName=" + SetName + ", Money=" + Money + "]";
	}
	
	
	}
