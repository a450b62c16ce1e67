/*
 * Game activity that loads the native "game" library when the class loads. In onCreate it
 * publishes itself as the static instance, calls JniManager.createHandle() and then hands a
 * CJCAppPay to CJCPayManager. On destroy it lets the current pay, if any, release itself.
 */
package com.jason.leiting.yx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cjc.pay.CJCPay;
import com.cjc.pay.CJCPayManager;
import com.jason.jni.CJCAppPay;
import com.jason.jni.JniManager;

public class TempSoldier extends Activity {
	private static TempSoldier instance;

	static {
		System.loadLibrary("game");
	}

	public static TempSoldier getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		JniManager.createHandle();
		CJCPayManager.getInstance().init(new CJCAppPay());
	}

	@Override
	protected void onDestroy() {
		CJCPay pay = CJCPayManager.getInstance().getCurrentPay();
		if (pay != null) pay.onDestroy();
		super.onDestroy();
	}
}
