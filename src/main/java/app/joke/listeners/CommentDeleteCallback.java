/*
 * Removes a comment from the comment list once the user confirms deletion in a ConfirmDialog, then
 * lets CommentAdapter update its state and send the delete; cancelling does nothing.
 */
package app.joke.listeners;

import android.view.View;

import com.bc.datalayer.model.JokeCommentResponse;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.adapter.CommentAdapter;

import app.joke.dialog.ConfirmDialog;

public class CommentDeleteCallback implements ConfirmDialog.Callback {
    public final CommentAdapter commentAdapter;
    public final View itemView;

    public CommentDeleteCallback(CommentAdapter adapter, View v) {
        commentAdapter = adapter;
        itemView = v;
    }

    @Override
    public void onConfirm() {
        // The item view's tag must hold its BaseViewHolder, and the position is read at confirm
        // time, so it matches the row's current place.
        BaseViewHolder holder = (BaseViewHolder) this.itemView.getTag();
        int currentIndex = holder.getAdapterPosition();
        // The comment is kept before removal because deleteComment still needs it afterwards.
        JokeCommentResponse deletedComment = commentAdapter.getData().get(currentIndex);
        commentAdapter.getData().remove(currentIndex);
        commentAdapter.notifyItemRemoved(currentIndex);
        // Rebinds every row from the removed index to the end, e.g. removing index 2 from six
        // items refreshes the 3 rows that shifted up.
        commentAdapter.notifyItemRangeChanged(currentIndex, commentAdapter.getData().size() - currentIndex);
        CommentAdapter.onCommentRemoved(commentAdapter, holder);
        CommentAdapter.deleteComment(commentAdapter, deletedComment);

    }

    @Override
    public void cancel() {
    }
}
