package app.joke.listeners;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.adapter.CommentAdapter;

/**
 * Lets the adapter's loadMoreListener run later for one holder, which is fixed at construction.
 */
public class CommentHolderRunnable implements Runnable {

    public final CommentAdapter commentAdapter;
    public final BaseViewHolder holder;

    public CommentHolderRunnable(CommentAdapter adapter, BaseViewHolder holder) {
        commentAdapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        commentAdapter.loadMoreListener.onLoadMore(holder);
    }
}
