/*
 * Charges one prop through the com.alderel.app Pay flow. initCooGuo stores parallel code, name and
 * price arrays, and doPay looks up the code for the inherited propId. pay builds a PayOption with
 * that charge point, today's date, a random 20-character order id and a custom dialog layout, then
 * starts Pay. The listener reports the outcome to the inherited myPay through paySuccess or
 * payFail.
 */
package com.jason.jni;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cjc.pay.CJCPay;
import com.alderel.app.OnPayListener;
import com.alderel.app.Pay;
import com.alderel.app.PayOption;
import com.alderel.app.ResultBean;
import com.jason.leiting.yx.R;
import com.jason.leiting.yx.TempSoldier;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CooGuPay extends CJCPay {

	private String[] propOrderno = null;
	private String[] feeName = null;
	
	public void initCooGuo(String[] Product_code,String[] Product_Name,String[] Product_Price) {
		// The arrays are kept by reference, not copied; index i of each describes propId i.
		propOrderno = Product_code;
		feeName = Product_Name;
		feePrice = Product_Price;
	}

	@Override
	public void handlerInit() {
	}

	@Override
	public void onDestroy() {
	}
	
	private String[] feePrice = null;
	
	/**
	 * Draws 20 characters uniformly from 62 letters and digits with java.util.Random, so ids are
	 * random but not guaranteed unique.
	 */
	public static final String generateOrder() {
		String demoRet = ""; // 订单号
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random rd = new Random();
		for (int i = 0; i < 20; i++) {
			demoRet += str.charAt(rd.nextInt(str.length()));
		}
		return demoRet;
	}
	/**
	 * Converts dp to pixels with the display density; 300 dp at density 2.0 gives 600 px, which
	 * callers truncate with an int cast.
	 */
	public static float applyDPFloat(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
	
	/**
	 * All sizes go through applyDPFloat, so the dialog keeps the same physical proportions across
	 * screen densities.
	 */
	private void setVipUITwo(PayOption payOption) {
		// VipImage 图片布局
		ViewGroup.LayoutParams vipImageParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// VipImage 大小
		vipImageParams.width = (int) applyDPFloat(TempSoldier.getContext(), 300);
		System.out.println(vipImageParams.width);
		vipImageParams.height = (int) applyDPFloat(TempSoldier.getContext(),
				350);
		System.out.println(vipImageParams.height);
		// 关闭按钮背景
		Drawable cancleDrawable = TempSoldier
				.getContext()
				.getResources()
				.getDrawable(R.drawable.close);
		// 关闭按钮布局
		RelativeLayout.LayoutParams closeparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		closeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeparams.width = (int) applyDPFloat(TempSoldier.getContext(), 15);
		closeparams.height = (int) applyDPFloat(TempSoldier.getContext(), 15);
		closeparams.rightMargin = (int) applyDPFloat(TempSoldier.getContext(),
				14);

		closeparams.topMargin = (int) applyDPFloat(TempSoldier.getContext(), 14);

		// 支付按钮
		Drawable okDrawable = TempSoldier
				.getContext()
				.getResources()
				.getDrawable(
						R.drawable.ok);
		RelativeLayout.LayoutParams okBtnParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		okBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		okBtnParams.width = (int) applyDPFloat(TempSoldier.getContext(), 130);
		okBtnParams.height = (int) applyDPFloat(TempSoldier.getContext(), 60);
		okBtnParams.bottomMargin = (int) applyDPFloat(TempSoldier.getContext(),
				20);
		okBtnParams.leftMargin = (int) applyDPFloat(TempSoldier.getContext(),
				90);

		// Chooses the background by propId, so BGimage needs an entry for every prop index in use.
		payOption.setVipBgImageUI(BGimage[propId], vipImageParams);
		// VipButton 布局
		payOption.setOKButtonUI(okBtnParams, okDrawable);

		payOption.setCancleButtonUI(closeparams,cancleDrawable);
	}

	/**
	 * Asset paths N0 to N25, one for each propId from 0 to 25.
	 */
	private String[] BGimage = new String[] { "assets:/N0.png","assets:/N1.png",
			"assets:/N2.png", "assets:/N3.png", "assets:/N4.png",
			"assets:/N5.png", "assets:/N6.png", "assets:/N7.png",
			"assets:/N8.png", "assets:/N9.png", "assets:/N10.png",
			"assets:/N11.png", "assets:/N12.png", "assets:/N13.png",
			"assets:/N14.png", "assets:/N15.png", "assets:/N16.png",
			"assets:/N17.png", "assets:/N18.png", "assets:/N19.png",
			"assets:/N20.png", "assets:/N21.png", "assets:/N22.png",
			"assets:/N23.png", "assets:/N24.png","assets:/N25.png" };

	private WindowManager getSystemService(String window_SERVICE) {

		return null;
	}

	@Override
	public void doPay() {
		// Requires initCooGuo to have run first, since propId indexes propOrderno.
		pay(propOrderno[propId]);
	}

	private void pay(String chargePoint) {

		Pay pay = new Pay(TempSoldier.getInstance());
		PayOption payOption = new PayOption();
		payOption.setOpenChargePoint(chargePoint);// 设置计费代码
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		// The date uses the current time and the device's default locale.
		payOption.setOrderDate(sdf.format(new Date()));// 设置日期，格式为 yyyy-MM-dd
		payOption.setOrderID(generateOrder());// 设置订单号
		setVipUITwo(payOption);
		pay.setPayOptions(payOption);
		pay.setOnPayListener(new OnPayListener() {

			@Override
			public boolean onPostPayResult(ResultBean resultBean) {
				// Success requires a non-null result whose isSuccess is true; the toast shows its
				// detail code.
				if (resultBean != null && resultBean.isSuccess()) {
					Toast.makeText(
							TempSoldier.getInstance(),
							"应用提示:支付成功"
									+ (resultBean == null ? "null" : resultBean
											.getDetailCode()), Toast.LENGTH_SHORT)
							.show();
					myPay.paySuccess(propId,resultBean.getDetailCode());
				} else {
					Toast.makeText(
							TempSoldier.getInstance(),
							"应用提示:支付失败："
									+ (resultBean == null ? "null" : resultBean
											.getDetailCode()), Toast.LENGTH_SHORT)
							.show();
					// Every non-success outcome is reported with failType 1; a null result with code 0.
					myPay.payFail(propId, 1, resultBean == null ? 0 : resultBean.getDetailCode());
				}
				// Returns true for every outcome.
				return true;
			}
		});
		pay.start();
	}
}
