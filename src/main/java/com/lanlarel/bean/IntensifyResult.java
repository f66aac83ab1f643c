package com.lanlarel.bean;

import com.lanlarel.bean.store.IntensifyProperty;

/**
 * 强化结果，字段同 IntensifyProperty（等级、属性加成、精粹数量）。
 */
public class IntensifyResult extends IntensifyProperty {


}
