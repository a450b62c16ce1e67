package com.alderel;

import com.alderel.app.OnPayListener;
import com.alderel.app.ResultBean;

/**
 * Turns a round's outcome into the ResultBean for the app: success only when the billing service
 * answered paid for every item it was asked about.
 */
class PayObserver {
    private final PayController controller;
    private final OnPayListener listener;

    PayObserver(PayController controller, OnPayListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    void onSuccess() {
        PayController.Stats stats = controller.getSession().getStats();
        listener.onPostPayResult(new ResultBean(stats.successCount > 0 && stats.failCount == 0, controller.detailCode));
    }

    void onFailure() {
        listener.onPostPayResult(new ResultBean(false, controller.detailCode));
    }

    static boolean isSame(PayObserver a, PayObserver b) {
        return a.listener == b.listener;
    }
}
