/*
 * Stateless helpers: system-service checks for a running service and for network state, a
 * downloaded check on a track's path, duration formatting and an API-level check.
 */
package com.qualarix.audio.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.qualarix.audio.model.Track;

import java.util.Locale;

public class UtilFunctions {

    /**
     * Asks the system whether a service with this class name is running now.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report, and the first
        // match on the full class name returns at once.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, and so does a network that exists
        // but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isTrackDownloadedBefore(Track track) {
        // Null and the empty string both mean not downloaded, which matches the rule on the path
        // column.
        return track.getPath() != null && !track.getPath().equals("");
    }

    /**
     * Formats milliseconds as m:ss, or h:mm:ss from an hour on: 65000 gives "1:05".
     */
    public static String getDuration(int millis) {
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            // For example, 3725000 ms is 3725 s and gives 1:02:05; minutes wrap at 60 only in this
            // longer form, and leftover milliseconds are dropped.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean currentVersionSupportBigNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
