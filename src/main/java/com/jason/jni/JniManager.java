/*
 * Static entry points for native code. fee turns a one-based goods id into the zero-based prop id
 * that CJCAppPay expects. callBackFee is the native method that results go back through.
 * createHandle installs a Handler whose messages are passed to CJCPayManager.cjcHandleMessage.
 */
package com.jason.jni;

import android.os.Handler;
import android.os.Message;

import com.cjc.pay.CJCPayManager;

public class JniManager {
	static int feeId;
	public static Handler handler;
	private static final int PAY_RESUALT_SUCCESS = 0;
	private static final int PAY_RESUALT_SUCCESS_NO = 1;
	private static final int PAY_RESUALT_SUCCESS_CANCEL = 2;
	private static final int PAY_DEMO = 3;
	private static final int PAY_GO = 4;
	public static boolean isDemo = false;
	private static String request_payment = "";
	private static String request_trade = "";
	public static final String UPAY_APP_KEY = "YOUR_UPAY_APP_KEY";

	public static void fee(int goodsId) {
		// Goods id 1 becomes feeId 0; feeId keeps the last requested prop.
		feeId = goodsId - 1;
		CJCAppPay.pay(feeId);
	}

	static String[] payKey = new String[] { "xb-01", "xb-02", "xb-03", "xb-04",
			"xb-05", "xb-06", "xb-07", "xb-08", "xb-09", "xb-10", "xb-11",
			"xb-12", "xb-13", "xb-14", "xb-15", "xb-16", "xb-17", "xb-18",
			"xb-19", "xb-20", "xb-21", "xb-22", "xb-23", "xb-24", "xb-25" };

	public static void feeHander(int goodsId) {
		System.out.println("！！！！！！！！！！！！！！！！！！！！！！feeHander goodsId = "
				+ goodsId);
	}

	/**
	 * 计费结果回调
	 * 
	 * @param goodsId
	 *            道具编号
	 * @param status
	 *            计费结果 {0:计费成功,1:计费失败,2:用户取消操作}
	 * @param resultCode
	 *            结果码
	 * 
	 */
	public static native void callBackFee(int goodsId, int status, int resultCode);

	public static void createHandle() {
		// The no-argument Handler binds to the calling thread's Looper, so createHandle must run
		// on a thread that has one, such as the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
 
				// The boolean result is ignored; a message is handed over either way.
				if(CJCPayManager.getInstance().cjcHandleMessage(msg)) {

				}
			}
		};
	}

	public static Handler getHandler() {

		return handler;
	}

}
