/*
 * Holds one item's strengthening data as plain text values: the quartz needed and owned, the
 * item's identity and image, two power bonuses, level information, price and an equipped flag.
 * Every field is a String, filled either by the all-arguments constructor or by the setters.
 * Nothing is parsed or checked here, so callers must convert numbers and flags themselves.
 * toString prints all eleven fields for logging.
 */
package com.lanlarel.bean.store;

public class IntensifyProperty 
{
	private String QuartzNeed;                  //同属性精粹数量
	private String QuartzHave;                  //同属性精粹拥有
	private String ItemId;                      //物品ID
	private String Name;                        //物品名称
	private String Image;                       //图片名称 
	private String PropertyPower;               //防御，奇门，暗器，拳掌，经脉加成  
	private String PropertyPowerMax;            //衣服，发型，脸型，防波兰，外套加成  
	private String LevelType;                   //需求等级类型(拳掌，暗器,奇门)
	private String Price;                       //铜币
	private String Level;                       //当前等级
	/**
	 * Stored as text; the class does not enforce the 0/1 values, so any string, including null, is
	 * kept as given.
	 */
	private String Equiped;                     //装备(即穿在身上); 0未穿，1穿
	
	public IntensifyProperty() {
		super();
	}
	/**
	 * All eleven parameters are Strings, so passing them in the wrong order still compiles; the
	 * order is quartz need, quartz have, id, name, image, power, power max, level type, price,
	 * level, equipped.
	 */
	public IntensifyProperty(String quartzNeed, String quartzHave,
			String itemId, String name, String image, String propertyPower,
			String propertyPowerMax, String levelType, String price,
			String level, String equiped) {
		super();
		QuartzNeed = quartzNeed;
		QuartzHave = quartzHave;
		ItemId = itemId;
		Name = name;
		Image = image;
		PropertyPower = propertyPower;
		PropertyPowerMax = propertyPowerMax;
		LevelType = levelType;
		Price = price;
		Level = level;
		Equiped = equiped;
	}
	public String getQuartzNeed() {
		return QuartzNeed;
	}
	public void setQuartzNeed(String quartzNeed) {
		QuartzNeed = quartzNeed;
	}
	public String getQuartzHave() {
		return QuartzHave;
	}
	public void setQuartzHave(String quartzHave) {
		QuartzHave = quartzHave;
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
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getPropertyPower() {
		return PropertyPower;
	}
	public void setPropertyPower(String propertyPower) {
		PropertyPower = propertyPower;
	}
	public String getPropertyPowerMax() {
		return PropertyPowerMax;
	}
	public void setPropertyPowerMax(String propertyPowerMax) {
		PropertyPowerMax = propertyPowerMax;
	}
	public String getLevelType() {
		return LevelType;
	}
	public void setLevelType(String levelType) {
		LevelType = levelType;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public String getEquiped() {
		return Equiped;
	}
	public void setEquiped(String equiped) {
		Equiped = equiped;
	}

   
	/**
	 * Lists the fields in declaration order; a null field prints as "null" through string
	 * concatenation.
	 */
	@Override
	public String toString() {
		return "IntensifyProperty [QuartzNeed=" + QuartzNeed + ", QuartzHave="
				+ QuartzHave + ", ItemId=" + ItemId + ", Name=" + Name
				+ ", Image=" + Image + ", PropertyPower=" + PropertyPower
				+ ", PropertyPowerMax=" + PropertyPowerMax + ", LevelType="
				+ LevelType + ", Price=" + Price + ", Level=" + Level
				+ ", Equiped=" + Equiped + "]";
	}	
	
	
	
}
