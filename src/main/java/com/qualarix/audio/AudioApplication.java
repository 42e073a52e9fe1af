/*
 * Initializes the ActiveAndroid database layer when the process starts and holds a shared
 * notification ID constant.
 */
package com.qualarix.audio;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

public class AudioApplication extends Application {
    public static final int APPLICATION_NOTIFICATION_ID = 999;

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
