/*
 * Holds one row of a power ranking: rank, user id, nickname, birthday, logo, gender, defend and
 * attack counts, and a VIP value, all kept as strings with no conversion. RankBean reads it when
 * mRankType is POWER_RANK. There it appends a period to the rank, formats NumDefend into its
 * display text and passes Birthday to an age calculation. RefreshPowerRank carries a list of these
 * rows.
 */
package com.lanlarel.bean.rank;

public class PowerRank {
	private String Rank;
	private String UserId;
	private String Nickname;
	private String Birthday;
	private String Logo;
	private String Gender;
	private String NumDefend;
	private String NumAttack;
	private String Vip;
	
	/**
	 * Arguments follow the order the fields are declared in, with vip last. Every parameter is a
	 * String, so swapping two of them still compiles without error.
	 */
	public PowerRank(String rank, String userId, String nickname,
			String birthday, String logo, String gender, String numDefend,
			String numAttack,String vip) {
		super();
		Rank = rank;
		UserId = userId;
		Nickname = nickname;
		Birthday = birthday;
		Logo = logo;
		Gender = gender;
		NumDefend = numDefend;
		NumAttack = numAttack;
		Vip = vip;
	}
	public String getVip() {
		return Vip;
	}
	public void setVip(String vip) {
		Vip = vip;
	}
	
	public PowerRank(){ 	
   }
	
	

	
	public String getRank() {
		return Rank;
	}

	public void setRank(String rank) {
		Rank = rank;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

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

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getNumDefend() {
		return NumDefend;
	}

	public void setNumDefend(String numDefend) {
		NumDefend = numDefend;
	}

	public String getNumAttack() {
		return NumAttack;
	}
	public void setNumAttack(String numAttack) {
		NumAttack = numAttack;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	
	@Override
	public String toString() {
		return "PowerRank [Rank=" + Rank + ", UserId=" + UserId + ", Nickname="
				+ Nickname + ", Birthday=" + Birthday + ", Logo=" + Logo
				+ ", Gender=" + Gender + ", NumDefend=" + NumDefend
				+ ", NumAttack=" + NumAttack + ", Vip=" + Vip + "]";
	}
}
