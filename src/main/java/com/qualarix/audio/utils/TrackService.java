/*
 * Reads the whole track table in id order and saves a single track back through the model's own
 * save call.
 */
package com.qualarix.audio.utils;

import com.activeandroid.query.Select;
import com.qualarix.audio.model.Track;

import java.util.List;

public class TrackService {

    /**
     * All tracks in catalogue order.
     */
    public static List<Track> getAllTracks() {
        return new Select().from(Track.class).orderBy("Id ASC").execute();
    }

    public static void updateTrack(Track track) {
        track.save();
    }
}
