/*
 * Gives the path of corex.jar in the app's private files directory.
 */
package com.alderel.update;

import android.content.Context;

import java.io.File;

public final class UpdateInfo {
    public static String getFilePath(Context context) {
        return new File(context.getFilesDir(), "corex.jar").getPath();
    }
}
