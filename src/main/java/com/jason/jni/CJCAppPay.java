/*
 * Bridges game purchases between native code and a CooGuPay instance. init builds 26 charge points
 * with codes "01" to "26", names and prices, and registers CooGuPay with CJCPayManager. pay
 * forwards a zero-based prop id only once a current pay is set. paySuccess and payFail report back
 * through the native JniManager.callBackFee, converting the id back to one-based.
 */
package com.jason.jni;

import com.cjc.pay.CJCMyPay;
import com.cjc.pay.CJCPayManager;

public class CJCAppPay extends CJCMyPay {

	private static CJCAppPay thispay = null;

	/**
	 * Parallel to UmengPropPrice and to the name and price arrays in initcooGuPay: entry i of each
	 * describes propId i, 26 entries in all.
	 */
	static final String[] UmengPropNames = { // 购买道具名称
			"正版激活", "复活", "复活大礼包", "空中支援", "召唤队友", "空中支援", "召唤队友", "汽车开启", " 汽车升级", "导弹兵", "狙击手",
			"医疗兵", "解锁加特林", "升级加特林", "散弹枪", "升级散弹枪", "解锁导弹", "升级导弹", "双倍金币", "10000金币", "66666金币",
			"88888金币", "五折礼包", "豪华礼包", "至尊礼包", "购买体力" };

	static final String[] UmengPropPrice = { // 购买道具价格
			"400", "200", "600", "400", "400", "200", "200", "800", "800",
			"400",
			"200",
			"600", "200", "200", "400", "400", "600", "600", "600", "200",
			"400", "600", "400", "800", "1000", "200" };

	private static CooGuPay cooGuPay;

	private static void initcooGuPay() {
		System.out.println("-----Demo-----initMMOffLinePay----------------");

		// Product_code[i] is the charge point CooGuPay.pay uses for propId i; all three arrays
		// must keep the same length and order.
		String[] Product_code = new String[] { "01", "02", "03", "04", "05",
				"06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
				"16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
				"26" };
		// 默认计费点名称
		String[] Product_Name = new String[] { "正版激活", "复活", "复活大礼包", "空中支援",
				"召唤队友", "空中支援", "召唤队友", "汽车开启", " 汽车升级", "导弹兵", "狙击手",
				"医疗兵", "解锁加特林", "升级加特林", "散弹枪", "升级散弹枪", "解锁导弹", "升级导弹",
				"双倍金币", "10000金币", "66666金币", "88888金币", "五折礼包", "豪华礼包",
				"至尊礼包", "购买体力" };
		// 默认计费点资费
		String[] Product_Price = new String[] { "400", "200", "600", "400",
				"400", "200", "200", "800", "800", "400", "200", "600", "200",
				"200", "400", "400", "600", "600", "600", "200", "400", "600",
				"400", "800", "1000", "200" };

		cooGuPay = new CooGuPay();
		cooGuPay.initCooGuo(Product_code, Product_Name, Product_Price);// 初始化计费点
	}

	@Override
	public void init() {
		System.out.println("-------------------CJCAppPay---init()--------------------");
		initcooGuPay();
		CJCPayManager.getInstance().setCurrentPay(cooGuPay);
	}

	public static void pay(int propId) {
		// Without a registered pay the request is dropped and no callback reaches native code.
		if (CJCPayManager.getInstance().getCurrentPay() != null) {
			CJCPayManager.getInstance().pay(propId);
		}
	}

	public static void UmengCountSuccess() {
	}

	@Override
	public void paySuccess(int propId, int resultCode) {
		// Adding 1 restores the goods id the native side passed to JniManager.fee; goods 3 becomes
		// propId 2 and is reported back as 3. Status 0 means success.
		JniManager.callBackFee(propId + 1, 0, resultCode);
		System.out.println("成功");
	}

	@Override
	public void payFail(int propId, int failType, int resultCode) {
		JniManager.callBackFee(propId + 1, failType, resultCode);
		System.out.println("失败");
	}
}
