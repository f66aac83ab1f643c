package com.lanlarel.bean.store;

/**
 * 商店物品，字段同 LotteryInfo。
 */
public class GoodsShopInfo extends LotteryInfo {


}
