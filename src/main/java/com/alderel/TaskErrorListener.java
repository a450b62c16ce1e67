package com.alderel;

/**
 * A request that could not reach the billing service aborts the round.
 */
final class TaskErrorListener {
    private final PayTask task;

    TaskErrorListener(PayTask task) {
        this.task = task;
    }

    void onError() {
        task.payController.showError(0x10004);
        task.abort();
    }
}
