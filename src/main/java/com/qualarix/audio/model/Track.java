package com.qualarix.audio.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "tracks")
public class Track extends Model {

    @Column
    private String title;

    @Column
    private String url;

    /**
     * The downloaded file. Empty or null while the track is not downloaded.
     */
    @Column
    private String path;

    /**
     * Milliseconds, 0 until the player has reported it.
     */
    @Column
    private Long duration = 0L;

    /**
     * Selected for download on the screen. Not stored.
     */
    private boolean download;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean getDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
