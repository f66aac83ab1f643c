/*
 * Holds one user's profile as plain strings plus a list of Mark entries, and each Mark carries its
 * own code, level, status and price strings. Constructors and setters store values as given, with
 * no parsing or checks, and toString prints the list capped at ten entries. Mark is a non-static
 * inner class, so each Mark must be created through an existing UserInfo, as in userInfo.new
 * Mark().
 */
package com.lanlarel.bean.person;

import java.util.List;

public class UserInfo {
	private String UserId;
	private String LoginCode;
	private String Nickname;
	private String Logo;
	private String Sex;
	private String LoginStatus;
	/**
	 * The list reference is stored and returned as given, so changes made through the list
	 * returned by getMark show up in this object and in toString.
	 */
	private List<Mark> Mark;

	public UserInfo() {

	}

	
	public UserInfo(String userId, String loginCode, String nickname,
			String logo, String sex, String loginStatus, List<Mark> mark) {
		UserId = userId;
		LoginCode = loginCode;
		Nickname = nickname;
		Logo = logo;
		Sex = sex;
		LoginStatus = loginStatus;
		Mark = mark;
	}


	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getLoginCode() {
		return LoginCode;
	}

	public void setLoginCode(String loginCode) {
		LoginCode = loginCode;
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

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getLoginStatus() {
		return LoginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		LoginStatus = loginStatus;
	}

	public List<Mark> getMark() {
		return Mark;
	}

	public void setMark(List<Mark> mark) {
		Mark = mark;
	}


	@Override
	public String toString() {
		return "UserInfo [UserId=" + UserId + ", LoginCode=" + LoginCode
				+ ", Nickname=" + Nickname + ", Logo=" + Logo + ", Sex=" + Sex
				+ ", LoginStatus=" + LoginStatus + ", Mark="
				+ (Mark != null ? Mark.subList(0, Math.min(Mark.size(), 10))
						: null) + "]";
	}



	public class Mark {
		private String Code;
		private String Level;
		private String Status;
		private String Price;

		public Mark() {

		}
		
		public Mark(String code, String level, String status, String price) {
			Code = code;
			Level = level;
			Status = status;
			Price = price;
		}

		public String getCode() {
			return Code;
		}

		public void setCode(String code) {
			Code = code;
		}

		public String getLevel() {
			return Level;
		}

		public void setLevel(String level) {
			Level = level;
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

		@Override
		public String toString() {
			return "Mark [Code=" + Code + ", Level=" + Level + ", Status="
					+ Status + ", Price=" + Price + "]";
		}
	}
}
