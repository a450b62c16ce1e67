package com.alderel;

/**
 * The pay dialog's answer: OK starts the round's requests, close cancels the round.
 */
final class ConfirmCallback {
    static final int CANCELLED = 0x10002;
    private final PayTask task;

    ConfirmCallback(PayTask task) {
        this.task = task;
    }

    void onConfirm(boolean ok) {
        if (ok) {
            task.execute();
        } else {
            task.payController.detailCode = CANCELLED;
            task.abort();
        }
    }
}
