/*
 * Checks screen behaviour outside playback: the shuffle and repeat buttons with their stored
 * settings, the back key, the about dialog and its web link, and when the rating prompt appears.
 * Stored values are read after ActiveAndroid is initialised again, so they come from the database
 * and not from cached objects. The rating tests move ratingLastShown back on the shared settings
 * object before each start.
 */
package com.qualarix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.qualarix.audio.activity.MainActivity;
import com.qualarix.audio.model.Settings;
import com.qualarix.audio.utils.SettingsService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ScreensTest extends AppTest {
    /**
     * One hour in milliseconds, used to age ratingLastShown.
     */
    private static final long HOUR = 60L * 60L * 1000L;

    @Test
    public void shuffleAndRepeatButtonsShowAndStoreEachState() {
        start();
        click(R.id.shuffleButton);
        assertImage(R.id.shuffleButton, R.drawable.ic_shuffle_active);
        assertTrue(stored().isPlayingShuffle());
        click(R.id.shuffleButton);
        assertImage(R.id.shuffleButton, R.drawable.ic_shuffle);
        assertFalse(stored().isPlayingShuffle());

        // Each press advances the repeat mode from off to all, from all to one and from one back
        // to off; each row pairs the expected icon with the stored value.
        int[][] cycle = {{R.drawable.ic_repeat_active, Settings.RepeatMode.REPEAT_ALL.getValue()},
                {R.drawable.ic_repeat_one_active, Settings.RepeatMode.REPEAT_ONE.getValue()},
                {R.drawable.ic_repeat, Settings.RepeatMode.REPEAT_NONE.getValue()}};
        for (int[] state : cycle) {
            click(R.id.repeatModeButton);
            assertImage(R.id.repeatModeButton, state[0]);
            assertEquals(state[1], stored().getPlayingRepeatMode());
        }
    }

    @Test
    public void backClearsSelectionsAndDownloadModeThenLeavesTheApp() {
        start();
        clickMenu(R.id.action_download);
        tap(R.id.downloadListView, 0);
        assertTrue(MainActivity.TRACK_LIST.get(0).getDownload());

        // The first back only leaves download mode; the second finishes the activity and logs one
        // line under the tag checked below.
        activity.onBackPressed();
        assertFalse(MainActivity.TRACK_LIST.get(0).getDownload());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listViewMusic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.downloadListView).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size());
    }

    @Test
    public void aboutShowsVersionAndOpensChooserForWebUrl() {
        start();
        clickMenu(R.id.action_about);
        View about = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        // The version label joins the resource text with the version name 1.0.
        assertEquals(app.getString(R.string.about_version) + " 1.0", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
        about.findViewById(R.id.ourApps).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link opens a chooser that wraps a view intent for the web_url resource.
        assertEquals(Uri.parse(app.getString(R.string.web_url)), view.getData());
    }

    @Test
    public void ratingPromptIsDueAfter48HoursUntilRatedOrCancelled() {
        Settings settings = SettingsService.load();
        // 47 hours ago is under the 48-hour mark, so the start shows no dialog.
        settings.setRatingLastShown(System.currentTimeMillis() - 47 * HOUR);
        start();
        assertNull(ShadowDialog.getLatestDialog());

        // Neutral postpones: ratingLastShown moves to now and rating stays enabled.
        pressOnRatingDialogAfter49Hours(settings, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(settings.getRatingLastShown() > System.currentTimeMillis() - HOUR);
        assertFalse(settings.isRatingDisabled());

        // Negative turns the prompt off for good.
        pressOnRatingDialogAfter49Hours(settings, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(settings.isRatingDisabled());

        // Rate: the store app, else the store's web page.
        settings.setRatingDisabled(false);
        // checkActivities makes startActivity fail for intents that nothing resolves; only the web
        // page is registered, so the store app is absent and the web page opens.
        shadowOf(app).checkActivities(true);
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), new ResolveInfo());
        pressOnRatingDialogAfter49Hours(settings, DialogInterface.BUTTON_POSITIVE);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
        // Rating also stores the prompt as disabled.
        assertTrue(stored().isRatingDisabled());

        AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
        // A disabled prompt shows no new dialog even after 49 hours, so the latest dialog is still
        // the old one.
        SettingsService.load().setRatingLastShown(System.currentTimeMillis() - 49 * HOUR);
        start();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    private void pressOnRatingDialogAfter49Hours(Settings settings, int button) {
        // settings is not saved here; the change reaches the app through the same cached object
        // that it loads, and a new start then finds the prompt due.
        settings.setRatingLastShown(System.currentTimeMillis() - 49 * HOUR);
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
    }

    /** The settings as stored, read from a newly opened database. */
    private Settings stored() {
        ActiveAndroid.initialize(app);
        return SettingsService.load();
    }

    private void assertImage(int buttonId, int drawableId) {
        // Compares the resource id the drawable was created from, which Robolectric records.
        assertEquals(drawableId, shadowOf(((ImageButton) activity.findViewById(buttonId)).getDrawable()).getCreatedFromResId());
    }
}
