package org.calmerix.edergi.utils;

import android.support.v7.widget.GridLayoutManager;

/**
 * Paging of the purchased grids: the same listener as PaginationScrollListener.
 */
public abstract class ReceivedScroll extends PaginationScrollListener {

    public ReceivedScroll(GridLayoutManager layoutManager) {
        super(layoutManager);
    }
}
