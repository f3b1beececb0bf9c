package org.calmerix.edergi.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView type the layouts use for cover thumbnails.
 */
public class WideImageView extends ImageView {

    public WideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
