/*
 * Hosts the player screen. On creation it loads the local tracks into a shared static list, sets
 * up a right-to-left toolbar, and places PlayingFragment together with an ads fragment. Much of
 * the playback state lives in public static fields: the track index, the paused flag, the handlers
 * and the track list. Controls and TrackListAdapter read and write these fields directly. A Back
 * press first clears pending download selections, then leaves the download list view, and only
 * otherwise falls through to normal back navigation.
 */
package com.qualarix.audio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.qualarix.audio.R;
import com.qualarix.audio.fragment.AdsFragment;
import com.qualarix.audio.fragment.PlayingFragment;
import com.qualarix.audio.model.Track;
import com.qualarix.audio.utils.TrackService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private Fragment fragment = null;
    private TextView toolBarTextView;
    private boolean interstitialShown;
    private Toolbar mToolbar;
    public static final String TAG = "RootDev-Audio";
    /**
     * Index into TRACK_LIST of the current track. Controls advances it modulo the list size, and
     * the adapter highlights the row at this position.
     */
    public static int TRACK_NUMBER = 0;
    public static boolean TRACK_PAUSED = true;
    /**
     * Controls posts play/pause strings here as the message obj. As a static field it stays null
     * until something assigns it.
     */
    public static Handler PLAY_PAUSE_HANDLER;
    public static Handler PROGRESSBAR_HANDLER;
    public static Handler TRACK_CHANGE_HANDLER;
    public static List<Integer> downloadList = new ArrayList<>();
    public static List<Track> TRACK_LIST = new ArrayList<>();

    public List<Track> getTrackList() {
        return TRACK_LIST;
    }

    /**
     * Replaces the shared static list, so every reader of TRACK_LIST, including Controls, sees the
     * new list.
     */
    public void setTrackList(List<Track> trackList) {
        TRACK_LIST = trackList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppBrain.init(this);
        // Forces a right-to-left layout whatever the device locale is.
        ViewCompat.setLayoutDirection(getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolBarTextView = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        toolBarTextView.setText(getString(R.string.app_name));
        setSupportActionBar(mToolbar);
        // The built-in action bar title is blanked so that only the custom toolbar_title TextView
        // shows text.
        getSupportActionBar().setTitle(null);
        //Getting List of local tracks
        TRACK_LIST = TrackService.getAllTracks();
        fragment = new PlayingFragment();
        addFragment(fragment, false, true, null);
    }


    /**
     * Replaces whatever occupies the wrapper container. With initAds, a new AdsFragment is added
     * to the ads container in the same transaction. With addToBackStack, Back can undo the
     * replacement. tag may be null.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, boolean initAds, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.wrapper, fragment, tag);
        if(initAds) {
            transaction.add(R.id.ads, new AdsFragment());
        }
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Records whether any selection was cleared, so a Back press that only clears selections
        // does not also navigate.
        boolean wasSelect = false;

        /*Clearing any tracks selected for download*/
        for (int i = 0; i < getTrackList().size(); i++) {

            // Clears the download flag on every selected track. The adapter is refreshed once for
            // each track that was selected.
            if (getTrackList().get(i).getDownload()) {
                wasSelect = true;
                getTrackList().get(i).setDownload(false);
                PlayingFragment.selectToDownload = false;
                PlayingFragment.trackListAdapter.notifyDataSetChanged();
            }
        }

        /*If Back was pressed on download list it will be changed to normal list*/
        if(PlayingFragment.isDownloadActionPressed) {
            // Restores the normal media list and takes the adapter out of download mode.
            PlayingFragment.mediaListView.setVisibility(View.VISIBLE);
            PlayingFragment.downloadListView.setVisibility(View.GONE);
            PlayingFragment.isDownloadActionPressed = false;
            PlayingFragment.trackListAdapter.setDownloadAction(false);
            PlayingFragment.trackListAdapter.notifyDataSetChanged();
        } else if (!wasSelect) {
            try {
                // getBackStackEntryAt(0) throws when the back stack is empty. For example, after
                // onCreate adds PlayingFragment without a back stack, this throws
                // IndexOutOfBoundsException, and the interstitial is shown just before Back leaves
                // the activity.
                getSupportFragmentManager().getBackStackEntryAt(0);

            } catch (Exception e) {
                if (e instanceof NullPointerException || e instanceof IndexOutOfBoundsException) {
                    AppBrain.getAds().showInterstitial(this);
                }
            }


            // Runs whether or not the ad was shown, so Back still pops or finishes.
            super.onBackPressed();

        }
    }


    /**
     * Builds an AdMob interstitial and shows it as soon as it loads. interstitialShown is set
     * inside the load callback, and after that later calls make no new request.
     */
    public void showInterstitial() {
        if (!interstitialShown) {
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.ads_admob_interstitial_mediation_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load ads into Interstitial Ads
            interstitial.loadAd(adRequest);
            // Prepare an Interstitial Ad Listener
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitial.show();
                    interstitialShown = true;
                }
            });
        }
    }


    public void appNameTitle() {
        toolBarTextView.setText(getString(R.string.app_name));
    }


    /**
     * Overloads Activity.setTitle with a String and writes to the custom toolbar view, because the
     * action bar title is cleared in onCreate.
     */
    public void setTitle(String title) {
        toolBarTextView.setText(title);
    }

}
