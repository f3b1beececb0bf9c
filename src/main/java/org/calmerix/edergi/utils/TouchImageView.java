/*
 * A ScaleGestureDetector receives every touch. On the first pinch it copies the layout's image
 * matrix and switches to MATRIX scaling. Each scale step then clamps the finger factor, multiplies
 * a running scale by it and post-scales the shared matrix around the focus point.
 */
package org.calmerix.edergi.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a pinch zooms (1x to 4x around the fingers), starting from the layout's fit.
 */
public class TouchImageView extends ImageView {
    /**
     * matrix and scale are shared state: scale is the product of every factor applied to matrix
     * since the switch.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private float scale = 1;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Only the first pinch copies the fitted matrix; later pinches carry on from the
                // zoomed one.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Keeps scale times factor within 1 to 4. For example, scale 3 with a raw factor
                // of 1.5 gives min(1.5, 4/3) ≈ 1.333, so scale becomes 4.
                float factor = Math.max(1 / scale, Math.min(d.getScaleFactor(), 4 / scale));
                scale *= factor;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        super.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of the gesture, even if super would
        // decline it.
        return true;
    }
}
