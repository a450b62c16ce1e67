/*
 * The caller sets loaderConfig, results and the callback before execute(). In the background each
 * PayResult becomes one line "index,configKey,data", and all the lines go in a single post to the
 * "sync" path. The answer is kept in detailCode.
 */
package com.alderel;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

/**
 * Sends a round's results to the billing service; the callback learns whether it answered paid.
 */
final class ResultSyncTask extends AsyncTask<Void, Void, Boolean> {
    private final PayController payController;
    LoaderConfig loaderConfig;
    List results;
    private SyncCallback callback;

    ResultSyncTask(PayController payController) {
        this.payController = payController;
    }

    void setCallback(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        StringBuilder body = new StringBuilder();
        for (Object o : results) {
            PayResult r = (PayResult) o;
            // E.g. index 0, key "a" and data "0" give the line "0,a,0".
            body.append(r.index).append(',').append(r.configKey).append(',').append(r.data).append('\n');
        }
        try {
            int code = loaderConfig.post("sync", body.toString());
            payController.detailCode = code;
            return code == 0;
        } catch (IOException e) {
            // null separates an unreachable service from an unpaid answer.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean paid) {
        // Only the unreachable case shows error 0x10004; the callback hears false both for that
        // and for an unpaid answer.
        if (paid == null) payController.showError(0x10004);
        callback.onSynced(paid != null && paid);
    }
}
