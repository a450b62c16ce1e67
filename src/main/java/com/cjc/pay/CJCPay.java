package com.cjc.pay;

/**
 * One way of paying. doPay() pays for propId and reports the outcome to myPay.
 */
public abstract class CJCPay {
	public int propId;
	public CJCMyPay myPay;

	public abstract void handlerInit();

	public abstract void onDestroy();

	public abstract void doPay();
}
