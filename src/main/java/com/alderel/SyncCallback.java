package com.alderel;

/**
 * Delivers the round's results once the billing service answered paid; otherwise the round fails.
 */
final class SyncCallback {
    private final PayTask task;

    SyncCallback(PayTask task) {
        this.task = task;
    }

    void onSynced(boolean paid) {
        task.deliverResults(paid ? task.results : null);
    }
}
