package org.calmerix.edergi.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the last rows of a grid come into view, unless a page is loading or
 * the last one is in.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    private final GridLayoutManager layoutManager;

    public PaginationScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int first = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading() && !isLastPage() && first >= 0
                && first + layoutManager.getChildCount() >= layoutManager.getItemCount()) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
