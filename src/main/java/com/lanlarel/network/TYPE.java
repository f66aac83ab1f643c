package com.lanlarel.network;

/**
 * Package-private; only classes in com.lanlarel.network can use these constants.
 */
enum TYPE {
	GET_BOUNS_INFO,   //获取奖励信息
	GET_GOUNS		//获取奖励
}
