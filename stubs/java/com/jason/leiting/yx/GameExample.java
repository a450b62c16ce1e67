/* The host's part, standing in for Android and the game's engine: it runs TempSoldier under
 * Robolectric with the billing stand-in, calls JniManager.fee off the main thread for each goods id
 * of -Dgoods (default 3), presses -Dbutton (ok or close) on each pay dialog, and prints the toasts
 * and the engine's callback lines. Run: mvn -q test -Dtest=GameExample -Dgoods=3 -Dbutton=ok */
package com.jason.leiting.yx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.alderel.BillingStandIn;
import com.jason.jni.JniManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        BillingStandIn.start(Robolectric.buildActivity(TempSoldier.class).setup().get());
        for (String goods : System.getProperty("goods", "3").split(",")) {
            int goodsId = Integer.parseInt(goods.trim()), logged = ShadowLog.getLogsForTag("game").size();
            new Thread(() -> JniManager.fee(goodsId)).start();
            press(awaitDialog(), System.getProperty("button", "ok"));
            loopUntil(() -> ShadowLog.getLogsForTag("game").size() > logged);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("engine: " + ShadowLog.getLogsForTag("game").get(logged).msg);
        }
    }

    public static Dialog awaitDialog() {
        loopUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the dialog's OK image ("ok") or its close image. */
    public static void press(Dialog dialog, String button) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt("ok".equals(button) ? 1 : 2).performClick();
    }

    /** Runs the main looper while the game's threads work, until done holds (at most 10 s). */
    public static void loopUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
