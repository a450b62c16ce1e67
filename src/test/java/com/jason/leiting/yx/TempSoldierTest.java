package com.jason.leiting.yx;

import static com.jason.leiting.yx.GameExample.awaitDialog;
import static com.jason.leiting.yx.GameExample.loopUntil;
import static com.jason.leiting.yx.GameExample.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alderel.BillingStandIn;
import com.alderel.app.OnPayListener;
import com.cjc.pay.CJCPayManager;
import com.jason.jni.CJCAppPay;
import com.jason.jni.JniManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class TempSoldierTest {
    private TempSoldier game;

    @Before
    public void start() throws Exception {
        game = Robolectric.buildActivity(TempSoldier.class).setup().get();
        BillingStandIn.start(game);
    }

    private Dialog buy(int goodsId) {
        // JniManager.fee runs on its own thread, so this thread stays free to run the main looper
        // until the dialog appears.
        new Thread(() -> JniManager.fee(goodsId)).start();
        return awaitDialog();
    }

    private void assertOutcome(String toast, String engine) {
        // Waits for the first engine callback line; index 0 means only the first callback of the
        // test is checked.
        loopUntil(() -> !ShadowLog.getLogsForTag("game").isEmpty());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(engine, ShadowLog.getLogsForTag("game").get(0).msg);
    }

    @Test
    public void feeShowsThePayDialogWithTheGoodsBackground() throws Exception {
        // The dialog's layout holds the background image at index 0, the OK image at 1 and the
        // close image at 2, the same order that press uses.
        ViewGroup layout = (ViewGroup) ((ViewGroup) buy(3).findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
        Bitmap n2 = BitmapFactory.decodeStream(game.getAssets().open("N2.png"));
        // Comparing the top-left pixel checks that goods 3 shows the N2.png asset as its
        // background.
        assertEquals(n2.getPixel(0, 0), shown.getPixel(0, 0));
    }

    @Test
    public void closeCancelsThePurchase() {
        press(buy(3), "close");
        // Closing the dialog reports failure (status 1) with the fixed code 65538 in both the
        // toast and the engine callback, and does not ask the billing service.
        assertOutcome("应用提示:支付失败：65538", "callBackFee goodsId=3 status=1 resultCode=65538");
    }

    @Test
    public void okWithTheServiceUnpaidFails() {
        press(buy(3), "ok");
        assertOutcome("应用提示:支付失败：" + BillingStandIn.UNPAID, "callBackFee goodsId=3 status=1 resultCode=" + BillingStandIn.UNPAID);
    }

    @Test
    public void okWithTheServicePaidSucceeds() {
        BillingStandIn.setPaid(true);
        press(buy(3), "ok");
        // A paid answer gives status 0 and result code 0, and the toast shows the success text
        // followed by the code.
        assertOutcome("应用提示:支付成功0", "callBackFee goodsId=3 status=0 resultCode=0");
    }

    @Test
    public void aNullResultIsReportedAsAFailure() throws Exception {
        // CooGuPay$1 is an anonymous listener class, so it is built by reflection; its one
        // constructor takes the enclosing pay object, here the manager's current pay.
        Constructor<?> listener = Class.forName("com.jason.jni.CooGuPay$1").getDeclaredConstructors()[0];
        listener.setAccessible(true);
        ((OnPayListener) listener.newInstance(CJCPayManager.getInstance().getCurrentPay())).onPostPayResult(null);
        // A null result is treated as a failure: the toast prints "null", and the engine gets
        // goods id 1 with status 1 and result code 0.
        assertOutcome("应用提示:支付失败：null", "callBackFee goodsId=1 status=1 resultCode=0");
    }

    @Test
    public void payBeforeAPayIsSetDoesNothing() {
        CJCPayManager.getInstance().setCurrentPay(null);
        // With no current pay set, the call must post nothing to the main looper, so the looper
        // stays idle.
        CJCAppPay.pay(2);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
