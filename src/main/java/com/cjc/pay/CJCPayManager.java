package com.cjc.pay;

import android.os.Message;

import com.jason.jni.JniManager;

/**
 * Holds the current pay. pay() may be called from any thread: it goes through JniManager's
 * handler so that doPay() runs on the main thread.
 */
public class CJCPayManager {
	private static final int MSG_PAY = 100;
	private static CJCPayManager instance;
	private CJCMyPay myPay;
	private CJCPay currentPay;

	public static synchronized CJCPayManager getInstance() {
		if (instance == null) instance = new CJCPayManager();
		return instance;
	}

	/**
	 * Keeps the game's CJCMyPay for every pay set later, then lets it install its pays.
	 */
	public void init(CJCMyPay pay) {
		myPay = pay;
		pay.init();
	}

	public void setCurrentPay(CJCPay pay) {
		currentPay = pay;
		if (pay == null) return;
		pay.myPay = myPay;
		pay.handlerInit();
	}

	public CJCPay getCurrentPay() {
		return currentPay;
	}

	public void pay(int propId) {
		Message.obtain(JniManager.getHandler(), MSG_PAY, propId, 0).sendToTarget();
	}

	public boolean cjcHandleMessage(Message msg) {
		if (msg.what != MSG_PAY || currentPay == null) return false;
		currentPay.propId = msg.arg1;
		currentPay.doPay();
		return true;
	}
}
