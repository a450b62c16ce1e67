/*
 * Names the app-private files of the dynamic core: the jar path and the native library directory,
 * both under getFilesDir().
 */
package com.alderel;

import android.content.Context;

import java.io.File;

final class DynamicLib {
    static final class LibPath {
        static String getJarPath(Context context) {
            return new File(context.getFilesDir(), "core.jar").getPath();
        }

        static String getLibPath(Context context) {
            return new File(context.getFilesDir(), "libs").getPath();
        }
    }
}
