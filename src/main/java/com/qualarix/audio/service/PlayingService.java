/*
 * Plays the current track of MainActivity's static list with one static MediaPlayer. It uses the
 * local file when a stored path exists and the file is present, and otherwise streams from the
 * track's URL. onStartCommand plays the track at TRACK_NUMBER, posts the foreground notification,
 * and installs the TRACK_CHANGE_HANDLER and PLAY_PAUSE_HANDLER that other classes message to
 * switch tracks or toggle playback. A one-second Timer posts to an internal handler that sends
 * position, duration and percent to PROGRESSBAR_HANDLER. A ringing or active call sends a pause
 * message. onDestroy releases the player, cancels the timer and stops listening for call state.
 */
package com.qualarix.audio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.qualarix.audio.R;
import com.qualarix.audio.activity.MainActivity;
import com.qualarix.audio.controls.Controls;
import com.qualarix.audio.fragment.PlayingFragment;
import com.qualarix.audio.model.Track;
import com.qualarix.audio.notification.PlayingNotification;
import com.qualarix.audio.utils.TrackService;
import com.qualarix.audio.utils.UtilFunctions;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayingService extends Service {

    /**
     * getActionName appends these suffixes to the package name to form the broadcast actions that
     * the notification sends and NotificationBroadcast matches.
     */
    public final static String NOTIFY_PREVIOUS = "previous";
    public final static String NOTIFY_DELETE = "delete";
    public final static String NOTIFY_PLAY = "play";
    public final static String NOTIFY_PAUSE = "pause";
    public final static String NOTIFY_NEXT = "next";

    /**
     * Static so that changeSeekBar can reach it. initMediaPlayer releases the old player before
     * creating a new one, so only one is held at a time.
     */
    private static MediaPlayer mp;
    private static Timer timer;
    private PlayingNotification playingNotification;
    private MainTask mainTask = new MainTask();

    /**
     * Ringing and off-hook both send the same pause string that a user pause would, reusing the
     * handler's pause branch. The idle state sends nothing, so playback does not resume on its own
     * after a call.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //incoming call
                MainActivity.PLAY_PAUSE_HANDLER.sendMessage(MainActivity.PLAY_PAUSE_HANDLER.obtainMessage(0, getResources().getString(R.string.pause)));
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold
                MainActivity.PLAY_PAUSE_HANDLER.sendMessage(MainActivity.PLAY_PAUSE_HANDLER.obtainMessage(0, getResources().getString(R.string.pause)));
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        playingNotification = new PlayingNotification(this);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        super.onCreate();
    }

    /**
     * For a package name p and NOTIFY_PLAY this returns "p.play".
     */
    public static String getActionName(Context context, String action) {
        return context.getPackageName() + "." + action;
    }

    /**
     * Preparation is asynchronous, so playback only starts in onPrepared. There the duration is
     * saved on the track and displayed, and track completion is hooked to advance to the next
     * track.
     */
    private void initMediaPlayer(String path) {
        releasePlayer();
        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    MainActivity.TRACK_LIST.get(MainActivity.TRACK_NUMBER).setDuration(mp.getDuration());
                    MainActivity.TRACK_LIST.get(MainActivity.TRACK_NUMBER).save();
                    PlayingFragment.textDuration.setText(UtilFunctions.getDuration(MainActivity.TRACK_LIST.get(MainActivity.TRACK_NUMBER).getDuration().intValue()));
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Controls.getInstance().nextControl(getApplicationContext());
                        }
                    });
                    // On a freshly prepared, non-playing player this starts playback, unless
                    // TRACK_PAUSED is set, in which case it pauses again at once.
                    togglePlayPause();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A bad data source drops the player and leaves mp null, so later progress ticks and
            // play/pause messages skip it.
            mp.release();
            mp = null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An empty in-memory list is refilled from the database so that a start still has tracks
        // to play.
        if (MainActivity.TRACK_LIST.size() == 0) {
            MainActivity.TRACK_LIST = TrackService.getAllTracks();
        }
        // TRACK_NUMBER must be a valid index into the list.
        final Track track = MainActivity.TRACK_LIST.get(MainActivity.TRACK_NUMBER);
        playSong(track);
        playingNotification.createPlayingNotification(getApplicationContext());

        // Both handlers are static fields on MainActivity and are replaced on each start, so they
        // refer to the service instance that is currently running.
        MainActivity.TRACK_CHANGE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Reads TRACK_NUMBER when the message arrives, so the sender must update the index
                // before messaging.
                Track track = MainActivity.TRACK_LIST.get(MainActivity.TRACK_NUMBER);
                playingNotification.createPlayingNotification(getApplicationContext());
                try {
                    playSong(track);
                    PlayingFragment.changeUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        MainActivity.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The text is compared with the localized play and pause strings, so senders must
                // pass those same resources. The flag is set before togglePlayPause because that
                // method reads it.
                String message = (String) msg.obj;
                if (mp != null) {
                    if (message.equalsIgnoreCase(getResources().getString(R.string.play))) {
                        MainActivity.TRACK_PAUSED = false;
                    } else if (message.equalsIgnoreCase(getResources().getString(R.string.pause))) {
                        MainActivity.TRACK_PAUSED = true;
                    }
                    playingNotification.createPlayingNotification(getApplicationContext());
                    togglePlayPause();
                    PlayingFragment.changeButton();
                }
                return false;
            }
        });
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The player is released before the timer is cancelled; any tick still queued finds mp
        // null and sends nothing.
        releasePlayer();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Does nothing when there is no player. Otherwise stop, reset and release free the player, and
     * nulling the static lets other code detect that none exists.
     */
    private void releasePlayer() {
        if (mp != null) {
            mp.stop();
            mp.reset();
            mp.release();
            mp = null;
        }
    }

    /**
     * Chooses the source: a stored path whose file exists, otherwise the URL when online. Offline,
     * it shows an error and hides the playing bar, and in the missing-file case it also stops the
     * service. A missing file clears the stored path, so later plays go to the URL.
     */
    private void playSong(Track track) {
        String playTrackFrom = null;
        if (checkTrackDownloaded(track)) {
            playTrackFrom = track.getPath();
            File file = new File(playTrackFrom);
            if (!file.exists()) {
                track.setPath("");
                TrackService.updateTrack(track);
                if (UtilFunctions.checkInternetConnection(this)) {
                    playTrackFrom = track.getUrl();
                } else {
                    playTrackFrom = null;
                    Toast.makeText(PlayingService.this, getResources().getString(R.string.network_connection_error), Toast.LENGTH_LONG).show();
                    try {
                        PlayingFragment.linearLayoutPlayingSong.setVisibility(View.GONE);
                        Intent i = new Intent(PlayingService.this, PlayingService.class);
                        stopService(i);
                    } catch (Exception e) {
                        Intent i = new Intent(PlayingService.this, PlayingService.class);
                        stopService(i);
                    }
                }
            }
        } else {
            if (UtilFunctions.checkInternetConnection(this)) {
                playTrackFrom = track.getUrl();
            } else {
                Toast.makeText(PlayingService.this, getResources().getString(R.string.network_connection_error), Toast.LENGTH_LONG).show();
                PlayingFragment.linearLayoutPlayingSong.setVisibility(View.GONE);
            }
        }
        // A null or empty source means no new player is built.
        if (playTrackFrom != null && !playTrackFrom.equals("")) {
            initMediaPlayer(playTrackFrom);
        }
    }

    private boolean checkTrackDownloaded(Track track) {
        if (track.getPath() != null && !track.getPath().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Flips the playing state, then TRACK_PAUSED has the last word: if it is set, the player ends
     * up paused whichever branch ran. For example, a stopped player with TRACK_PAUSED true starts
     * and is paused again immediately.
     */
    private void togglePlayPause() {
        if (mp.isPlaying()) {
            mp.pause();
        } else {
            mp.start();
            // The progress timer is created on the first start and kept until onDestroy, ticking
            // every 1000 ms beginning at once.
            if (timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(mainTask, 0, 1000);
            }
            PlayingFragment.pauseIB.setVisibility(View.VISIBLE);
            PlayingFragment.playIB.setVisibility(View.GONE);
        }
        if (MainActivity.TRACK_PAUSED) {
            mp.pause();
            PlayingFragment.pauseIB.setVisibility(View.GONE);
            PlayingFragment.playIB.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created without a looper argument, so it runs on the thread that created the service, and
     * the MediaPlayer reads happen there rather than on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mp != null) {
                Integer[] i = new Integer[3];
                try {
                    // For example, 30000 ms into a 120000 ms track gives 25. A zero duration or a
                    // player in a bad state throws, and the fallback values 0, 10000 and 0 are
                    // sent instead.
                    Integer percentage = (mp.getCurrentPosition() * 100) / mp.getDuration();
                    i[0] = mp.getCurrentPosition();
                    i[1] = mp.getDuration();
                    i[2] = percentage;
                } catch (Exception e) {
                    i[0] = 0;
                    i[1] = 10000;
                    i[2] = 0;
                }
                // Failures such as PROGRESSBAR_HANDLER not yet being set are swallowed, so the
                // ticks keep going.
                try {
                    MainActivity.PROGRESSBAR_HANDLER.sendMessage(MainActivity.PROGRESSBAR_HANDLER.obtainMessage(0, i));
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * progress is a percent: 40 on a track whose stored duration is 200000 ms seeks to 80000 ms.
     * It uses the track's stored duration rather than the player's and needs a live player.
     */
    public static void changeSeekBar(float progress) {
        mp.seekTo((int) (MainActivity.TRACK_LIST.get(MainActivity.TRACK_NUMBER).getDuration().intValue() * (progress / 100f)));
    }

    /**
     * Runs on the Timer thread and only posts to handler, which does the player work.
     */
    private class MainTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }

    }

}
