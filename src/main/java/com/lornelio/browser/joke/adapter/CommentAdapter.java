package com.lornelio.browser.joke.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bc.datalayer.Injection;
import com.bc.datalayer.model.JokeCommentResponse;
import com.bc.datalayer.model.JokeListResponse;
import com.bc.image.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.service.player.video.video.MyStandardVideoPlayer;
import com.zalnenor.utils.MD5Utils;

import app.browser.base.util.CollectionUtil;
import app.joke.dialog.ConfirmDialog;
import app.joke.listeners.CommentDeleteCallback;
import app.joke.listeners.CommentHolderRunnable;
import app.joke.listeners.CommentSubscriber;
import app.res.base.R;
import app.user.AccountSession;

import java.util.List;

/**
 * The rows of "my comments" (CommentActivity): each of the user's comments with avatar, name,
 * time, text and its first video, and a Delete button that asks first, then drops the row and
 * tells the server. Once the last row is bound, the screen is told through loadMoreListener (it
 * loads the next page); after a delete it is told again (an emptied list shows its empty view).
 * Guesses: the row's content, and the delete request's sign, made as the screen's list request
 * makes it.
 */
public class CommentAdapter extends BaseQuickAdapter<JokeCommentResponse, BaseViewHolder> {

    public static final String TAG = "CommentAdapter";

    public interface OnItemLoadMoreListener {
        void onLoadMore(BaseViewHolder holder);
    }

    public final OnItemLoadMoreListener loadMoreListener;

    public CommentAdapter(List<JokeCommentResponse> data, OnItemLoadMoreListener loadMoreListener) {
        super(R.layout.item_my_comment, data);
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, JokeCommentResponse item) {
        ImageLoader.load(mContext, item.userIconUrl, R.drawable.default_head, (ImageView) helper.getView(R.id.img_head));
        helper.setText(R.id.tv_user_name, item.userName)
                .setText(R.id.tv_time, item.publishTime)
                .setText(R.id.tv_content, item.content);
        bindVideo(helper, item);

        // CommentDeleteCallback finds the row's holder through the row view's tag.
        helper.itemView.setTag(helper);
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.show(v.getContext(), R.string.joke_comment_delete_confirm,
                        new CommentDeleteCallback(CommentAdapter.this, helper.itemView));
            }
        });

        // Posted, so the screen does not change the list from inside the bind pass.
        if (helper.getLayoutPosition() - getHeaderLayoutCount() == getData().size() - 1) {
            helper.itemView.post(new CommentHolderRunnable(this, helper));
        }
    }

    private void bindVideo(BaseViewHolder helper, JokeCommentResponse item) {
        MyStandardVideoPlayer player = helper.getView(R.id.video_player);
        if (CollectionUtil.isEmpty(item.videoInfoList)) {
            player.setVisibility(View.GONE);
            return;
        }
        player.setVisibility(View.VISIBLE);
        JokeListResponse.VideoInfo video = item.videoInfoList.get(0);
        ImageView cover = new ImageView(player.getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(mContext, video.thumbnailUrl, R.drawable.joke_load_video_default, cover);
        player.setUp(video.videoUrl, true, "");
        player.setThumbImageView(cover);
        player.setPlayTag(TAG);
        player.setPlayPosition(helper.getLayoutPosition());
        player.getBackButton().setVisibility(View.GONE);
    }

    public static String getTag() {
        return TAG;
    }

    /** A row was deleted: the screen shows its empty view once no row is left. */
    public static void onCommentRemoved(CommentAdapter adapter, BaseViewHolder holder) {
        adapter.loadMoreListener.onLoadMore(holder);
    }

    /** Asks the server to delete the comment. */
    public static void deleteComment(CommentAdapter adapter, JokeCommentResponse comment) {
        String userId = "";
        try {
            userId = AccountSession.getInstance(adapter.mContext).getCurrentUserInfo().userUid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Utils.str(userId + timeStamp + "YOUR_SIGN_SALT");
        Injection.providerDataManager().deleteComment(String.valueOf(comment.id), userId, sign, timeStamp)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new CommentSubscriber(adapter));
    }
}
