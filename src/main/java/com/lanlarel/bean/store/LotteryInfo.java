/*
 * Describes an item that can come out of a lottery draw and lets it travel between Android
 * components as a Parcelable. Its 23 String fields are filled by the all-arguments constructor, by
 * setters, or by CREATOR when a Parcel is read back. writeToParcel and createFromParcel form a
 * pair: the first writes each field as one string in a fixed order, the second reads the strings
 * back in that same order into a fresh no-argument instance. Any field added, removed or moved
 * must change both methods in step, or every later value lands in the wrong field.
 */
package com.lanlarel.bean.store;

import android.os.Parcel;
import android.os.Parcelable;

public class LotteryInfo implements Parcelable
{   
	//抽奖 物品实体类
	
	private String   ItemId;                         //物品ID
	private String   Name;                           //物品名称
	private String   Description;                    //物品简介
	private String   Image;                          //图片,格式为-方案-装束-服装类型-颜色
	/**
	 * Has no note of its own; its setter and getter sit at the end of the class, and it is the
	 * fifth string written and read in the parcel.
	 */
	private String   EquipType;
	private String   SpecialType;                    //物品特殊属性类型(0:顶点属性，1:境界突破属性，2：普通装备提升属性，3境界配置属性)
    private String   LimitGender;                    //性别限制(0:男，1:女)
    private String   LimitNumber;                    //背包物品最大拥有数量
    private String   LimitTime;                      //物品交易状态(0:不可适用，1:可交易)
    private String   LimitTimeUse;                   //物品使用期限(如为可用值，则为天数，如不限制，为空)
    private String   LimitSend;                      //物品转送限制(0:不可转送)
    /**
     * Twelfth string in the parcel, right after LimitSend.
     */
    private String   LimitExchange;
    private String   PropertyPowerMax;               //衣服加成;                   
    private String   PropertyExpSingleUp;            //单属性 经验提升
    private String   PropertyExpBothUp;              //双属性 经验提升;
    private String   Price;                          //价格;铜币
    private String   PriceYB;                        //元宝;
    private String   SetLevel;                       //需求等级
    private String   LevelType;                      //需求等级类型(拳掌，暗器，奇门)
    private String   Level;                          //等级
    private String   SetName;
    private String   SetPlus;                        //套装加成; 
    private String   Collection;                     //集齐数量
    
	/**
	 * Needed by CREATOR, which builds an empty instance and then fills it field by field; until
	 * then every field is null.
	 */
	public LotteryInfo() {}
	
	
	
    public String getSetName() {
		return SetName;
	}



	public void setSetName(String setName) {
		SetName = setName;
	}



	/**
	 * Takes all 23 fields as Strings in the same order the parcel uses, so arguments swapped by
	 * mistake still compile and end up in the wrong field.
	 */
	public LotteryInfo(String itemId, String name, String description,
			String image, String equipType, String specialType,
			String limitGender, String limitNumber, String limitTime,
			String limitTimeUse, String limitSend, String limitExchange,
			String propertyPowerMax, String propertyExpSingleUp,
			String propertyExpBothUp, String price, String priceYB,
			String setLevel, String levelType, String level, String setName,
			String setPlus, String collection) {
		super();
		ItemId = itemId;
		Name = name;
		Description = description;
		Image = image;
		EquipType = equipType;
		SpecialType = specialType;
		LimitGender = limitGender;
		LimitNumber = limitNumber;
		LimitTime = limitTime;
		LimitTimeUse = limitTimeUse;
		LimitSend = limitSend;
		LimitExchange = limitExchange;
		PropertyPowerMax = propertyPowerMax;
		PropertyExpSingleUp = propertyExpSingleUp;
		PropertyExpBothUp = propertyExpBothUp;
		Price = price;
		PriceYB = priceYB;
		SetLevel = setLevel;
		LevelType = levelType;
		Level = level;
		SetName = setName;
		SetPlus = setPlus;
		Collection = collection;
	}



	public String getSetPlus() {
		return SetPlus;
	}



	public void setSetPlus(String setPlus) {
		SetPlus = setPlus;
	}



	public String getCollection() {
		return Collection;
	}



	public void setCollection(String collection) {
		Collection = collection;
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



	/**
	 * Prints all 23 fields in declaration order; null fields show as "null".
	 */
	@Override
	public String toString() {
		return "LotteryInfo [ItemId=" + ItemId + ", Name=" + Name
				+ ", Description=" + Description + ", Image=" + Image
				+ ", EquipType=" + EquipType + ", SpecialType=" + SpecialType
				+ ", LimitGender=" + LimitGender + ", LimitNumber="
				+ LimitNumber + ", LimitTime=" + LimitTime + ", LimitTimeUse="
				+ LimitTimeUse + ", LimitSend=" + LimitSend
				+ ", LimitExchange=" + LimitExchange + ", PropertyPowerMax="
				+ PropertyPowerMax + ", PropertyExpSingleUp="
				+ PropertyExpSingleUp + ", PropertyExpBothUp="
				+ PropertyExpBothUp + ", Price=" + Price + ", PriceYB="
				+ PriceYB + ", SetLevel=" + SetLevel + ", LevelType="
				+ LevelType + ", Level=" + Level + ", SetName=" + SetName
				+ ", SetPlus=" + SetPlus + ", Collection=" + Collection + "]";
	}



	/**
	 * Returning 0 tells Android the parcel holds no file descriptors, which fits since only
	 * strings are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}



	/**
	 * Writes one string per field; flags is not used because no nested Parcelable is written. The
	 * sequence must match createFromParcel string for string: for example, moving Price before
	 * PropertyExpBothUp here alone would make the reader store the price in PropertyExpBothUp and
	 * the experience value in Price.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null, so an unset field comes back as null on the reading
		// side instead of failing.
		dest.writeString(getItemId());
		dest.writeString(getName());
		dest.writeString(getDescription());
		dest.writeString(getImage());
		dest.writeString(getEquipType());
		dest.writeString(getSpecialType());
		dest.writeString(getLimitGender());
		dest.writeString(getLimitNumber());
		dest.writeString(getLimitTime());
		dest.writeString(getLimitTimeUse());
		dest.writeString(getLimitSend());
		dest.writeString(getLimitExchange());
		dest.writeString(getPropertyPowerMax());
		dest.writeString(getPropertyExpSingleUp());
		dest.writeString(getPropertyExpBothUp());
		dest.writeString(getPrice());
		dest.writeString(getPriceYB());
		dest.writeString(getSetLevel());
		dest.writeString(getLevelType());
		dest.writeString(getLevel());
		dest.writeString(getSetName());
		dest.writeString(getSetPlus());
		dest.writeString(getCollection());
	
	}
	
	/**
	 * Android looks up this public static final field named CREATOR to rebuild LotteryInfo objects
	 * from a Parcel, so its name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<LotteryInfo> CREATOR = new Parcelable.Creator<LotteryInfo>()
              {
                @Override
	            public LotteryInfo createFromParcel(Parcel source) 
                {
                	
				    // Built with the no-argument constructor and filled by setters so each
				    // readString result lands in the field at the same position it was written.
				    LotteryInfo info = new LotteryInfo();
				    
				    info.setItemId(source.readString());
				    info.setName(source.readString());
				    info.setDescription(source.readString());
				    info.setImage(source.readString());
				    // EquipType is read fifth, matching its place in writeToParcel even though its
				    // setter is declared last in the class.
				    info.setEquipType(source.readString());
				    info.setSpecialType(source.readString());
				    info.setLimitGender(source.readString());
				    info.setLimitNumber(source.readString());
				    info.setLimitTime(source.readString());
				    info.setLimitTimeUse(source.readString());
				    info.setLimitSend(source.readString());
				    info.setLimitExchange(source.readString());
				    info.setPropertyPowerMax(source.readString());
				    info.setPropertyExpSingleUp(source.readString());
				    info.setPropertyExpBothUp(source.readString());
				    info.setPrice(source.readString());
				    info.setPriceYB(source.readString());
				    info.setSetLevel(source.readString());
				    info.setLevelType(source.readString());
				    info.setLevel(source.readString());
				    info.setSetName(source.readString());
				    info.setSetPlus(source.readString());
				    info.setCollection(source.readString());
				
				     return info;
			    }
         
                // Returns an array of the requested size whose slots are all null, used when an
                // array of these objects is unmarshalled.
                @Override
                public LotteryInfo[] newArray(int size) {
    			 return new LotteryInfo[size];
    		    }

           };
	
	
	
	/**
	 * Declared after CREATOR but used by it during reading, and read back through getEquipType by
	 * writeToParcel.
	 */
	public void setEquipType(String equipType) {
		EquipType = equipType;
	}
	public String getEquipType() {
		return EquipType;
	}
	
}
