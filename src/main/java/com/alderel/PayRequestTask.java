/*
 * All setters must be called before execute(), because the background pass reads the items, group
 * key, app key, load type and owning PayTask. Each enabled item is posted in turn to the service's
 * "pay" path. Its answer updates detailCode and the session's success or fail count, becomes a
 * PayResult and completes the item. An IOException on any item discards the group's results and
 * calls the error listener; otherwise the finish listener receives them on the main thread.
 */
package com.alderel;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the billing service about each enabled item of one group and reports the group's results.
 */
final class PayRequestTask extends AsyncTask<Void, Void, List> {
    private final PayController payController;
    private PayTask payTask;
    private int loadType;
    private String groupKey, appKey;
    private List items;
    private TaskErrorListener errorListener;
    private TaskFinishListener finishListener;

    PayRequestTask(PayController payController) {
        this.payController = payController;
    }

    void setPayTask(PayTask payTask) {
        this.payTask = payTask;
    }

    void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    void setItems(List items) {
        this.items = items;
    }

    void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    void setErrorListener(TaskErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    void setFinishListener(TaskFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    void cancel() {
        // cancel(true) also interrupts the background thread; the loop checks for cancellation
        // before each item.
        cancel(true);
    }

    @Override
    protected List doInBackground(Void... params) {
        PayController.Config c = payController.config;
        PayController.Stats stats = payController.getSession().getStats();
        // The configured payCode wins; a null or empty one falls back to defaultPayCode.
        String payCode = StringUtil.isEmpty(c.payCode) ? c.defaultPayCode : c.payCode;
        List results = new ArrayList();
        try {
            for (Object o : items) {
                PayItem item = (PayItem) o;
                // A cancel of this task or of the round stops the loop between requests and
                // returns the results gathered so far.
                if (isCancelled() || payTask.isCancelled()) break;
                // Items completed in earlier passes are disabled, so they get no second request.
                if (!item.enabled) continue;
                // build may return the marker text instead of form data; it is posted just the
                // same.
                String data = item.build(payController.context, c.channel, appKey, payCode, c.platform, c.getAppId(),
                        c.extraInfo.value, loadType, c.notifyUrl);
                // E.g. group "03" sends "group=03&package=...".
                int code = payController.loaderConfig.post("pay", "group=" + groupKey + "&" + data);
                payController.detailCode = code;
                // Only 0 counts as paid and any other answer as a failure; detailCode keeps the
                // last answer.
                if (code == 0) stats.successCount++;
                else stats.failCount++;
                PayResult result = PayResult.from(item);
                result.setData(String.valueOf(code));
                item.complete();
                results.add(result);
            }
        } catch (IOException e) {
            // null tells onPostExecute to report an error; counts already added for earlier items
            // remain.
            return null;
        }
        return results;
    }

    @Override
    protected void onPostExecute(List results) {
        // Runs on the main thread; both listeners must have been set.
        if (results == null) errorListener.onError();
        else finishListener.onFinished(results);
    }
}
