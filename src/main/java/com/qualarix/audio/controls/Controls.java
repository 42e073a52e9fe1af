/*
 * Turns play, pause, next and previous requests into messages on MainActivity's static handlers.
 * The next index in MainActivity.TRACK_LIST is chosen from the repeat and shuffle settings. The
 * settings are kept in a static field loaded by getInstance while it is null. Play and pause send
 * only when PlayingFragment.isPrepared is false.
 */
package com.qualarix.audio.controls;

import android.content.Context;

import com.qualarix.audio.R;
import com.qualarix.audio.activity.MainActivity;
import com.qualarix.audio.fragment.PlayingFragment;
import com.qualarix.audio.model.Settings;
import com.qualarix.audio.service.PlayingService;
import com.qualarix.audio.utils.SettingsService;
import com.qualarix.audio.utils.UtilFunctions;

import java.util.Random;

public class Controls {

    private static Controls mControls;
    private static Settings mSettings;

    public static Controls getInstance() {
        if (mControls == null) {
            mControls = new Controls();
        }
        if (mSettings == null) {
            mSettings = SettingsService.load();
        }
        return mControls;
    }

    public void playControl(Context context) {
        if (!PlayingFragment.isPrepared) {
            sendMessage(context.getResources().getString(R.string.play));
        }
    }

    public void pauseControl(Context context) {
        if (!PlayingFragment.isPrepared) {

            sendMessage(context.getResources().getString(R.string.pause));
        }
    }

    public void nextControl(Context context) {
        playNextSong(context, false, false);
    }

    public void previousControl(Context context) {
        playNextSong(context, true, false);
    }


    public void nextControl(Context context, boolean forceMove) {
        playNextSong(context, false, forceMove);
    }

    public void previousControl(Context context, boolean forceMove) {
        playNextSong(context, true, forceMove);
    }

    public void playNextSong(Context context, boolean reverse, boolean forceMove) {

        boolean isServiceRunning = UtilFunctions.isServiceRunning(PlayingService.class.getName(), context);
        // Nothing happens unless PlayingService is running.
        if (isServiceRunning) {
            // With REPEAT_ONE and no forceMove, the index stays unchanged, but the change message
            // below is still sent with the same index.
            if (mSettings.getPlayingRepeatMode() != Settings.RepeatMode.REPEAT_ONE.getValue() || forceMove) {

                if (mSettings.isPlayingShuffle()) {
                    // Shuffle can pick the current index again.
                    MainActivity.TRACK_NUMBER = new Random().nextInt(MainActivity.TRACK_LIST.size());

                } else if ((!reverse && (mSettings.getPlayingRepeatMode() == Settings.RepeatMode.REPEAT_NONE.getValue()) && MainActivity.TRACK_NUMBER == MainActivity.TRACK_LIST.size() - 1)
                        || ((reverse && (mSettings.getPlayingRepeatMode() == Settings.RepeatMode.REPEAT_NONE.getValue()) && MainActivity.TRACK_NUMBER == 0))) {
                    pauseControl(context);
                    return;
                } else {
                    // Adding size-1 modulo size steps back one without going negative. With 5
                    // tracks, backward from 0 gives (0+4)%5=4, and forward from 4 gives (4+1)%5=0.
                    int i = (reverse) ? MainActivity.TRACK_LIST.size() - 1 : 1;
                    MainActivity.TRACK_NUMBER = (MainActivity.TRACK_NUMBER + i) % MainActivity.TRACK_LIST.size();
                }
            }
            MainActivity.TRACK_CHANGE_HANDLER.sendMessage(MainActivity.TRACK_CHANGE_HANDLER.obtainMessage());
            MainActivity.TRACK_PAUSED = false;
        }
    }

    /**
     * Sends what=0 with the string as obj. Any exception, such as a handler that is still null, is
     * swallowed.
     */
    private void sendMessage(String message) {
        try {
            MainActivity.PLAY_PAUSE_HANDLER.sendMessage(MainActivity.PLAY_PAUSE_HANDLER.obtainMessage(0, message));
        } catch (Exception e) {
        }
    }

}
