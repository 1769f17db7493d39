package com.facebook.internal;

import com.solbetix.config.SettingsFile;

/**
 * Returns its part of the app's hidden text from the settings file.
 */
public class p {
    /**
     * Returns "" when the settings file has no entry under this class's full name.
     */
    public static String a() {
        return SettingsFile.get(p.class);
    }
}
