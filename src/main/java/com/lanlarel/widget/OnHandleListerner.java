/*
 * Base listener with no-op handlers; subclasses override the no-argument or the String version.
 */
package com.lanlarel.widget;

/**
 * 
 * 监听器 
 *
 */
public abstract class OnHandleListerner {

	/** 处理事件*/
	public  void onHandle(){}
	
	public  void onHandle(String handleValue){}
}
