/*
 * Only the nested MyLover type carries data; the outer class has no fields of its own.
 */
package com.lanlarel.bean;

/**
 * 我的情人列表；MyLover 是其中一项，由 Gson 按 JSON 键名填充。
 */
public class MyLoverList {

	/**
	 * Static, so instances need no enclosing MyLoverList.
	 */
	public static class MyLover {
		private String LoverId;
		private String Nickname;
		private String Logo;
		private String Gender;

		public String getLoverId() {
			return LoverId;
		}

		public String getNickname() {
			return Nickname;
		}

		public String getLogo() {
			return Logo;
		}

		public String getGender() {
			return Gender;
		}
	}
}
