/*
 * Robolectric tests that drive PayTask rounds through a controller built on a fresh TempSoldier
 * after BillingStandIn.start. round() swaps in groups of test items and an observer that records
 * "success" or "failure <hex detailCode>", while the app listener records "result <success>".
 * Tests that change the settings restore them in finally, because every controller reads the same
 * cached Properties object. Asynchronous ends are awaited with loopUntil or by idling the main
 * looper.
 */
package com.alderel;

import static com.jason.leiting.yx.GameExample.loopUntil;
import static com.jason.leiting.yx.GameExample.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alderel.app.PayOption;
import com.jason.leiting.yx.TempSoldier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class PayTaskTest {
    private final List<String> outcomes = new ArrayList<>();
    private TempSoldier game;
    private PayController controller;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(TempSoldier.class).setup().get();
        BillingStandIn.start(game);
        PayOption option = new PayOption();
        // Selects key "point.03" for createTask; round() replaces those groups anyway.
        option.setOpenChargePoint("03");
        option.setVipBgImageUI("assets:/N2.png", new ViewGroup.LayoutParams(300, 350));
        option.setOKButtonUI(new RelativeLayout.LayoutParams(130, 60), null);
        option.setCancleButtonUI(new RelativeLayout.LayoutParams(15, 15), null);
        // This listener runs only where a test keeps the real PayObserver, as
        // anUnreachableServiceAbortsTheRound does.
        controller = new PayController(game, option, result -> outcomes.add("result " + result.isSuccess()));
    }

    /** A round of the given groups, each of items "type,configKey" split by ";". */
    private PayTask round(String... groups) {
        PayTask task = controller.createTask();
        // A null listener works here because both overridden methods record the outcome without
        // reaching it.
        task.observer = new PayObserver(controller, null) {
            @Override
            void onSuccess() {
                outcomes.add("success");
            }

            @Override
            void onFailure() {
                outcomes.add("failure " + Integer.toHexString(controller.detailCode));
            }
        };
        task.groups = new LinkedHashMap();
        for (String group : groups) {
            List items = new ArrayList();
            // E.g. "2,a" becomes the spec "2,a,title,100"; the whole group string, such as
            // "2,a;9,b", is the group key.
            for (String item : group.split(";")) items.add(new PayItem(item + ",title,100"));
            task.groups.put(group, items);
        }
        return task;
    }

    private PayItem item(PayTask task, int group, int index) {
        // Picks the group by insertion position, then the item by position within it.
        return (PayItem) ((List) new ArrayList<>(task.groups.values()).get(group)).get(index);
    }

    @Test
    public void countedItemsAreIndexedAndConfirmedOthersBuiltAtOnce() {
        // The test expects types 2 and 4 to get running indexes across groups (0, then 1), while
        // type 9 stays at -1, is disabled and yields one result at once; total counts the two
        // indexed items, and the dialog is open with no outcome yet.
        PayTask task = round("2,a;9,b", "4,c");
        task.prepareResults();
        assertEquals(0, item(task, 0, 0).index);
        assertEquals(-1, item(task, 0, 1).index);
        assertEquals(1, item(task, 1, 0).index);
        assertFalse(item(task, 0, 1).enabled);
        assertEquals(1, task.results.size());
        assertEquals(2, controller.getSession().getStats().total);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void versionLimitsExcludeTheMinimumAndIncludeTheMaximum() {
        Properties settings = ConfigReader.read(game);
        String version = String.valueOf(SdkVersion.getVersion()), below = String.valueOf(SdkVersion.getVersion() - 1);
        settings.setProperty("min.below.1", below);
        settings.setProperty("min.at.1", version);
        settings.setProperty("max.below.1", below);
        settings.setProperty("max.at.1", version);
        try {
            // The test expects "1,below" and "3,at" to pass with indexes 0 and 1, while "1,at"
            // (version equal to its minimum) and "3,below" (maximum under the version) are counted
            // invalid.
            PayTask task = round("1,below;1,at;3,below;3,at");
            task.prepareResults();
            assertEquals(2, controller.getSession().getStats().invalidCount);
            assertEquals(2, controller.getSession().getStats().total);
            assertEquals(0, item(task, 0, 0).index);
            assertEquals(1, item(task, 0, 3).index);
        } finally {
            // Drops every min./max. key again so later tests, which share the cached settings, see
            // none.
            settings.keySet().removeIf(key -> ((String) key).matches("(min|max)\\..*"));
        }
    }

    @Test
    public void roundsWithNothingToConfirmEndAtOnce() {
        PayTask none = round();
        none.groups.clear();
        none.prepareResults();
        PayTask built = round("9,a");
        built.prepareResults();
        assertEquals(1, built.results.size());
        // These fields live on the controller's Config, so the change reaches the next round's
        // items, which then build the marker.
        controller.config.payCode = "";
        controller.config.defaultPayCode = null;
        PayTask marker = round("9,a");
        marker.prepareResults();
        assertEquals(0, marker.results.size());
        // The empty round and the marker round fail with 0x10005, and the round of one type-9 item
        // succeeds.
        assertEquals(Arrays.asList("failure 10005", "success", "failure 10005"), outcomes);
        assertEquals("计费错误：0x10005", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoundEndsOnlyAfterEveryGroupReportsAndOnlyOnce() {
        // With chargeMode "1" the test expects success right after the second group reports,
        // without waiting for the service.
        controller.config.chargeMode = "1";
        PayTask task = round("2,a", "2,b");
        task.prepareResults();
        PayTask.onTaskFinished(task, new ArrayList());
        assertTrue(outcomes.isEmpty());
        PayTask.onTaskFinished(task, new ArrayList());
        // An abort after the end adds no second outcome.
        task.abort();
        assertEquals(Arrays.asList("success"), outcomes);
        assertArrayEquals(new int[] {5, 5}, controller.getSession().getStats().states);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chargeMode3SyncsWithTheServiceBeforeDelivering() {
        // Uses the settings' own chargeMode. After the only group reports, state is 1 and the
        // outcome waits for the sync, whose answer fails the round with BillingStandIn.UNPAID as
        // detailCode.
        PayTask task = round("2,a");
        task.prepareResults();
        PayTask.onTaskFinished(task, new ArrayList());
        assertTrue(outcomes.isEmpty());
        assertEquals(1, controller.getSession().getStats().state);
        loopUntil(() -> !outcomes.isEmpty());
        assertEquals(Arrays.asList("failure " + Integer.toHexString(BillingStandIn.UNPAID)), outcomes);
    }

    @Test
    public void theTimeoutFailsTheRound() {
        PayTask task = round("2,a");
        task.prepareResults();
        // The test expects message 1 on timeoutHandler to act as the timeout; idling the main
        // looper runs it, which shows 0x10003 and aborts the round.
        task.timeoutHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failure 10003"), outcomes);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnreachableServiceAbortsTheRound() throws Exception {
        Properties settings = ConfigReader.read(game);
        String address = settings.getProperty("serviceUrl");
        // Port 1 on the loopback address is expected to refuse connections. setUp() is rerun so
        // the new controller's LoaderConfig takes this address, then the original is put back.
        settings.setProperty("serviceUrl", "http://127.0.0.1:1");
        try {
            setUp();
        } finally {
            settings.setProperty("serviceUrl", address);
        }
        outcomes.clear();
        // This round keeps the real PayObserver, so the outcome arrives through the app listener,
        // with detailCode 0x10004 from the error path.
        controller.createTask().prepareResults();
        // Pressing "ok" starts the group requests through ConfirmCallback.
        press(ShadowDialog.getLatestDialog(), "ok");
        loopUntil(() -> !outcomes.isEmpty());
        assertEquals(Arrays.asList("result false"), outcomes);
        assertEquals(0x10004, controller.detailCode);
    }
}
