package com.cjc.pay;

/**
 * The game's side of paying: it installs its pays in init() and receives each outcome.
 */
public abstract class CJCMyPay {
	public abstract void init();

	public abstract void paySuccess(int propId, int resultCode);

	public abstract void payFail(int propId, int failType, int resultCode);
}
