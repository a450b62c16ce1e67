/*
 * setPayOptions and setOnPayListener should come before start(), since the registered callback
 * reads both fields only when initialisation completes. The callback builds a fresh PayController,
 * creates its task and calls prepareResults().
 */
package com.alderel.app;

import android.app.Activity;

import com.alderel.InitCallback;
import com.alderel.PayController;
import com.alderel.SdkInitializer;

/**
 * Starts one payment: the SDK is initialised first, then a round runs for the option's charge point.
 */
public final class Pay {
    private final Activity activity;
    private PayOption option;
    private OnPayListener listener;

    public Pay(Activity activity) {
        this.activity = activity;
    }

    public void setPayOptions(PayOption option) {
        this.option = option;
    }

    public void setOnPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    public void start() {
        SdkInitializer.addCallback(new InitCallback() {
            @Override
            public void onComplete() {
                new PayController(activity, option, listener).createTask().prepareResults();
            }
        });
        new SdkInitializer().init(activity);
    }
}
