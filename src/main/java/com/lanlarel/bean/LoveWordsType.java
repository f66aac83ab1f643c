package com.lanlarel.bean;

/**
 * 情话分类，由 Gson 填充；调用方只取列表，不读字段。
 */
public class LoveWordsType {


}
