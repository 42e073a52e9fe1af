/*
 * Checks the database layer end to end: the catalogue loads five tracks in id order, and changes
 * to tracks and settings are saved. After ActiveAndroid is initialised again, new objects are read
 * back with the same values.
 */
package com.qualarix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.qualarix.audio.model.Settings;
import com.qualarix.audio.model.Track;
import com.qualarix.audio.utils.SettingsService;
import com.qualarix.audio.utils.TrackService;

import org.junit.Test;

import java.util.List;

public class DataTest extends AppTest {

    @Test
    public void catalogueLoadsInOrderAndChangesSurviveANewOpen() {
        List<Track> tracks = TrackService.getAllTracks();
        // The seeded catalogue has ids 1 to 5, so the loop checks both the count and the order.
        assertEquals(5, tracks.size());
        for (int i = 0; i < tracks.size(); i++) {
            assertEquals(i + 1, tracks.get(i).getId().intValue());
        }
        assertEquals("First Light", tracks.get(0).getTitle());
        assertEquals("Last Train", tracks.get(4).getTitle());
        Track track = tracks.get(2);
        track.setPath("/music/quiet.mp3");
        track.setDuration(90000);
        TrackService.updateTrack(track);

        // One object per row: a change through one loaded settings object shows through another.
        Settings first = SettingsService.load();
        Settings second = SettingsService.load();
        first.setPlayingShuffle(true);
        first.setPlayingRepeatMode(Settings.RepeatMode.REPEAT_ONE.getValue());
        SettingsService.update(first);
        // second was neither saved nor reloaded, so this passes only because both loads returned
        // the same instance.
        assertTrue(second.isPlayingShuffle());

        // Initialising again drops the cached objects, so the loads that follow read stored rows;
        // assertNotSame shows that new instances came back.
        ActiveAndroid.initialize(app);
        tracks = TrackService.getAllTracks();
        assertEquals(5, tracks.size());
        assertNotSame(track, tracks.get(2));
        assertEquals("/music/quiet.mp3", tracks.get(2).getPath());
        assertEquals(90000L, tracks.get(2).getDuration().longValue());
        Settings reloaded = SettingsService.load();
        assertNotSame(first, reloaded);
        assertTrue(reloaded.isPlayingShuffle());
        assertEquals(Settings.RepeatMode.REPEAT_ONE.getValue(), reloaded.getPlayingRepeatMode());
        // The first-run time is set only when the row is created, so an equal value shows that no
        // second row was made.
        assertEquals(first.getAppFirstRunTime(), reloaded.getAppFirstRunTime());
    }
}
