package com.lanlarel.ui.recharge;

/** 支付宝支付参数 */
public final class Keys {

	// 合作身份者id
	public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";

	// 商户收款账号
	public static final String DEFAULT_SELLER = "YOUR_SELLER_ID";

	// 商户私钥
	public static final String PRIVATE = "YOUR_PRIVATE_KEY";

	// 支付宝公钥
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClGKPkQvWEmRo9nKJh5YFnejcczGkRPy9M7JuSz3qd7FT9AkjNJN62nqLFstxNLM3JPEeGwQ15k+vD1DARdOSP4QT88++6n0fQPMDum/DpzbFKM3BrM9CLCEPb4UNb8935OMC8mVJH0R6MHI4dcdZNeI3x9CtIxydrG2dogrVkZQIDAQAB";

}
