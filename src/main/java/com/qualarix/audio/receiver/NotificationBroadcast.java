/*
 * Receives the broadcasts sent by the playback notification's buttons and turns each action into a
 * Controls call or a service stop. Each action is compared with PlayingService.getActionName for
 * the same context, so it only matches if the sender built it the same way. An action that matches
 * none of the five branches does nothing.
 */
package com.qualarix.audio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qualarix.audio.controls.Controls;
import com.qualarix.audio.fragment.PlayingFragment;
import com.qualarix.audio.service.PlayingService;

public class NotificationBroadcast extends BroadcastReceiver {

    private Controls controls;
    @Override
    public void onReceive(Context context, Intent intent)  {
        // Controls loads the stored settings, so it is fetched here, once AudioApplication has
        // opened the database: a host may create the receiver before Application.onCreate.
        controls = Controls.getInstance();

        //Handle notification event buttons.
        if (intent.getAction().equals(PlayingService.getActionName(context, PlayingService.NOTIFY_PLAY))) {
            controls.playControl(context);
        } else if (intent.getAction().equals(PlayingService.getActionName(context, PlayingService.NOTIFY_PAUSE))) {
            controls.pauseControl(context);
        } else if (intent.getAction().equals(PlayingService.getActionName(context, PlayingService.NOTIFY_NEXT))) {
            // Notification skips pass true, while the track-completion path in PlayingService uses
            // the one-argument overload.
            controls.nextControl(context, true);
        } else if (intent.getAction().equals(PlayingService.getActionName(context, PlayingService.NOTIFY_DELETE))) {
            // Hiding the fragment's bar throws if its static view is not set. The service is
            // stopped in both paths, and its onDestroy then releases the player.
            try {
                PlayingFragment.linearLayoutPlayingSong.setVisibility(View.GONE);
                Intent i = new Intent(context, PlayingService.class);
                context.stopService(i);
            } catch (Exception e) {
                Intent i = new Intent(context, PlayingService.class);
                context.stopService(i);
            }
        } else if (intent.getAction().equals(PlayingService.getActionName(context, PlayingService.NOTIFY_PREVIOUS))) {
            controls.previousControl(context, true);
        }
    }

}
