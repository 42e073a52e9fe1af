package com.qualarix.audio;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarix.audio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTitleAndCatalogue() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Audio Player", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        ListView list = activity.findViewById(R.id.listViewMusic);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(ViewCompat.LAYOUT_DIRECTION_RTL, ViewCompat.getLayoutDirection(activity.getWindow().getDecorView()));
    }
}
