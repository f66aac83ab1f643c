package com.lanlarel.bean;

/**
 * 奖励列表中的一项，字段同 GoodUsedResult。
 */
public class BonusInfo extends GoodUsedResult {


}
