package com.solbetix.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings file (settings.properties on the classpath), read once; each entry is keyed
 * by the name of the class that returns it, and a missing entry gives "".
 */
public class SettingsFile {
    private static Properties values;

    /**
     * Synchronized so that callers on different threads load the file only once.
     */
    public static synchronized String get(Class<?> owner) {
        if (values == null) {
            values = new Properties();
            try {
                InputStream in = SettingsFile.class.getResourceAsStream("/settings.properties");
                // With no file or a failed load, values stays empty and is never reloaded, so
                // every later call returns "".
                if (in != null) {
                    values.load(in);
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values.getProperty(owner.getName(), "");
    }
}
