/*
 * Writes each default colour scheme to a file named after the scheme plus ".scheme" in the
 * writable SettingScheme folder, then records in the read settings that the schemes were saved.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ColorSchemeLoader;
import com.tormelin.setting.ReadSettings;

import java.io.File;

/**
 * Sets the reading panel up on first use: writes the built-in colour schemes to the scheme folder
 * ("SettingScheme" in the app's folder), from which the scheme menu lists them.
 */
public class PanelInitializer {

    public static void init() {
        String dir = StorageUtils.getWritablePath("SettingScheme", 0L);
        boolean ok = true;
        for (ColorScheme scheme : ColorSchemeLoader.createDefaults()) {
            // The non-short-circuit &= still attempts every save after a failure, and ok stays
            // true only when all of them succeed.
            ok &= ColorSchemeLoader.save(scheme, new File(dir, scheme.getName() + ".scheme"));
        }
        if (ok) {
            ReadSettings.getInstance().setSchemesSaved(true);
        }
    }
}
