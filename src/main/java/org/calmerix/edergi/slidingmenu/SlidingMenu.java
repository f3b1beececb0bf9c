package org.calmerix.edergi.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind the activity's content. attachToActivity moves the content into this layout,
 * above the menu set with setMenu; toggle slides the content aside to show the menu, leaving a
 * strip of the behind offset's width in view, and slides it back. While the menu shows, a touch on
 * that strip closes it; while it is hidden, a swipe away from the menu's side opens it, from where
 * the touch mode allows. Menu views are found with findViewById.
 */
public class SlidingMenu extends FrameLayout {
    private View menu, content;
    private int mode, touchModeAbove, behindOffset, shadowWidth;
    private float fadeDegree, startX;
    private boolean open, swiping;

    public SlidingMenu(Context context) {
        super(context);
    }

    /**
     * 0: the menu is on the left, 1: on the right.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Where a swipe on the content opens the menu: 0 from the edge, 1 anywhere, 2 nowhere.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /**
     * The width of the content strip that stays in view while the menu shows.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    /**
     * How much darker (0 to 1) the menu starts when it slides in, and ends when it slides out.
     */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /**
     * The shadow (in pixels) that the content casts on the menu while it shows.
     */
    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    /**
     * Moves the activity's content into this menu: 0 the whole window's (title included), 1 the
     * content view's.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) (slideStyle == 0 ? activity.getWindow().getDecorView()
                : activity.findViewById(android.R.id.content));
        content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mode == 0) {
            params.rightMargin = behindOffset;
        } else {
            params.leftMargin = behindOffset;
        }
        menu.setVisibility(INVISIBLE);
        addView(menu, 0, params);
    }

    public void toggle() {
        open = !open;
        if (open) {
            menu.setAlpha(1 - fadeDegree);
            menu.setVisibility(VISIBLE);
        }
        content.setElevation(open ? shadowWidth : 0);
        menu.animate().alpha(open ? 1 : 1 - fadeDegree);
        content.animate().translationX(open ? (mode == 0 ? 1 : -1) * (getWidth() - behindOffset) : 0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!open) {
                            menu.setVisibility(INVISIBLE);
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // x: the distance from the menu's side
        float x = mode == 0 ? event.getX() : getWidth() - event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = x;
            swiping = open && x > getWidth() - behindOffset;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !open
                && x - startX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            swiping = touchModeAbove == 1
                    || touchModeAbove == 0 && startX < 48 * getResources().getDisplayMetrics().density;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swiping && event.getActionMasked() == MotionEvent.ACTION_UP) {
            swiping = false;
            toggle();
        }
        return swiping;
    }
}
