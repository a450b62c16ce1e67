/*
 * Runs one background setup pass for the SDK. It deletes any previous jar files and has
 * CoreLibInstaller write two jars from named classes. It then extracts native ".so" libraries from
 * the second jar into the library directory. Back on the main thread, it prepares the installer
 * and drains the shared SdkInitializer callback list. SdkInitializer.init sets the initializing
 * flag that onPostExecute clears, so init accepts a new call only after the previous run has
 * finished.
 */
package com.alderel;

import android.content.Context;
import android.os.AsyncTask;

import com.alderel.DynamicLib.LibPath;
import com.alderel.update.UpdateInfo;

import java.io.File;
import java.util.Iterator;

final class LibExtractTask extends AsyncTask {
    private Context context;
    private SdkInitializer initializer;

    LibExtractTask(SdkInitializer initializer, Context context) {
        this.initializer = initializer;
        this.context = context;
    }

    private Void extractLibs() {
        try {
            File file = new File(LibPath.getJarPath(context));
            if (file.exists()) file.delete();
            CoreLibInstaller libinstaller = new CoreLibInstaller();
            libinstaller.setClassName("com.alderel.__CoreArray._core_L");
            libinstaller.setJarPath(LibPath.getJarPath(context));
            libinstaller.install();
            String extraJarPath = UpdateInfo.getFilePath(context);
            file = new File(extraJarPath);
            if (file.exists()) file.delete();
            libinstaller.setClassName("com.alderel.__CorexArray._corex_L");
            libinstaller.setJarPath(extraJarPath);
            libinstaller.install();
            CoreLibInstaller.extract(LibPath.getLibPath(context), "ehoopay", ".so", extraJarPath);
        } catch (Exception e) {
        }
        // An exception in any step above is swallowed and skips the later steps, yet onPostExecute
        // still runs and completes every waiting callback.
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return extractLibs();
    }

    @Override
    protected final void onPostExecute(Object result) {
        CoreLibInstaller.prepare(context);
        synchronized (SdkInitializer.class) {
            SdkInitializer.initializing = false;
        }
        synchronized (SdkInitializer.callbacks) {
            Iterator iterator = SdkInitializer.callbacks.iterator();
            while (iterator.hasNext()) {
                InitCallback callback = (InitCallback) iterator.next();
                if (callback != null) callback.onComplete();
                // Each callback is removed after it runs, so a later run does not complete it
                // again.
                iterator.remove();
            }
        }
    }
}
