package com.data.api;

import com.solbetix.config.SettingsFile;

/**
 * Returns its part of the app's hidden text from the settings file.
 */
public class UrlPath {
    /**
     * Returns "" when the settings file has no entry under this class's full name.
     */
    public static String get() {
        return SettingsFile.get(UrlPath.class);
    }
}
