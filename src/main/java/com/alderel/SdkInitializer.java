/*
 * Guards SDK setup so only one LibExtractTask runs at a time; callbacks registered through
 * addCallback are completed and cleared when that task finishes.
 */
package com.alderel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class SdkInitializer {
    static boolean initializing = false;
    static List callbacks = new ArrayList();

    public static void addCallback(InitCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public final void init(Context context) {
        synchronized (SdkInitializer.class) {
            if (initializing) return;
            initializing = true;
        }
        new LibExtractTask(this, context).execute();
    }
}
