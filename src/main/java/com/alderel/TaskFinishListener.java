/*
 * Removes the finished request from its round first, then reports the group's results to PayTask.
 */
package com.alderel;

import java.util.List;

final class TaskFinishListener {
    private final PayTask task;
    private final PayRequestTask request;

    TaskFinishListener(PayTask task, PayRequestTask request) {
        this.task = task;
        this.request = request;
    }

    void onFinished(List results) {
        task.removeTask(request);
        PayTask.onTaskFinished(task, results);
    }
}
