/*
 * Loads the properties asset on the first call and hands every later caller the same Properties
 * object, so a change made to it is seen everywhere; the version lookups build their keys on top
 * of it.
 */
package com.alderel;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Reads the SDK's settings, the asset alderel.properties, once.
 */
final class ConfigReader {
    private static Properties settings;

    static synchronized Properties read(Context context) {
        // The check runs under the class lock, so concurrent first callers load the asset only
        // once.
        if (settings == null) {
            Properties p = new Properties();
            try (Reader in = new InputStreamReader(context.getAssets().open("alderel.properties"), "UTF-8")) {
                p.load(in);
            } catch (IOException e) {
                // A missing or unreadable asset becomes an unchecked exception and leaves settings
                // null, so the next call tries again.
                throw new IllegalStateException(e);
            }
            settings = p;
        }
        return settings;
    }

    static String readMinVersion(Context context, String configKey, int platform) {
        // E.g. configKey "at" with platform 1 reads key "min.at.1"; an absent key yields "".
        return read(context).getProperty("min." + configKey + "." + platform, "");
    }

    static String readMaxVersion(Context context, String configKey, int platform) {
        return read(context).getProperty("max." + configKey + "." + platform, "");
    }
}
