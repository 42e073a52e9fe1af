/*
 * Exercises playback from the user's side: a tap on a row of the track list is followed by
 * starting the requested PlayingService. The assertions then read MainActivity's static track
 * fields, the service's static MediaPlayer and the last foreground notification. The tests cover
 * the notification and screen contents, progress over time, pause and play, and next and previous
 * under each repeat mode and under shuffle. They also cover the end of a track, seeking, the
 * notification buttons, a ringing call, offline cases and a source that fails to load.
 */
package com.qualarix.audio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.qualarix.audio.activity.MainActivity;
import com.qualarix.audio.model.Track;
import com.qualarix.audio.service.PlayingService;
import com.qualarix.audio.utils.TrackService;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

public class PlayingTest extends AppTest {

    /**
     * The order matters: the tap sends the start request that startRequested then consumes.
     */
    private PlayingService play(int position) {
        start();
        tap(R.id.listViewMusic, position);
        return startRequested(PlayingService.class);
    }

    @Test
    public void tapPlaysTrackWithNotificationBarAndProgress() throws Exception {
        PlayingService service = play(1);
        Track track = MainActivity.TRACK_LIST.get(1);
        assertPlaying(1);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Both the normal and the expanded notification layouts are inflated, and each must show
        // the title.
        for (RemoteViews views : new RemoteViews[]{notification.contentView, notification.bigContentView}) {
            assertEquals(track.getTitle(), ((TextView) views.apply(app, null).findViewById(R.id.textSongName)).getText().toString());
        }
        assertEquals(track.getTitle(), text(R.id.textNowPlaying));
        assertEquals("2:00", text(R.id.textDuration));

        // This advances the main looper's clock by 30 s; the loop then retries up to 50 times,
        // sleeping 100 ms of real time between tries, until the label reads 0:30.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        for (int i = 0; i < 50 && !"0:30".equals(text(R.id.textBufferDuration)); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("0:30", text(R.id.textBufferDuration));
        // 30 s out of 120 s is 25 percent.
        assertEquals(25, ((SeekBar) activity.findViewById(R.id.progressBar)).getProgress());

        // The interstitial shows on the first tap only. The first track's player is released.
        MediaPlayer first = player();
        tap(R.id.listViewMusic, 2);
        assertPlaying(2);
        // Switching tracks must release the old player, which the shadow records as state END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void pauseAndPlayButtonsSwapPlayerButtonsAndNotification() {
        PlayingService service = play(0);
        click(R.id.pauseIB);
        assertFalse(player().isPlaying());
        assertPlayButtonShown(service, true);
        click(R.id.playIB);
        assertTrue(player().isPlaying());
        assertPlayButtonShown(service, false);
    }

    @Test
    public void nextAndPreviousFollowRepeatAndShuffle() {
        play(4);
        // With repeat off, next on the last track stays at index 4 and stops playback.
        click(R.id.nextIB);
        assertEquals(4, MainActivity.TRACK_NUMBER);
        assertFalse(player().isPlaying());

        // One press turns on repeat all, so next wraps from 4 to 0 and previous wraps back to 4.
        click(R.id.repeatModeButton);
        click(R.id.nextIB);
        assertPlaying(0);
        click(R.id.previousIB);
        assertPlaying(4);

        // A second press gives repeat one; a pressed next still moves on, here from 4 to 0.
        click(R.id.repeatModeButton);
        click(R.id.nextIB);
        assertPlaying(0);

        // A third press turns repeat off again, so previous at index 0 stays put and stops
        // playback.
        click(R.id.repeatModeButton);
        click(R.id.previousIB);
        assertEquals(0, MainActivity.TRACK_NUMBER);
        assertFalse(player().isPlaying());

        // Shuffle picks at random, so 20 presses check that the index stays within 0 to 4 and
        // leaves 0 at least once.
        click(R.id.shuffleButton);
        boolean moved = false;
        for (int i = 0; i < 20; i++) {
            click(R.id.nextIB);
            assertTrue(MainActivity.TRACK_NUMBER >= 0 && MainActivity.TRACK_NUMBER < 5);
            moved |= MainActivity.TRACK_NUMBER != 0;
        }
        assertTrue(moved);
    }

    @Test
    public void finishedTrackMovesOnAndRepeatOneHolds() {
        play(0);
        // Advancing the clock by the full 120 s ends the track, and with repeat off the next track
        // starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertPlaying(1);

        // Two presses select repeat one, so the end of track 1 starts track 1 again.
        click(R.id.repeatModeButton);
        click(R.id.repeatModeButton);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertPlaying(1);
    }

    @Test
    public void releasingSeekBarSeeksToThatPercent() {
        play(0);
        SeekBar bar = activity.findViewById(R.id.progressBar);
        bar.setProgress(25);
        // The stop-tracking call triggers the seek, as when the user lifts a finger; 25 percent of
        // 120000 ms is 30000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertEquals(DURATION / 4, player().getCurrentPosition());
    }

    @Test
    public void notificationButtonsReachTheReceiver() {
        PlayingService service = play(1);
        // Each click goes through a fresh inflation of the latest notification, so the buttons
        // come from the layout as last updated.
        clickNotification(service, R.id.btnPause);
        assertFalse(player().isPlaying());
        clickNotification(service, R.id.btnPlay);
        assertTrue(player().isPlaying());
        clickNotification(service, R.id.btnNext);
        assertPlaying(2);
        clickNotification(service, R.id.btnPrevious);
        assertPlaying(1);
        clickNotification(service, R.id.btnDelete);
        assertEquals(PlayingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutPlayingSong).getVisibility());
    }

    @Test
    public void ringingCallPauses() {
        play(0);
        // The shadow reports the new call state to listeners registered with TelephonyManager, and
        // idle lets their work run.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(MainActivity.TRACK_PAUSED);
        assertFalse(player().isPlaying());
    }

    @Test
    public void offlineTrackWithoutFileStopsAndGoneFileIsClearedThenStreams() {
        start();
        // A failed download leaves an empty path.
        MainActivity.TRACK_LIST.get(0).setPath("");
        setOnline(false);
        tap(R.id.listViewMusic, 0);
        assertEquals(app.getString(R.string.network_connection_error), ShadowToast.getTextOfLatestToast());
        // Offline and with no file, no service is started and a stop request is sent instead.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(PlayingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A downloaded file that is gone, offline: no player is made on the old path.
        MainActivity.TRACK_LIST.get(1).setPath("/gone/track.mp3");
        // Track 1 points to a file that does not exist while offline, so the service starts but
        // shows a second toast, stops itself and makes no player.
        tap(R.id.listViewMusic, 1);
        startRequested(PlayingService.class);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(PlayingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(player());
        // Clears the running list so that the next tap does not see the stopped service as still
        // running.
        setRunning();
        ActiveAndroid.initialize(app);
        // The stored path of the missing file is reset to empty.
        assertEquals("", TrackService.getAllTracks().get(1).getPath());

        setOnline(true);
        // Online, a missing file falls back to streaming the URL, which assertPlaying checks.
        MainActivity.TRACK_LIST.get(2).setPath("/gone/track.mp3");
        tap(R.id.listViewMusic, 2);
        startRequested(PlayingService.class);
        assertPlaying(2);
    }

    @Test
    public void sourceThatCannotBeSetLeavesNoPlayer() {
        start();
        // Registers an IOException for track 3's URL, so setting that source fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MainActivity.TRACK_LIST.get(3).getUrl()), new IOException("unreachable"));
        tap(R.id.listViewMusic, 3);
        startRequested(PlayingService.class);
        assertNull(player());
        // Even with no player, next still moves on from index 3 to 4.
        click(R.id.nextIB);
        assertPlaying(4);
    }

    private void assertPlaying(int position) {
        assertEquals(position, MainActivity.TRACK_NUMBER);
        assertEquals(DataSource.toDataSource(MainActivity.TRACK_LIST.get(position).getUrl()), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
    }

    private void assertPlayButtonShown(PlayingService service, boolean play) {
        // The screen and the notification must agree: of each play and pause pair, only one button
        // is visible.
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        for (View view : new View[]{activity.findViewById(R.id.playIB), notification.findViewById(R.id.btnPlay)}) {
            assertEquals(play ? View.VISIBLE : View.GONE, view.getVisibility());
        }
        for (View view : new View[]{activity.findViewById(R.id.pauseIB), notification.findViewById(R.id.btnPause)}) {
            assertEquals(play ? View.GONE : View.VISIBLE, view.getVisibility());
        }
    }

    private void clickNotification(PlayingService service, int buttonId) {
        shadowOf(service).getLastForegroundNotification().contentView.apply(app, null).findViewById(buttonId).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
