/*
 * Holds a profile as twenty-seven String fields, set either all at once through the long
 * constructor or one by one through setters. Nothing is parsed or checked, so numeric-looking
 * values such as Height, Money or FansNum stay text, and null is stored as given. clone returns a
 * field-by-field copy through Object.clone, so a copy can be edited without changing the original.
 */
package com.lanlarel.bean.person;

/**
 * Implementing Cloneable is what stops Object.clone from throwing CloneNotSupportedException.
 */
public class MyInfo implements Cloneable{
	private String Nickname;
	private String Logo;
	private String Birthday;
	private String Gender;
	private String Country;
	private String Province;
	private String City;
	private String Height;
	private String Signature;
	private String Job;
	private String Interest;
	private String BloodType;
	private String Weight;
	private String Constellation;
	private String Zodiac;
	private String Degree;
	private String TaRequirement;
	private String PropertyPower;
	/**
	 * Kept as separate text next to PropertyPower; nothing in this class checks one against the
	 * other.
	 */
	private String PropertyPowerMax;
	private String Quartz;
	private String Money;
	private String YB;
	private String VIP;
	private String FansNum;
	private String FocusNum;
	private String InviteCode;
	private String BindMobile;
		
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	/**
	 * Leaves every field null until setters fill them.
	 */
	public MyInfo() {
		super();
	}
	/**
	 * Parameters follow the field declaration order exactly. Because all twenty-seven are String,
	 * a swapped argument still compiles, so check positions carefully when adding or moving a
	 * field.
	 */
	public MyInfo(String nickname, String logo, String birthday, String gender, String country, String province,
			String city, String height, String signature, String job, String interest, String bloodType, String weight,
			String constellation, String zodiac, String degree, String taRequirement, String propertyPower,
			String propertyPowerMax, String quartz, String money, String yB, String vIP, String fansNum, String focusNum,
			String inviteCode, String bindMobile) {
		super();
		Nickname = nickname;
		Logo = logo;
		Birthday = birthday;
		Gender = gender;
		Country = country;
		Province = province;
		City = city;
		Height = height;
		Signature = signature;
		Job = job;
		Interest = interest;
		BloodType = bloodType;
		Weight = weight;
		Constellation = constellation;
		Zodiac = zodiac;
		Degree = degree;
		TaRequirement = taRequirement;
		PropertyPower = propertyPower;
		PropertyPowerMax = propertyPowerMax;
		Quartz = quartz;
		Money = money;
		YB = yB;
		VIP = vIP;
		FansNum = fansNum;
		FocusNum = focusNum;
		InviteCode = inviteCode;
		BindMobile = bindMobile;
	}
	/**
	 * Getters return the stored reference, and setters replace it without trimming or validation,
	 * so an empty string and null stay distinct.
	 */
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getHeight() {
		return Height;
	}
	public void setHeight(String height) {
		Height = height;
	}
	public String getSignature() {
		return Signature;
	}
	public void setSignature(String signature) {
		Signature = signature;
	}
	public String getJob() {
		return Job;
	}
	public void setJob(String job) {
		Job = job;
	}
	public String getInterest() {
		return Interest;
	}
	public void setInterest(String interest) {
		Interest = interest;
	}
	public String getBloodType() {
		return BloodType;
	}
	public void setBloodType(String bloodType) {
		BloodType = bloodType;
	}
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		Weight = weight;
	}
	public String getConstellation() {
		return Constellation;
	}
	public void setConstellation(String constellation) {
		Constellation = constellation;
	}
	public String getZodiac() {
		return Zodiac;
	}
	public void setZodiac(String zodiac) {
		Zodiac = zodiac;
	}
	public String getDegree() {
		return Degree;
	}
	public void setDegree(String degree) {
		Degree = degree;
	}
	public String getTaRequirement() {
		return TaRequirement;
	}
	public void setTaRequirement(String taRequirement) {
		TaRequirement = taRequirement;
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
	public String getQuartz() {
		return Quartz;
	}
	public void setQuartz(String quartz) {
		Quartz = quartz;
	}
	public String getMoney() {
		return Money;
	}
	public void setMoney(String money) {
		Money = money;
	}
	public String getYB() {
		return YB;
	}
	public void setYB(String yB) {
		YB = yB;
	}
	public String getVIP() {
		return VIP;
	}
	public void setVIP(String vIP) {
		VIP = vIP;
	}
	public String getFansNum() {
		return FansNum;
	}
	public void setFansNum(String fansNum) {
		FansNum = fansNum;
	}
	public String getFocusNum() {
		return FocusNum;
	}
	public void setFocusNum(String focusNum) {
		FocusNum = focusNum;
	}
	public String getInviteCode() {
		return InviteCode;
	}
	public void setInviteCode(String inviteCode) {
		InviteCode = inviteCode;
	}
	public String getBindMobile() {
		return BindMobile;
	}
	public void setBindMobile(String bindMobile) {
		BindMobile = bindMobile;
	}
	
	
	@Override
	public String toString() {
		// Lists all twenty-seven fields in declaration order; a new field has to be added here and
		// to the long constructor by hand.
		return "MyInfo [Nickname=" + Nickname + ", Logo=" + Logo + ", Birthday=" + Birthday + ", Gender=" + Gender
				+ ", Country=" + Country + ", Province=" + Province + ", City=" + City + ", Height=" + Height
				+ ", Signature=" + Signature + ", Job=" + Job + ", Interest=" + Interest + ", BloodType=" + BloodType
				+ ", Weight=" + Weight + ", Constellation=" + Constellation + ", Zodiac=" + Zodiac + ", Degree="
				+ Degree + ", TaRequirement=" + TaRequirement + ", PropertyPower=" + PropertyPower + ", PropertyPowerMax="
				+ PropertyPowerMax + ", Quartz=" + Quartz + ", Money=" + Money + ", YB=" + YB + ", VIP=" + VIP
				+ ", FansNum=" + FansNum + ", FocusNum=" + FocusNum + ", InviteCode=" + InviteCode + ", BindMobile="
				+ BindMobile + "]";
	}
	
	
	
	
}
