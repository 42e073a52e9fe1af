/*
 * Base class for the app's Robolectric tests. Before each test it resets the app's static fields,
 * gives every media source a fixed length and turns the network on; a test then calls start to
 * build MainActivity and drain the main looper. The UI helpers tap rows, click views or choose
 * menu items, and each one calls idle so posted work runs before the next assertion. The framework
 * never starts a service here: startRequested takes the next start intent the app sent, builds
 * that service by hand and marks it running, so the app's running-service check sees it.
 */
package com.qualarix.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.qualarix.audio.activity.MainActivity;
import com.qualarix.audio.controls.Controls;
import com.qualarix.audio.fragment.PlayingFragment;
import com.qualarix.audio.service.PlayingService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches the app as the manifest declares it and plays the host's part: the services that the app
 * starts are created and reported running, each media source lasts two minutes, the network is on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Two minutes in milliseconds, so every track's duration label reads 2:00 and 30 s is 25
     * percent of the bar.
     */
    protected static final int DURATION = 120000;

    protected Application app;
    protected MainActivity activity;

    @Before
    public void resetAppState() {
        // Static state outlives a test in Robolectric's class loader; the real app starts once.
        MainActivity.TRACK_NUMBER = 0;
        MainActivity.TRACK_PAUSED = true;
        MainActivity.downloadList = new ArrayList<>();
        PlayingFragment.downloadList = new ArrayList<>();
        PlayingFragment.isDownloadActionPressed = false;
        // Clearing these private statics by reflection stops a settings object or media player
        // from a previous test leaking into this one.
        ReflectionHelpers.setStaticField(Controls.class, "mSettings", null);
        ReflectionHelpers.setStaticField(PlayingService.class, "mp", null);
        app = RuntimeEnvironment.getApplication();
        // Every source, whatever its path or URL, reports 120000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        setOnline(true);
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network; offline sets no active network, which
        // checkInternetConnection reads as false.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Taps a row of the track list, as the user does. */
    protected void tap(int listId, int position) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).performItemClick(position);
        idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Creates and starts the service that the app asked for, and reports it running. */
    protected <T extends android.app.Service> T startRequested(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        // This fails when the app started nothing, or started a different service first, because
        // start intents are consumed in order.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getName());
        }
        // Flags 0 and start id 1 deliver the app's own intent, as a first start by the system
        // would.
        T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        setRunning(type);
        idle();
        return service;
    }

    /**
     * This replaces the whole running list, so a call with no classes reports that no service is
     * running.
     */
    protected void setRunning(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    protected static MediaPlayer player() {
        return ReflectionHelpers.getStaticField(PlayingService.class, "mp");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
