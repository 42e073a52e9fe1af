/*
 * Shows the track list with playback controls and a seek bar, and also works as a picker for
 * tracks to download. Its views, context, adapter and flags are static, so the static methods
 * updateUI, changeButton and changeUI, and the progress handler it installs on MainActivity, can
 * refresh the screen from outside the fragment. A row tap does one of two things. In download mode
 * it toggles that track's selection. Otherwise it sets MainActivity.TRACK_NUMBER and either starts
 * PlayingService or signals TRACK_CHANGE_HANDLER. Pressing the download menu item a second time
 * turns the selections into indices in the main list and starts DownloadService. A rating prompt
 * appears once 48 hours have passed since the stored last-shown time.
 */
package com.qualarix.audio.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualarix.audio.R;
import com.qualarix.audio.activity.MainActivity;
import com.qualarix.audio.adapter.TrackListAdapter;
import com.qualarix.audio.controls.Controls;
import com.qualarix.audio.customView.CustomTextView;
import com.qualarix.audio.model.Settings;
import com.qualarix.audio.model.Track;
import com.qualarix.audio.service.DownloadService;
import com.qualarix.audio.service.PlayingService;
import com.qualarix.audio.utils.SettingsService;
import com.qualarix.audio.utils.TrackService;
import com.qualarix.audio.utils.UtilFunctions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayingFragment extends Fragment {

    // Used to display the title of the playing track
    private static CustomTextView playingSong;

    /**
     * Container for the now-playing title. onResume hides it when PlayingService is not running,
     * and updateUI shows it again.
     */
    public static LinearLayout linearLayoutPlayingSong;

    // Used to display Track's total seconds
    public static TextView textDuration;

    // Used to display seconds from buffer
    public static TextView textBufferDuration;

    // Displays the audio progress
    public static SeekBar progressBar;

    /**
     * Full track list, backed by trackListAdapter over the activity's track list; hidden while
     * download mode is on.
     */
    public static ListView mediaListView;

    /**
     * Visible only in download mode and lists only tracks not downloaded before, so its row
     * positions differ from those of mediaListView.
     */
    public static ListView downloadListView;

    /**
     * playIB and pauseIB are kept so that only one of them is visible, chosen by
     * MainActivity.TRACK_PAUSED in changeButton.
     */
    public static ImageButton playIB;
    public static ImageButton previousIB;
    public static ImageButton nextIB;
    public static ImageButton pauseIB;
    public static ImageButton shuffleButton;
    public static ImageButton repeatModeButton;

    /**
     * Set to the hosting activity in onCreateView, before init, because the listeners and the
     * static methods reach resources and services through it.
     */
    public static Context context;
    public static TrackListAdapter trackListAdapter = null;

    /**
     * Cleared once every track in downloadTrackList is unselected, and again when download mode
     * ends.
     */
    static public boolean selectToDownload = false;
    public static boolean isPrepared = false;
    /**
     * True while download mode is on; each press of the download menu item flips it, and
     * onClickAction checks it first.
     */
    public static boolean isDownloadActionPressed = false;
    /**
     * Indices into the main track list collected when download mode ends; the same list object is
     * handed to MainActivity.downloadList for DownloadService.
     */
    public static List<Integer> downloadList = new ArrayList<>();

    private Controls controls = Controls.getInstance();
    /**
     * Rebuilt each time download mode starts, from the same Track objects as the main list, so
     * setDownload on an entry also marks it in the main list.
     */
    private List<Track> downloadTrackList = new ArrayList<>();
    /**
     * Static so that changeButton can read the shuffle and repeat settings; loaded in onCreate, so
     * changeButton must not run before that.
     */
    private static Settings settings;

    /**
     * 48 h in milliseconds: 48 × 60 × 60 × 1000 = 172,800,000.
     */
    private static final long RATING_DIALOG_DELAY_MILLIS = 48L * 60L * 60L * 1000L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu is never called and the download and about items
        // do not appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        // Loaded before the view is built, since onCreateView reads it for the rating check and
        // the listeners read it for shuffle and repeat.
        settings = SettingsService.load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).appNameTitle();

        View view = inflater.inflate(R.layout.fragment_main, container, false);

        context = getActivity();

        init(view);

        // Runs after init, and so after context is set, because the dialog builder uses context.
        if (canShowRatingDialog()) {
            showRatingDialog();
        }

        return view;
    }


    /**
     * Order matters: views must be found before the adapter is attached to mediaListView, and both
     * must exist before listeners are set on them.
     */
    private void init(View view) {
        initializeViews(view);
        setListItems();
        trackListAdapter.notifyDataSetChanged();
        setListeners();

        // Fills the activity's track list from TrackService when it is empty; this runs after the
        // adapter has been created.
        if (getMainActivity().getTrackList().size() <= 0) {
            getMainActivity().setTrackList(TrackService.getAllTracks());
        }
    }

    private void setListItems() {
        trackListAdapter = new TrackListAdapter(getActivity(), R.layout.track_list, getMainActivity().getTrackList());
        mediaListView.setAdapter(trackListAdapter);
        trackListAdapter.notifyDataSetChanged();
    }

    private void initializeViews(View view) {
        playingSong = (CustomTextView) view.findViewById(R.id.textNowPlaying);

        mediaListView = (ListView) view.findViewById(R.id.listViewMusic);
        downloadListView = (ListView) view.findViewById(R.id.downloadListView);

        playIB = (ImageButton) view.findViewById(R.id.playIB);
        pauseIB = (ImageButton) view.findViewById(R.id.pauseIB);
        nextIB = (ImageButton) view.findViewById(R.id.nextIB);
        previousIB = (ImageButton) view.findViewById(R.id.previousIB);

        linearLayoutPlayingSong = (LinearLayout) view.findViewById(R.id.linearLayoutPlayingSong);

        progressBar = (SeekBar) view.findViewById(R.id.progressBar);
        textBufferDuration = (TextView) view.findViewById(R.id.textBufferDuration);
        textDuration = (TextView) view.findViewById(R.id.textDuration);

        shuffleButton = (ImageButton) view.findViewById(R.id.shuffleButton);
        repeatModeButton = (ImageButton) view.findViewById(R.id.repeatModeButton);
    }

    private void setListeners() {

        mediaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's own views are looked up so that onClickAction can switch its icons
                // directly, without waiting for the adapter to redraw.
                TextView trackNumberView = (TextView) view.findViewById(R.id.trackNumberView);
                ImageButton downloadFAB = (ImageButton) view.findViewById(R.id.downloadFAB);
                ImageButton downloadStartFAB = (ImageButton) view.findViewById(R.id.downloadStartFAB);
                // Position indexes the main track list here.
                Track track = getMainActivity().getTrackList().get(position);

                onClickAction(track, downloadFAB, downloadStartFAB, trackNumberView, view, position);

                // Show interstitial advertising
                getMainActivity().showInterstitial();
            }
        });

        downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView trackNumberView = (TextView) view.findViewById(R.id.trackNumberView);
                ImageButton downloadFAB = (ImageButton) view.findViewById(R.id.downloadFAB);
                ImageButton downloadStartFAB = (ImageButton) view.findViewById(R.id.downloadStartFAB);
                // The download list shows only tracks not downloaded yet
                Track track = downloadTrackList.get(position);

                // In download mode onClickAction takes one of its first two branches, so this
                // position is never used to index the main list.
                onClickAction(track, downloadFAB, downloadStartFAB, trackNumberView, view, position);
            }
        });

        // Padding is removed so that the bar's track lines up with the edges of its parent.
        progressBar.setPadding(0, 0, 0, 0);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the finger is lifted, sending the final progress value to
            // PlayingService, so dragging does not cause a seek at every step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayingService.changeSeekBar(progressBar.getProgress());
            }
        });

        playIB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controls.playControl(context.getApplicationContext());
            }
        });


        pauseIB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controls.pauseControl(context.getApplicationContext());
            }
        });


        nextIB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controls.nextControl(context.getApplicationContext(), true);
            }
        });

        previousIB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controls.previousControl(context.getApplicationContext(), true);
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Flips shuffle and saves it before updating the icon, so the icon always shows
                // the stored value.
                settings.setPlayingShuffle(!settings.isPlayingShuffle());
                settings.save();
                if (settings.isPlayingShuffle()) {
                    shuffleButton.setImageResource(R.drawable.ic_shuffle_active);
                } else {
                    shuffleButton.setImageResource(R.drawable.ic_shuffle);
                }
            }
        });

        repeatModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cycles NONE → ALL → ONE → NONE. For example, a stored REPEAT_ALL value becomes
                // REPEAT_ONE with the repeat-one icon.
                Settings.RepeatMode repeatMode = null;
                int imgRes = 0;

                if (settings.getPlayingRepeatMode() == Settings.RepeatMode.REPEAT_NONE.getValue()) {
                    repeatMode = Settings.RepeatMode.REPEAT_ALL;
                    imgRes = R.drawable.ic_repeat_active;
                } else if (settings.getPlayingRepeatMode() == Settings.RepeatMode.REPEAT_ALL.getValue()) {
                    repeatMode = Settings.RepeatMode.REPEAT_ONE;
                    imgRes = R.drawable.ic_repeat_one_active;
                } else if (settings.getPlayingRepeatMode() == Settings.RepeatMode.REPEAT_ONE.getValue()) {
                    repeatMode = Settings.RepeatMode.REPEAT_NONE;
                    imgRes = R.drawable.ic_repeat;
                }

                repeatModeButton.setImageResource(imgRes);
                settings.setPlayingRepeatMode(repeatMode.getValue());
                settings.save();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the opposite button early; changeButton further down sets both buttons explicitly.
        if (MainActivity.TRACK_PAUSED) {
            pauseIB.setVisibility(View.GONE);
        } else {
            playIB.setVisibility(View.GONE);
        }

        textBufferDuration.setVisibility(View.VISIBLE);

        // Replaces any earlier handler each time the fragment resumes, so progress messages reach
        // the views of the current view. message.obj is read as an Integer array: index 0 is
        // formatted as elapsed time and index 2 is the seek bar progress.
        MainActivity.PROGRESSBAR_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Integer[] i = (Integer[]) message.obj;

                textBufferDuration.setText(UtilFunctions.getDuration(i[0].intValue()));

                if (i[2].intValue() == 0) {
                    progressBar.setProgress(0);
                } else {
                    progressBar.setProgress(i[2].intValue());
                }
            }
        };

        // Any exception in this block is swallowed, so the rest of the refresh is skipped.
        try {
            boolean isMyServiceRunning = UtilFunctions.isServiceRunning(PlayingService.class.getName(), context.getApplicationContext());
            if (isMyServiceRunning) {
                updateUI();
                changeButton();

                textDuration.setText(UtilFunctions.getDuration(getMainActivity().getTrackList().get(MainActivity.TRACK_NUMBER).getDuration().intValue()));

                // getChildAt counts only rows on screen, so the absolute track index is shifted by
                // the first visible position. For example, track 12 with first visible row 10 is
                // child 2.
                mediaListView.getChildAt(MainActivity.TRACK_NUMBER - mediaListView.getFirstVisiblePosition()).setBackgroundColor(context.getResources().getColor(R.color.selected_to_download));

            } else {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }
            changeButton();
        } catch (Exception e) {
        }
    }

    /**
     * Reads MainActivity.TRACK_LIST rather than the fragment's own list. If the index is out of
     * range or a view is missing, the exception is swallowed and nothing changes.
     */
    public static void updateUI() {
        try {
            Track data = MainActivity.TRACK_LIST.get(MainActivity.TRACK_NUMBER);
            playingSong.setText(data.getTitle());
            trackListAdapter.notifyDataSetChanged();
            linearLayoutPlayingSong.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Needs settings and the views to be set, so it must run after onCreate and onCreateView. The
     * repeat icons here match the ones the repeat button's cycle chooses.
     */
    public static void changeButton() {
        if (MainActivity.TRACK_PAUSED) {
            pauseIB.setVisibility(View.GONE);
            playIB.setVisibility(View.VISIBLE);
        } else {
            pauseIB.setVisibility(View.VISIBLE);
            playIB.setVisibility(View.GONE);
        }

        int repeatImgRes = 0;

        if (settings.getPlayingRepeatMode() == Settings.RepeatMode.REPEAT_NONE.getValue()) {
            repeatImgRes = R.drawable.ic_repeat;
        } else if (settings.getPlayingRepeatMode() == Settings.RepeatMode.REPEAT_ALL.getValue()) {
            repeatImgRes = R.drawable.ic_repeat_active;
        } else if (settings.getPlayingRepeatMode() == Settings.RepeatMode.REPEAT_ONE.getValue()) {
            repeatImgRes = R.drawable.ic_repeat_one_active;
        }

        repeatModeButton.setImageResource(repeatImgRes);

        int shuffleImgRes;

        if (settings.isPlayingShuffle()) {
            shuffleImgRes = R.drawable.ic_shuffle_active;
        } else {
            shuffleImgRes = R.drawable.ic_shuffle;
        }

        shuffleButton.setImageResource(shuffleImgRes);
    }

    public static void changeUI() {
        updateUI();
        changeButton();
    }

    /**
     * Branches in priority order: deselect in download mode, select in download mode, offline with
     * no cached file, then play.
     */
    private void onClickAction(Track track, ImageButton downloadFAB, ImageButton downloadStartFAB, TextView trackNumberView, View view, int position) {
        if (isDownloadActionPressed && track.getDownload()) {
            track.setDownload(false);
            downloadFAB.setVisibility(View.GONE);
            downloadStartFAB.setVisibility(View.VISIBLE);
            trackNumberView.setVisibility(View.GONE);
            trackListAdapter.notifyDataSetChanged();
            view.setBackgroundColor(context.getResources().getColor(R.color.myTextPrimaryColor));
            // Clears selectToDownload only if every entry is unselected. For [false, false], i
            // reaches the last index and clears it. For [false, true], the loop stops at i = 1. An
            // empty list leaves the flag unchanged.
            for (int i = 0; i < downloadTrackList.size(); i++) {
                if (downloadTrackList.get(i).getDownload() == false) {
                    if (i == downloadTrackList.size() - 1) {
                        selectToDownload = false;
                        trackListAdapter.notifyDataSetChanged();
                    }
                } else {
                    break;
                }
            }

        } else if (isDownloadActionPressed) {
            track.setDownload(true);
            downloadFAB.setVisibility(View.VISIBLE);
            downloadStartFAB.setVisibility(View.GONE);
            trackNumberView.setVisibility(View.GONE);
            view.setBackgroundColor(context.getResources().getColor(R.color.selected_to_download));
            trackListAdapter.notifyDataSetChanged();

        } else if (!UtilFunctions.checkInternetConnection(context) && !UtilFunctions.isTrackDownloadedBefore(getMainActivity().getTrackList().get(position))) {
            Toast.makeText(context, context.getResources().getString(R.string.network_connection_error), Toast.LENGTH_LONG).show();
            try {
                linearLayoutPlayingSong.setVisibility(View.GONE);
                Intent i = new Intent(context, PlayingService.class);
                context.stopService(i);
            } catch (Exception e) {
                Intent i = new Intent(context, PlayingService.class);
                context.stopService(i);
            }
        } else {
            // TRACK_PAUSED and TRACK_NUMBER are set before the service is started or signalled, so
            // it reads the newly chosen index.
            MainActivity.TRACK_PAUSED = false;
            MainActivity.TRACK_NUMBER = position;

            textDuration.setText(UtilFunctions.getDuration(getMainActivity().getTrackList().get(MainActivity.TRACK_NUMBER).getDuration().intValue()));

            boolean isMyServiceRunning = UtilFunctions.isServiceRunning(PlayingService.class.getName(), context.getApplicationContext());
            // A new service starts with TRACK_NUMBER. A running one is sent an empty message on
            // TRACK_CHANGE_HANDLER to switch tracks.
            if (!isMyServiceRunning) {
                Intent i = new Intent(context.getApplicationContext(), PlayingService.class);
                context.startService(i);
            } else {
                MainActivity.TRACK_CHANGE_HANDLER.sendMessage(MainActivity.TRACK_CHANGE_HANDLER.obtainMessage());
            }
            updateUI();
            changeButton();
        }
    }

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The first press enters download mode. The second press ends it and queues the selected
        // tracks.
        if (id == R.id.action_download) {
            if (isDownloadActionPressed == false) {
                isDownloadActionPressed = true;
                trackListAdapter.setDownloadAction(true);

                // Only tracks for which isTrackDownloadedBefore is false are offered. A separate
                // adapter with download actions enabled serves this list.
                downloadTrackList.clear();

                for (int i = 0; i < getMainActivity().getTrackList().size(); i++) {
                    if (!UtilFunctions.isTrackDownloadedBefore(getMainActivity().getTrackList().get(i))) {
                        downloadTrackList.add(getMainActivity().getTrackList().get(i));
                    }
                }

                final TrackListAdapter downloadTrackListAdapter = new TrackListAdapter(getActivity(), R.layout.track_list, downloadTrackList);

                downloadListView.setAdapter(downloadTrackListAdapter);
                downloadTrackListAdapter.setDownloadAction(true);

                mediaListView.setVisibility(View.GONE);
                downloadListView.setVisibility(View.VISIBLE);
                downloadTrackListAdapter.notifyDataSetChanged();

            } else {
                isDownloadActionPressed = false;
                // Selected tracks are matched to the main list by title, so every main-list track
                // with an equal title adds its index. Each selection is reset afterwards.
                for (int i = 0; i < downloadTrackList.size(); i++) {
                    if (downloadTrackList.get(i).getDownload() == true) {
                        for (int j = 0; j < getMainActivity().getTrackList().size(); j++) {
                            if (getMainActivity().getTrackList().get(j).getTitle().equals(downloadTrackList.get(i).getTitle())) {
                                downloadList.add(j);
                            }
                        }
                        downloadTrackList.get(i).setDownload(false);
                    }
                }

                mediaListView.setVisibility(View.VISIBLE);
                downloadListView.setVisibility(View.GONE);
                trackListAdapter.notifyDataSetChanged();
                selectToDownload = false;

                // With no connection the indices stay in downloadList and DownloadService is not
                // started.
                if (UtilFunctions.checkInternetConnection(getActivity()) == false) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_connection_error), Toast.LENGTH_LONG).show();
                } else {
                    if (downloadList.size() > 0) {
                        MainActivity.downloadList = downloadList;
                        boolean isServiceRunning = UtilFunctions.isServiceRunning(DownloadService.class.getName(), context.getApplicationContext());

                        // DownloadService is started only if it is not already running; a running
                        // one is not signalled here.
                        if (!isServiceRunning) {
                            Intent i = new Intent(context.getApplicationContext(), DownloadService.class);
                            context.startService(i);
                        }
                    }
                }
                trackListAdapter.setDownloadAction(false);
                trackListAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.action_about) {
            // Removes any fragment already tagged "dialog" before showing, so only one about
            // dialog is shown.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            final AboutFragment aboutFragment = new AboutFragment();
            aboutFragment.show(ft, "dialog");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The neutral button has no listener and only dismisses the dialog. The last-shown time is
     * still updated below, so "later" delays the next prompt by another 48 h.
     */
    private void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rate_app_title);
        builder.setMessage(R.string.rate_app_message);
        builder.setPositiveButton(R.string.rate_app_rate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Try to go to Google Play to rate the application.
                String appPackageName = context.getPackageName();
                try {
                    // The market scheme opens the store app; if no activity handles it, the web
                    // store page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                hideRatingDialogForever();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hideRatingDialogForever();
            }
        });

        builder.setNeutralButton(R.string.rate_app_later, null);
        // Not cancelable, so the user must choose one of the three buttons.
        builder.setCancelable(false);
        builder.show();

        updateLastShownDate();
    }

    /**
     * On the first call with no stored time it stores now as the baseline, so the first prompt
     * comes 48 h later. With baseline T, it returns true only when now is greater than T +
     * 172,800,000.
     */
    private boolean canShowRatingDialog() {
        if (settings.isRatingDisabled()) {
            return false;
        }

        boolean canShow = false;

        if (settings.getRatingLastShown() == 0) {
            settings.setRatingLastShown(new Date().getTime());
            settings.save();
        }

        if (new Date().getTime() > settings.getRatingLastShown() + RATING_DIALOG_DELAY_MILLIS) {
            canShow = true;
        }

        return canShow;
    }

    /**
     * Once disabled, canShowRatingDialog returns false before checking any time.
     */
    private void hideRatingDialogForever() {
        settings.setRatingDisabled(true);
        SettingsService.update(settings);
    }

    /**
     * Restarts the 48 h wait from the moment the dialog was shown.
     */
    private void updateLastShownDate() {
        settings.setRatingLastShown(new Date().getTime());
        SettingsService.update(settings);
    }

}
