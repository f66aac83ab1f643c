package com.baidu.cloudsdk.social.core;

/**
 * Stand-in for the Baidu cloud SDK's list of social networks. Callers key sessions and shares
 * by toString().
 */
public enum MediaType {
	BAIDU, SINAWEIBO, QQWEIBO, QZONE, RENREN, KAIXIN
}
