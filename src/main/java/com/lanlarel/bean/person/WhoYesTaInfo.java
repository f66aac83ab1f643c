/*
 * Groups a myRank string with a list of ranked user entries. Each entry holds rank, count,
 * nickname, birthday, gender, logo and user id as unconverted strings. WhoYesTaUserInfo is a
 * non-static inner class, so entries must be built through an existing WhoYesTaInfo, and
 * getNewWhoYesTaUserInfo does this for callers. Entries are then filled with setters or the full
 * constructor before being placed in the list.
 */
package com.lanlarel.bean.person;

import java.util.ArrayList;

public class WhoYesTaInfo  {
	private String myRank;
	/**
	 * This field is package-private, unlike myRank, so classes in the same package can read or
	 * replace the list without the accessors. The list passed in is stored as is.
	 */
	ArrayList<WhoYesTaUserInfo> mWhoYesTaUserInfos;
    public WhoYesTaInfo() {
    }
	
	/**
	 * Returns a fresh, empty entry with this object as its enclosing instance. The entry is not
	 * added to mWhoYesTaUserInfos; the caller must do that.
	 */
	public WhoYesTaUserInfo getNewWhoYesTaUserInfo() {
		return new WhoYesTaUserInfo();
	}

	public WhoYesTaInfo(String myRank,
			ArrayList<WhoYesTaUserInfo> mWhoYesTaUserInfos) {
		super();
		this.myRank = myRank;
		this.mWhoYesTaUserInfos = mWhoYesTaUserInfos;
	}

	public String getMyRank() {
		return myRank;
	}

	public void setMyRank(String myRank) {
		this.myRank = myRank;
	}

	public ArrayList<WhoYesTaUserInfo> getmWhoYesTaUserInfos() {
		return mWhoYesTaUserInfos;
	}

	public void setmWhoYesTaUserInfos(
			ArrayList<WhoYesTaUserInfo> mWhoYesTaUserInfos) {
		this.mWhoYesTaUserInfos = mWhoYesTaUserInfos;
	}

	@Override
	public String toString() {
		// Prints every entry of the list, with no cap on its length.
		return "WhoYesTaInfo [myRank=" + myRank + ", mWhoYesTaUserInfos="
				+ mWhoYesTaUserInfos + "]";
	}

	public class WhoYesTaUserInfo{
		private String Rank;
		private String Num;
		private String Nickname;
		private String Birthday;
		private String Gender;
		private String Logo;
		private String UserId;
		
		public WhoYesTaUserInfo(){			
		}

		public WhoYesTaUserInfo(String rank, String num, String nickname,
				String birthday, String gender, String logo, String userId) {
			super();
			Rank = rank;
			Num = num;
			Nickname = nickname;
			Birthday = birthday;
			Gender = gender;
			Logo = logo;
			UserId = userId;
		}
		

		public String getRank() {
			return Rank;
		}

		public void setRank(String rank) {
			Rank = rank;
		}

		public String getNum() {
			return Num;
		}

		public void setNum(String num) {
			Num = num;
		}

		public String getNickname() {
			return Nickname;
		}

		public void setNickname(String nickname) {
			Nickname = nickname;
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

		public String getLogo() {
			return Logo;
		}

		public void setLogo(String logo) {
			Logo = logo;
		}

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		@Override
		public String toString() {
			return "WhoYesTaUserInfo [Rank=" + Rank + ", Num=" + Num
					+ ", Nickname=" + Nickname + ", Birthday=" + Birthday
					+ ", Gender=" + Gender + ", Logo=" + Logo + ", UserId="
					+ UserId + "]";
		}
		
	}
}
