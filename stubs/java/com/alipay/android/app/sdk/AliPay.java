package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Billing stand-in for the Alipay client SDK, which no package registry serves. No payment
 * service is contacted and nothing is charged: pay answers unpaid (resultStatus 6001) for every
 * order, handing the order text, with its out_trade_no, back as the result. Only a test's own call
 * to setAnswerPaidForTest(true) makes it answer paid (9000).
 */
public class AliPay {

	private static volatile boolean sAnswerPaid = false;

	public AliPay(Activity activity, Handler handler) {
	}

	/**
	 * For tests only.
	 */
	public static void setAnswerPaidForTest(boolean paid) {
		sAnswerPaid = paid;
	}

	/**
	 * Answers in the SDK's form resultStatus={code};memo={text};result={order}.
	 */
	public String pay(String orderInfo) {
		if (sAnswerPaid) {
			return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={未支付};result={" + orderInfo + "}";
	}
}
