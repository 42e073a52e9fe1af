/*
 * Builds the foreground notification for playback, using a compact custom layout and, where
 * supported, an expanded one. createPlayingNotification reads the current song from MainActivity's
 * static list and index, shows Play or Pause according to MainActivity.TRACK_PAUSED, wires the
 * buttons through setListeners, and calls startForeground with the application's fixed
 * notification id. Because the id never changes, each call replaces the previous notification, so
 * calling it again after a track or state change keeps the buttons current.
 */
package com.qualarix.audio.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.qualarix.audio.AudioApplication;
import com.qualarix.audio.R;
import com.qualarix.audio.activity.MainActivity;
import com.qualarix.audio.fragment.PlayingFragment;
import com.qualarix.audio.service.PlayingService;
import com.qualarix.audio.utils.UtilFunctions;

public class PlayingNotification {
    /**
     * Static and overwritten by each constructor. Every bigContentView use is guarded by it,
     * because the expanded view is only attached when it is true.
     */
    private static boolean currentVersionSupportBigNotification = false;
    private Service service;

    public PlayingNotification(PlayingService service) {
        this.service = service;
        currentVersionSupportBigNotification = UtilFunctions.currentVersionSupportBigNotification();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void createPlayingNotification(Context context) {
        // Throws if TRACK_NUMBER does not index into TRACK_LIST, so callers must set a valid index
        // first.
        String songName = MainActivity.TRACK_LIST.get(MainActivity.TRACK_NUMBER).getTitle();
        RemoteViews simpleContentView = new RemoteViews(service.getApplicationContext().getPackageName(), R.layout.custom_notification);
        RemoteViews expandedView = new RemoteViews(service.getApplicationContext().getPackageName(), R.layout.big_notification);

        Notification notification = new NotificationCompat.Builder(service.getApplicationContext())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(songName)
                .build();

        // Both layouts get the same click targets, so the expanded view works wherever it is
        // attached.
        setListeners(context, simpleContentView);
        setListeners(context, expandedView);

        notification.contentView = simpleContentView;
        if (currentVersionSupportBigNotification) {
            notification.bigContentView = expandedView;
        }
        // When paused only Play is shown, and when playing only Pause is shown, so the visible
        // button is always the one that flips the state.
        if (MainActivity.TRACK_PAUSED) {
            notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);

            if (currentVersionSupportBigNotification) {
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            }
        } else {
            notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);

            if (currentVersionSupportBigNotification) {
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            }
        }

        notification.contentView.setTextViewText(R.id.textSongName, songName);
        if (currentVersionSupportBigNotification) {
            notification.bigContentView.setTextViewText(R.id.textSongName, songName);
        }

        // Marks the notification as ongoing so it stays while the service is in the foreground.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        service.startForeground(AudioApplication.APPLICATION_NOTIFICATION_ID, notification);
    }

    /**
     * Each button sends a broadcast whose action is the package name plus the button's NOTIFY_
     * constant. NotificationBroadcast builds the same string with getActionName to match it.
     * Tapping the album art opens MainActivity instead.
     */
    private void setListeners(Context context, RemoteViews view) {
        // set Intent
        Intent previous = new Intent(PlayingService.getActionName(context, PlayingService.NOTIFY_PREVIOUS));
        Intent delete = new Intent(PlayingService.getActionName(context, PlayingService.NOTIFY_DELETE));
        Intent pause = new Intent(PlayingService.getActionName(context, PlayingService.NOTIFY_PAUSE));

        Intent next = new Intent(PlayingService.getActionName(context, PlayingService.NOTIFY_NEXT));
        Intent play = new Intent(PlayingService.getActionName(context, PlayingService.NOTIFY_PLAY));

        // Relies on PlayingFragment's static context, not the service's.
        Intent notificationIntent = new Intent(PlayingFragment.context, MainActivity.class);
        PendingIntent intent = PendingIntent.getActivity(PlayingFragment.context, 0, notificationIntent, 0);
        view.setOnClickPendingIntent(R.id.imageViewAlbumArt, intent);

        // Initialize pending intents
        PendingIntent pPrevious = PendingIntent.getBroadcast(service.getApplicationContext(), 0, previous, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnPrevious, pPrevious);

        PendingIntent pDelete = PendingIntent.getBroadcast(service.getApplicationContext(), 0, delete, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnDelete, pDelete);

        PendingIntent pPause = PendingIntent.getBroadcast(service.getApplicationContext(), 0, pause, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnPause, pPause);

        PendingIntent pNext = PendingIntent.getBroadcast(service.getApplicationContext(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnNext, pNext);

        PendingIntent pPlay = PendingIntent.getBroadcast(service.getApplicationContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnPlay, pPlay);
    }

}
