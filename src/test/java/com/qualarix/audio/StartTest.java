/*
 * Starts the app once and checks the first screen: the toolbar title and both menu items, a
 * five-row catalogue, the ads fragment in its slot and a right-to-left layout.
 */
package com.qualarix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarix.audio.fragment.AdsFragment;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startShowsTitledToolbarCatalogueAdsSlotRightToLeft() {
        start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_actionbar);
        // The title is a text view inside the toolbar, compared with the app_name string.
        assertEquals(app.getString(R.string.app_name), ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_download));
        assertNotNull(toolbar.getMenu().findItem(R.id.action_about));

        ListView list = activity.findViewById(R.id.listViewMusic);
        assertEquals(5, list.getAdapter().getCount());
        // Position 4 is the last track, and its number label counts from one, so it shows 5.
        View row = list.getAdapter().getView(4, null, list);
        assertEquals("Last Train", ((TextView) row.findViewById(R.id.textViewTrackName)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.trackNumberView)).getText().toString());

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ads) instanceof AdsFragment);
        // The whole window lays out right to left, as read from the decor view.
        assertEquals(ViewCompat.LAYOUT_DIRECTION_RTL, ViewCompat.getLayoutDirection(activity.getWindow().getDecorView()));
    }
}
