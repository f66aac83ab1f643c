package com.baidu.cloudsdk;

/**
 * Stand-in for the Baidu cloud SDK's error type, handed to IBaiduListener.onError.
 */
public class BaiduException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BaiduException(String message) {
		super(message);
	}
}
