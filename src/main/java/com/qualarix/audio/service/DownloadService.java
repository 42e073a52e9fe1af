/*
 * Downloads queued tracks one at a time into a folder named after the app on external storage,
 * showing a progress notification for each. The queue is a list of indexes into
 * MainActivity.TRACK_LIST; onCreate assigns MainActivity.downloadList by reference, so both
 * classes see the same list. Each start runs downloadTracks on the head of the queue. When the
 * AsyncTask finishes, onPostExecute records the result on the track, removes the head and either
 * starts the next download or stops the service once the queue is empty.
 */
package com.qualarix.audio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.qualarix.audio.R;
import com.qualarix.audio.activity.MainActivity;
import com.qualarix.audio.model.Track;
import com.qualarix.audio.notification.DownloadNotification;
import com.qualarix.audio.utils.TrackService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

    /**
     * Holds only the latest task. Downloads chain through onPostExecute, so they run one after
     * another.
     */
    private static Download downloadTask;

    public static List<Integer> downloadList = new ArrayList<>();
    /**
     * Replaced before each download, so the notification id always follows the track at the head
     * of the queue.
     */
    public static DownloadNotification downloadNotification = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadList = MainActivity.downloadList;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadTracks();
        return START_STICKY;
    }

    public void downloadTracks() {
        // The notification and the task both get the head track, which stays in the list until its
        // task completes.
        downloadNotification = new DownloadNotification(getApplicationContext(), MainActivity.TRACK_LIST.get(downloadList.get(0)));
        downloadTask = new Download(getApplicationContext(), MainActivity.TRACK_LIST.get(downloadList.get(0)));
        downloadTask.execute();
    }

    private class Download extends AsyncTask {

        private Track track;

        private Context context;
        private String finalPath;
        private int progressValue = 0;

        public Download(Context context, Track track) {
            this.track = track;
            this.context = context;
        }

        /**
         * Runs off the main thread. Any failure leaves finalPath empty, so onPostExecute still
         * clears the download flag and stores an empty path.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL url = new URL(track.getUrl());
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.getInputStream();
                urlConnection.connect();

                int lengthOfFile = urlConnection.getContentLength();
                // The folder is the app name under external storage; mkdir just returns false if
                // it already exists.
                File SDCardRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name) + "/");
                SDCardRoot.mkdir();
                File file = new File(SDCardRoot, track.getTitle() + ".mp3");
                // The canonical-path check rejects titles that would resolve outside the folder,
                // such as ones containing "../". The IOException is caught below like any other
                // failure.
                if (!file.getCanonicalPath().startsWith(SDCardRoot.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid track title: " + track.getTitle());
                }
                finalPath = SDCardRoot.getAbsolutePath() + "/" + track.getTitle() + ".mp3";
                FileOutputStream fileOutput = new FileOutputStream(file);
                InputStream inputStream = urlConnection.getInputStream();
                try {
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    long total = 0;
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        total += bufferLength;
                        // Percent of bytes received out of Content-Length: for example, 51200 of
                        // 1024000 bytes gives 5. total is a long, so the multiplication by 100
                        // does not overflow an int.
                        Integer[] s = {(int) (total * 100 / lengthOfFile)};
                        publishProgress(s);
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                } finally {
                    fileOutput.close();
                    inputStream.close();
                    urlConnection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                finalPath = "";
                Log.w("Download Error", e);
            } catch (IOException e) {
                e.printStackTrace();
                finalPath = "";
                Log.w("Download Error", e);
            } catch (Exception e) {
                finalPath = "";
                Log.w("Download Error", e);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            downloadNotification.createDownloadNotification();
            progressValue = 0;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Only increases are forwarded, so the many 1 KB reads that land on the same percent
            // do not repost the notification each time.
            if (((Integer) values[0]).intValue() > progressValue) {
                progressValue = (Integer) values[0];
                downloadNotification.onProgressUpdate((Integer) values[0]);
            }
        }

        /**
         * Runs on the main thread after doInBackground, whether the download succeeded or failed.
         */
        @Override
        protected void onPostExecute(Object o) {
            track.setPath(finalPath);
            track.setDownload(false);
            TrackService.updateTrack(track);
            progressValue = 0;
            downloadNotification.cancelDownloadNotification();
            // The finished head is removed before the size check, so the next downloadTracks call
            // picks up the following entry.
            downloadList.remove(0);
            if (downloadList.size() > 0) {
                downloadTracks();
            } else {
                Intent i = new Intent(getApplicationContext(), DownloadService.class);
                getApplicationContext().stopService(i);
            }
        }
    }
}
