/*
 * Write-only profile record: every field has a setter but none has a getter, so nothing can read
 * the values back through this class's methods.
 */
package com.lanlarel.bean.person;

/**
 * TA 的详细资料。
 */
public class TaDetailInfo {

	private String Userid;
	private String Nickname;
	private String Logo;
	private String Sex;
	/**
	 * Age is a string, separate from any birthday, and is stored exactly as given.
	 */
	private String Age;
	private String Job;
	private String Interest;
	private String Signature;
	private String Country;
	private String Province;
	private String City;
	private String RelationshipType;
	/**
	 * Tarequirement and RelationshipType are free strings; no allowed values are enforced.
	 */
	private String Tarequirement;

	public void setUserid(String userid) {
		Userid = userid;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public void setAge(String age) {
		Age = age;
	}

	public void setJob(String job) {
		Job = job;
	}

	public void setInterest(String interest) {
		Interest = interest;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public void setCity(String city) {
		City = city;
	}

	public void setRelationshipType(String relationshipType) {
		RelationshipType = relationshipType;
	}

	public void setTarequirement(String tarequirement) {
		Tarequirement = tarequirement;
	}
}
