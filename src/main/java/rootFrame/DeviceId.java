package rootFrame;

import com.solbetix.config.SettingsFile;

/**
 * Returns its part of the app's hidden text from the settings file.
 */
public class DeviceId {
    public static String get() {
        // Returns "" when the settings file has no entry under this class's full name.
        return SettingsFile.get(DeviceId.class);
    }
}
