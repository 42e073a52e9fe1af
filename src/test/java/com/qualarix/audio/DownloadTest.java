/*
 * Drives the download screen against a local HTTP server and checks where files land and how track
 * paths change. The first test selects tracks, starts DownloadService and waits for it to stop
 * itself. It then checks the files, the paths, the notifications, the downloaded marker, playback
 * from the file and the stored path. The second test checks that going offline before confirming
 * shows a toast and starts no service.
 */
package com.qualarix.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.qualarix.audio.activity.MainActivity;
import com.qualarix.audio.model.Track;
import com.qualarix.audio.service.DownloadService;
import com.qualarix.audio.service.PlayingService;
import com.qualarix.audio.utils.TrackService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

public class DownloadTest extends AppTest {

    @Test
    public void selectedTracksDownloadOneByOneIntoTheAppFolder() throws Exception {
        // The bytes cycle through 0 to 255, so a truncated or reordered file fails the array
        // comparison.
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back through getAddress for each
        // track's URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            start();
            List<Track> tracks = MainActivity.TRACK_LIST;
            for (Track track : tracks) {
                track.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/" + track.getId() + ".mp3");
            }
            // Track 0 already has a path, so it is left off the download list, which therefore
            // shows four rows.
            tracks.get(0).setPath("/done/before.mp3");
            // A title with a parent-directory segment checks that a file name cannot reach outside
            // the app folder.
            tracks.get(4).setTitle("../escape");

            clickMenu(R.id.action_download);
            ListView downloads = activity.findViewById(R.id.downloadListView);
            assertEquals(4, downloads.getAdapter().getCount());
            tap(R.id.downloadListView, 0);
            // Rows skip track 0, so row 0 is track 1, row 1 is track 2 and row 3 is track 4; the
            // row's start button selects track 2 as a tap would.
            downloads.getChildAt(1).findViewById(R.id.downloadStartFAB).performClick();
            assertTrue(tracks.get(2).getDownload());
            // Tapping row 1 again clears track 2, so only tracks 1 and 4 are selected and track 2
            // keeps a null path.
            tap(R.id.downloadListView, 1);
            tap(R.id.downloadListView, 3);
            clickMenu(R.id.action_download);
            startRequested(DownloadService.class);
            Intent stopped = null;
            // The download runs off the main thread, so this polls up to 200 times every 50 ms,
            // about 10 s, and drains the looper each time until a stop is recorded.
            for (int i = 0; i < 200 && stopped == null; i++) {
                Thread.sleep(50);
                idle();
                stopped = shadowOf(app).getNextStoppedService();
            }
            assertEquals(DownloadService.class.getName(), stopped.getComponent().getClassName());

            File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
            String path = folder.getAbsolutePath() + "/" + tracks.get(1).getTitle() + ".mp3";
            assertEquals(path, tracks.get(1).getPath());
            assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
            assertNull(tracks.get(2).getPath());
            // Track 4 ends with an empty path rather than null, and no file is written in the
            // storage root.
            assertEquals("", tracks.get(4).getPath());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.mp3").exists());
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

            ListView list = activity.findViewById(R.id.listViewMusic);
            assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.downloadedImageView).getVisibility());
            tap(R.id.listViewMusic, 1);
            startRequested(PlayingService.class);
            assertEquals(DataSource.toDataSource(path), shadowOf(player()).getDataSource());

            // Reading through a fresh initialisation shows that the service saved the path, not
            // only set it in memory.
            ActiveAndroid.initialize(app);
            assertEquals(path, TrackService.getAllTracks().get(1).getPath());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offlineDownloadShowsToastAndStartsNothing() {
        start();
        clickMenu(R.id.action_download);
        tap(R.id.downloadListView, 0);
        setOnline(false);
        clickMenu(R.id.action_download);
        assertEquals(app.getString(R.string.network_connection_error), ShadowToast.getTextOfLatestToast());
        // No service start was recorded at all.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
