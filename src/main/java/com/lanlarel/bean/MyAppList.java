/*
 * Only the nested MyApp type carries data; the outer class has no fields of its own.
 */
package com.lanlarel.bean;

/**
 * 我的应用列表；MyApp 是其中一项，由 Gson 按 JSON 键名填充。
 */
public class MyAppList {

	/**
	 * Static, so instances can be created without a MyAppList.
	 */
	public static class MyApp {
		private String PushCode;
		private String Name;
		private String Logo;
		private String Status;

		public String getPushCode() {
			return PushCode;
		}

		public String getName() {
			return Name;
		}

		public String getLogo() {
			return Logo;
		}

		public String getStatus() {
			return Status;
		}
	}
}
