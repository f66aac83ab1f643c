/*
 * Wraps a reply as an int success code, a result string and an int badge, and toString prints all
 * three.
 */
package com.lanlarel.bean;

public class ResponseResult {
	/**
	 * Stays 0 unless the three-argument constructor or setBadge supplies another value; the
	 * two-argument constructor leaves it at 0.
	 */
	private int Badge = 0;
	private int Success;
	private String Result;

	public ResponseResult() {
		super();
	}

	public ResponseResult(int success, String result) {
		super();
		this.Success = success;
		this.Result = result;
	}

	public ResponseResult(int success, String result, int badge) {
		super();
		this.Success = success;
		this.Result = result;
		this.Badge = badge;
	}

	public int getSuccess() {
		return Success;
	}

	public void setSuccess(int success) {
		Success = success;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public int getBadge() {
		return Badge;
	}

	public void setBadge(int badge) {
		Badge = badge;
	}

	@Override
	public String toString() {
		return "ResponseResult [Success=" + Success + ", Badge=" + Badge
				+ ", Result=" + Result + "]";
	}

}
