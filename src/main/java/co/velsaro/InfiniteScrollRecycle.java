package co.velsaro;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks its listener for the next page once the list is scrolled to its last row, one request at
 * a time (setLoaded ends the wait), until addEndOfRequests says there is no more.
 */
public class InfiniteScrollRecycle extends RecyclerView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final LinearLayoutManager layoutManager;
    private final OnLoadMoreListener onLoadMoreListener;
    /**
     * Starts true, so nothing loads until setLoaded is called after the first page.
     */
    private boolean loading = true;
    private boolean endOfRequests = false;

    public InfiniteScrollRecycle(LinearLayoutManager layoutManager, OnLoadMoreListener onLoadMoreListener) {
        this.layoutManager = layoutManager;
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // dy >= 0 skips upward scrolls. With an empty list both sides are -1, so it still asks for
        // more.
        if (!loading && !endOfRequests && dy >= 0
                && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    public void setLoaded() {
        loading = false;
    }

    public void addEndOfRequests() {
        endOfRequests = true;
    }
}
