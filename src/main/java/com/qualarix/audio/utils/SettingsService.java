package com.qualarix.audio.utils;

import com.activeandroid.query.Select;
import com.qualarix.audio.model.Settings;

import java.util.Date;

public class SettingsService {

    /**
     * The one settings row. It is created and stored on first use.
     */
    public static Settings load() {
        Settings settings = new Select().from(Settings.class).executeSingle();
        if (settings == null) {
            settings = new Settings();
            settings.setAppFirstRunTime(new Date().getTime());
            settings.save();
        }
        return settings;
    }

    public static void update(Settings settings) {
        settings.save();
    }
}
