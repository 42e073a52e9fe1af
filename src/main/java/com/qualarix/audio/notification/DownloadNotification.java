/*
 * Shows one ongoing status-bar progress notification for a single track's download, keyed by the
 * track's id cast to int. The constructor fixes the title, the "downloading" text and the download
 * icon. createDownloadNotification posts it at 0, onProgressUpdate reposts it with a new value,
 * and cancelDownloadNotification removes it, all under the same id.
 */
package com.qualarix.audio.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.qualarix.audio.R;
import com.qualarix.audio.model.Track;

public class DownloadNotification {

    private Context context;
    private Track track;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;

    public DownloadNotification(Context context, Track track) {
        this.context = context;
        this.track = track;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A single builder is reused for every update, so later posts change only the progress
        // bar.
        this.mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(track.getTitle())
                .setContentText(context.getResources().getString(R.string.downloading))
                .setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true);
    }

    public void createDownloadNotification() {
        mBuilder.setProgress(100, 0, false);
        notificationManager.notify(track.getId().intValue(), mBuilder.build());
    }

    /**
     * The value is read against a maximum of 100, so it is expected as a percent from 0 to 100.
     */
    public void onProgressUpdate(Integer value) {
        mBuilder.setProgress(100, value, false);
        notificationManager.notify(track.getId().intValue(), mBuilder.build());
    }

    public void cancelDownloadNotification() {
        notificationManager.cancel(track.getId().intValue());
    }
}
