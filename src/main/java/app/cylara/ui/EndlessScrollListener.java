/*
 * Calls onLoadMore on scroll events while the list is moving and its last item is on screen;
 * callbacks in the idle state are ignored.
 */
package app.cylara.ui;

import android.widget.AbsListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {

    private final LoadMoreListener listener;

    private int scrollState;

    public EndlessScrollListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState == SCROLL_STATE_IDLE) {
            return;
        }
        // Compares the last visible index with the last item index: first 10, visible 5 and total
        // 15 give 14 == 14. The check can fire on several scroll events in a row.
        if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
            listener.onLoadMore();
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
