/*
 * Returns the device's API level from Build.VERSION.
 */
package com.alderel;

import android.os.Build;

final class SdkVersion {
    static int getVersion() {
        return Build.VERSION.SDK_INT;
    }
}
