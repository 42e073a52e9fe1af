/*
 * Renders each Track row in one of two modes, switched by setDownloadAction. Normal mode shows the
 * track id and a downloaded marker. Download-selection mode shows buttons that set or clear the
 * track's download flag. The row at MainActivity.TRACK_NUMBER is highlighted only while
 * PlayingService runs. The click handlers change the shared Track objects and call
 * notifyDataSetChanged, so the whole list redraws from those flags, which
 * MainActivity.onBackPressed also clears.
 */
package com.qualarix.audio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualarix.audio.R;
import com.qualarix.audio.activity.MainActivity;
import com.qualarix.audio.customView.CustomTextView;
import com.qualarix.audio.model.Track;
import com.qualarix.audio.service.PlayingService;
import com.qualarix.audio.utils.UtilFunctions;

import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Track> {
    private Context context;
    private LayoutInflater inflater;
    private List<Track> trackList;
    /**
     * Overwritten on every getView call, so it only ever refers to the most recently built row.
     */
    private CustomTextView trackNameTV;
    private boolean isDownloadAction = false;

    public TrackListAdapter(Context context, int resource, List<Track> objects) {
        super(context, resource, objects);
        this.trackList = objects;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call instead of reusing convertView, so no visibility
        // or background from a recycled row carries over.
        View view = inflater.inflate(R.layout.track_list, parent, false);
        final Track track = trackList.get(position);
        trackNameTV = (CustomTextView) view.findViewById(R.id.textViewTrackName);
        TextView trackNumberView = (TextView) view.findViewById(R.id.trackNumberView);
        ImageButton downloadFAB = (ImageButton) view.findViewById(R.id.downloadFAB);
        ImageButton downloadStartFAB = (ImageButton) view.findViewById(R.id.downloadStartFAB);
        trackNameTV.setText(track.getTitle());

        // The service check runs once per row that is drawn.
        boolean isServiceRunning = UtilFunctions.isServiceRunning(PlayingService.class.getName(), context.getApplicationContext());

        /*If selected track is playing at the moment then color it*/
        if (position == MainActivity.TRACK_NUMBER && isServiceRunning) {
            view.setBackgroundColor(context.getResources().getColor(R.color.selected_to_download));
        }

        if (isDownloadAction) {

            /*If track has been selected it will display badge icon in front of track name on the list view*/
            if (track.getDownload()) {
                downloadFAB.setVisibility(View.VISIBLE);
                downloadStartFAB.setVisibility(View.GONE);
                trackNumberView.setVisibility(View.GONE);
                // A selected row uses the same color as the playing row.
                view.setBackgroundColor(context.getResources().getColor(R.color.selected_to_download));
            } else {
                downloadStartFAB.setVisibility(View.VISIBLE);
                downloadFAB.setVisibility(View.GONE);
                trackNumberView.setVisibility(View.GONE);
            }
        } else {
            downloadStartFAB.setVisibility(View.GONE);
            downloadFAB.setVisibility(View.GONE);
            trackNumberView.setVisibility(View.VISIBLE);
            // Shows the track's id rather than its list position.
            trackNumberView.setText(String.valueOf(track.getId()));
            if (UtilFunctions.isTrackDownloadedBefore(track)) {
                view.findViewById(R.id.downloadedImageView).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.downloadedImageView).setVisibility(View.GONE);
            }
        }

        // The listener captures this row's Track. Redrawing the list then makes the row switch
        // between its selected and unselected button.
        downloadStartFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                track.setDownload(true);
                notifyDataSetChanged();
            }
        });

        downloadFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                track.setDownload(false);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public boolean isDownloadAction() {
        return isDownloadAction;
    }

    /**
     * Does not redraw by itself; callers follow it with notifyDataSetChanged, as MainActivity
     * does.
     */
    public void setDownloadAction(boolean downloadAction) {
        isDownloadAction = downloadAction;
    }
}
