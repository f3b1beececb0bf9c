package org.calmerix.edergi.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView type the layouts use for the app's labels and buttons.
 */
public class TWTextView extends TextView {

    public TWTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
