/*
 * Coordinates one payment round over groups of PayItems. prepareResults checks each item's type
 * against version limits and numbers the items that pass. It builds the rest at once into results,
 * then asks for confirmation if any items were numbered, or completes right away if none were.
 * dispatchTasks starts one PayRequestTask per group and arms a timeout message. onTaskFinished
 * gathers each group's results; once all groups report, it either delivers or hands off to
 * ResultSyncTask in charge modes "3" and "4". deliverResults acts once per task and cancels
 * whatever is still running.
 */
package com.alderel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayTask extends BaseTask {
    /**
     * Maps a String group key to its List of PayItem; each entry becomes one PayRequestTask, and
     * its size is the number of completions onTaskFinished waits for.
     */
    LinkedHashMap groups;
    LoaderConfig loaderConfig;
    int loadType;
    long timeoutMillis;
    String appKey;
    PayController payController;
    @SuppressLint("HandlerLeak")
    Handler timeoutHandler;
    /**
     * Accumulates PayResults from items built directly in prepareResults and from every finished
     * group.
     */
    List results;
    boolean finished;
    private List observers;
    private List runningTasks;
    private String resultBuffer;
    /**
     * Counts groups that have reported through onTaskFinished; dispatchTasks resets it to 0 before
     * launching.
     */
    int completedCount;

    public PayTask(PayController pc) {
        observers = new ArrayList();
        results = new ArrayList();
        runningTasks = new ArrayList();
        finished = false;
        timeoutHandler = new DelayHandler(this, Looper.getMainLooper());
        payController = pc;
        setActive(false);
    }

    private List dispatchTasks() {
        if (!isCancelled()) {
            completedCount = 0;
            final Iterator iter = groups.entrySet().iterator();
            while (iter.hasNext()) {
                // Cancellation is rechecked around each launch so a round cancelled mid-loop stops
                // starting requests; returning early also skips arming the timeout.
                if (isCancelled()) return null;
                Map.Entry entry = (Map.Entry) iter.next();
                PayRequestTask req = new PayRequestTask(payController);
                req.setPayTask(this);
                req.setLoadType(loadType);
                req.setGroupKey((String) entry.getKey());
                req.setItems((List) entry.getValue());
                req.setAppKey(appKey);
                req.setErrorListener(new TaskErrorListener(this));
                req.setFinishListener(new TaskFinishListener(this, req));
                // Registered in runningTasks before execute so that cancelAllTasks can reach and
                // cancel it.
                if (!isCancelled()) synchronized (runningTasks) {
                    runningTasks.add(req);
                }
                if (isCancelled()) return null;
                req.execute();
            }
            // The timeout clock starts only after every group has been launched.
            timeoutHandler.sendEmptyMessageDelayed(1, timeoutMillis);
            return null;
        } else return null;
    }

    // Collects the results of one finished group; once every group is done, completes or hands off for syncing
    static void onTaskFinished(PayTask task, List list) {
        task.results.addAll(list);
        task.completedCount++;
        // Completion fires only when the count equals groups.size() exactly; with 3 groups, the
        // third report completes the round.
        if (task.completedCount == task.groups.size()) {
            // In any other charge mode every per-item state up to total is set to 5 before
            // delivery; states exists only when total > 0, which this guard mirrors.
            if (!"3".equals(task.payController.config.chargeMode) && !"4".equals(task.payController.config.chargeMode)) {
                if (task.payController.getSession().getStats().total > 0) {
                    for (int i = 0; i < task.payController.getSession().getStats().total; i++) {
                        task.payController.getSession().getStats().states[i] = 5;
                    }
                }
                task.deliverResults(task.results);
            } else {
                // Modes "3" and "4" stop the timeout and reset the controller here, then let
                // ResultSyncTask report through SyncCallback instead of delivering directly.
                task.payController.getSession().getStats().state = 1;
                task.finished = true;
                task.payController.reset();
                task.timeoutHandler.removeMessages(1);
                ResultSyncTask syncTask = new ResultSyncTask(task.payController);
                syncTask.loaderConfig = task.loaderConfig;
                syncTask.results = task.results;
                syncTask.setCallback(new SyncCallback(task));
                syncTask.execute();
            }
        }
    }

    private void cancelAllTasks() {
        timeoutHandler.removeMessages(1);
        synchronized (runningTasks) {
            Iterator i = runningTasks.iterator();
            while (i.hasNext()) {
                PayRequestTask task = (PayRequestTask) i.next();
                task.cancel();
            }
            runningTasks.clear();
        }
        payController.reset();
    }

    /**
     * Marks the task cancelled through the base class, then delivers a null result, which
     * deliverResults reports as a failure.
     */
    final void abort() {
        super.onCancelled();
        deliverResults(null);
    }

    @Override
    public final Object runInBackground(Object... args) {
        return dispatchTasks();
    }

    synchronized void removeTask(PayRequestTask task) {
        synchronized (runningTasks) {
            runningTasks.remove(task);
        }
    }

    synchronized void addObserver(PayObserver observer) {
        observers.add(observer);
    }

    @Override
    protected final void onResult(Object result) {
        deliverResults((List) result);
    }

    protected final void deliverResults(List result) {
        // done is set before cancelAllTasks so only the first delivery counts; a null result calls
        // onFailure, while any list, even an empty one, calls onSuccess.
        if (!isDone()) {
            done = true;
            cancelAllTasks();
            if (result == null) {
                onFailure();
            } else onSuccess();
        }
    }

    public final synchronized boolean isNewObserver(PayObserver observer) {
        // Scans all observers without stopping early; the result is false if any existing one
        // matches per PayObserver.isSame.
        boolean isNew = true;
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            PayObserver other = (PayObserver) iterator.next();
            if (PayObserver.isSame(other, observer)) isNew = false;
        }
        return isNew;
    }

    @Override
    public final void prepareResults() {
        // A missing or empty group map raises error 0x10005 and aborts the round at once.
        if (groups == null || groups.size() == 0) {
            payController.showError(0x10005);
            abort();
            return;
        }
        resultBuffer = "";
        Context context = payController.context;
        int platform = payController.config.platform;
        int minCount = 0;
        int plainCount = 0;
        int maxCount = 0;
        int fixedCount = 0;
        // Starts at -1 so counted items are numbered 0, 1, 2 across all groups in map iteration
        // order.
        int index = -1;
        for (Iterator iterator = groups.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            List list = (List) entry.getValue();
            for (Iterator itemIterator = list.iterator(); itemIterator.hasNext(); ) {
                PayItem item = (PayItem) itemIterator.next();
                String limit;
                boolean counted;
                // Type 1 passes when the limit is empty or the SDK version is strictly above it.
                // Type 3 passes when the version is at or below the limit. Types 2 and 5 count as
                // plain and type 4 as fixed; unknown types are not counted. With limit "5" and
                // version 5, type 1 fails and type 3 passes.
                switch (item.getType()) {
                    case 1:
                        limit = ConfigReader.readMinVersion(context, item.getConfigKey(), platform);
                        if (StringUtil.isEmpty(limit) || SdkVersion.getVersion() > Integer.parseInt(limit)) {
                            minCount++;
                            counted = true;
                        } else {
                            // A failed version check is tallied as invalid, and the item falls
                            // through to be built directly.
                            payController.getSession().getStats().invalidCount++;
                            counted = false;
                        }
                        break;

                    case 2:
                        plainCount++;
                        counted = true;
                        break;

                    case 3:
                        limit = ConfigReader.readMaxVersion(context, item.getConfigKey(), platform);
                        if (StringUtil.isEmpty(limit) || SdkVersion.getVersion() <= Integer.parseInt(limit)) {
                            maxCount++;
                            counted = true;
                        } else {
                            payController.getSession().getStats().invalidCount++;
                            counted = false;
                        }
                        break;

                    case 4:
                        fixedCount++;
                        counted = true;
                        break;

                    case 5:
                        plainCount++;
                        counted = true;
                        break;

                    default:
                        counted = false;
                        break;
                }
                if (counted) {
                    index++;
                    item.setIndex(index);
                    continue;
                }
                // Items not counted above are built right away
                item.setEnabled(false);
                String channel = payController.config.channel;
                String payCode = payController.config.payCode;
                // Falls back to defaultPayCode when the configured pay code is empty.
                if (StringUtil.isEmpty(payCode)) payCode = payController.config.defaultPayCode;
                String data = item.build(context, channel, appKey, payCode, platform, payController.config
                        .getAppId(), payController.config.extraInfo.value, loadType, payController
                        .config.notifyUrl);
                // This marker string from build fails the whole round and ends it here.
                if (data.equals("MM代码服务器下发数据有误")) {
                    payController.showError(0x10005);
                    abort();
                    return;
                }
                PayResult payResult = PayResult.from(item);
                item.complete();
                payResult.setData(data);
                results.add(payResult);
                // Each built item appends title, amount and data followed by ";"; for example,
                // title "A", amount 2 and data "x" give "A2x;".
                resultBuffer += item.getTitle() + item.getAmount() + data + ";";
            }
        }

        // The built-item summary is kept as resultText only when the session status is 0x0004.
        if (payController.getSession().getStatus() == 0x0004) {
            payController.getSession().getStats().resultText = resultBuffer;
        }
        // total counts only items awaiting confirmation; the success, fail and state fields are
        // reset for the new round.
        payController.getSession().getStats().total = minCount + plainCount + maxCount + fixedCount;
        payController.getSession().getStats().state = 0;
        payController.getSession().getStats().successCount = 0;
        payController.getSession().getStats().failCount = 0;
        if (minCount + plainCount + maxCount + fixedCount > 0) {
            payController.getSession().getStats().states = new int[minCount + plainCount + maxCount + fixedCount];
        }
        if (minCount + plainCount + maxCount + fixedCount > 0) {
            payController.showConfirm(new ConfirmCallback(this), null);
        } else {
            // With no counted items, the round completes immediately with only the directly built
            // results.
            super.onCancelled();
            deliverResults(results);
        }
    }

    @Override
    public final void onCancelled() {
        // Acts only on the first call; later calls find isCancelled already true.
        if (!isCancelled()) {
            super.onCancelled();
            cancelAllTasks();
        }
    }
}
