/*
 * ActiveAndroid model mapped to the "settings" table. It stores the app's first-run time, the
 * playback repeat mode, the shuffle flag and the rating-prompt state. Each @Column field is
 * written when the model is saved and is read and set through plain accessors.
 */
package com.qualarix.audio.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "settings")
public class Settings extends Model {

    @Column
    private long appFirstRunTime;

    /**
     * Stored as a plain int. RepeatMode below gives the codes 0, 1 and 2 through getValue.
     */
    @Column
    private int playingRepeatMode;

    @Column
    private boolean PlayingShuffle;

    @Column
    private boolean ratingDisabled;

    @Column
    private long ratingLastShown;

    public long getAppFirstRunTime() {
        return appFirstRunTime;
    }

    public void setAppFirstRunTime(long appFirstRunTime) {
        this.appFirstRunTime = appFirstRunTime;
    }

    public int getPlayingRepeatMode() {
        return playingRepeatMode;
    }

    public void setPlayingRepeatMode(int playingRepeatMode) {
        this.playingRepeatMode = playingRepeatMode;
    }

    public boolean isPlayingShuffle() {
        return PlayingShuffle;
    }

    public void setPlayingShuffle(boolean playingShuffle) {
        PlayingShuffle = playingShuffle;
    }

    public boolean isRatingDisabled() {
        return ratingDisabled;
    }

    public void setRatingDisabled(boolean ratingDisabled) {
        this.ratingDisabled = ratingDisabled;
    }

    public long getRatingLastShown() {
        return ratingLastShown;
    }

    public void setRatingLastShown(long ratingLastShown) {
        this.ratingLastShown = ratingLastShown;
    }

    /**
     * Integer codes for repeat behaviour that fit the int playingRepeatMode column. Only the
     * constant-to-int direction is defined here; there is no lookup from an int back to a
     * constant.
     */
    public enum RepeatMode {
        REPEAT_NONE(0), REPEAT_ONE(1), REPEAT_ALL(2);

        private int value;
        RepeatMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

}
