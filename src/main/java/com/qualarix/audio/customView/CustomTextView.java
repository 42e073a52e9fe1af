package com.qualarix.audio.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of track names and the playing title. It keeps the default typeface.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
