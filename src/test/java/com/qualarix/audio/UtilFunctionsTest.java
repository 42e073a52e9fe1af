/*
 * Checks the UtilFunctions helpers against fixed inputs: milliseconds formatted as a duration, a
 * track's download state judged by its path, and service and network state read after setRunning
 * and setOnline from AppTest change them.
 */
package com.qualarix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualarix.audio.model.Track;
import com.qualarix.audio.service.DownloadService;
import com.qualarix.audio.service.PlayingService;
import com.qualarix.audio.utils.UtilFunctions;

import org.junit.Test;

public class UtilFunctionsTest extends AppTest {

    @Test
    public void durationShowsMinutesSecondsAndHours() {
        // 5999 ms gives 0:05, not 0:06, so the part of a second is dropped rather than rounded.
        assertEquals("0:05", UtilFunctions.getDuration(5999));
        assertEquals("1:05", UtilFunctions.getDuration(65000));
        // 3665000 ms is 1 h, 1 min and 5 s; once hours appear, the minutes are padded to two
        // digits.
        assertEquals("1:01:05", UtilFunctions.getDuration(3665000));
    }

    @Test
    public void trackIsDownloadedOnlyWithAPath() {
        Track track = new Track();
        assertFalse(UtilFunctions.isTrackDownloadedBefore(track));
        track.setPath("");
        assertFalse(UtilFunctions.isTrackDownloadedBefore(track));
        track.setPath("/music/a.mp3");
        assertTrue(UtilFunctions.isTrackDownloadedBefore(track));
    }

    @Test
    public void serviceAndNetworkStateAreAskedOfTheSystem() {
        setRunning(DownloadService.class);
        assertTrue(UtilFunctions.isServiceRunning(DownloadService.class.getName(), app));
        assertFalse(UtilFunctions.isServiceRunning(PlayingService.class.getName(), app));
        assertTrue(UtilFunctions.checkInternetConnection(app));
        setOnline(false);
        assertFalse(UtilFunctions.checkInternetConnection(app));
    }
}
