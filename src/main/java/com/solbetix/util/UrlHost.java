package com.solbetix.util;

import com.solbetix.config.SettingsFile;

/**
 * Returns its part of the app's hidden text from the settings file.
 */
public class UrlHost {
    public static String get() {
        return SettingsFile.get(UrlHost.class);
    }
}
