package com.alderel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 is the round's timeout: it shows the error and aborts the round.
 */
final class DelayHandler extends Handler {
    private final PayTask task;

    DelayHandler(PayTask task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) return;
        task.payController.showError(0x10003);
        task.abort();
    }
}
