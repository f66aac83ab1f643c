/*
 * PushMessage is an inner class built through getNewPushMessage. The list has a setter but no
 * getter.
 */
package com.lanlarel.bean;

import java.util.ArrayList;

/**
 * 推送消息列表；每条消息的字段同 PushMsg。
 */
public class PushMessages {

	private ArrayList<PushMessage> mPushMessages;

	public PushMessage getNewPushMessage() {
		return new PushMessage();
	}

	public void setmPushMessages(ArrayList<PushMessage> mPushMessages) {
		this.mPushMessages = mPushMessages;
	}

	public class PushMessage extends PushMsg {
	}
}
