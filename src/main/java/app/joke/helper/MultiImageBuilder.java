package app.joke.helper;

import com.bc.datalayer.model.JokeCommentResponse;
import com.bc.datalayer.model.JokeListResponse;
import com.lornelio.browser.joke.view.MultiImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a comment's pictures and videos into the items of a MultiImageView grid. A video item
 * shows its thumbnail and keeps its URL. (Guess: pictures come before videos.)
 */
public class MultiImageBuilder {

    /**
     * Returns null for a null comment. id is the joke's id, kept on every item.
     */
    public static List<MultiImageView.ItemBean> buildMediaItems(JokeCommentResponse comment, long id) {
        if (comment == null) {
            return null;
        }
        List<MultiImageView.ItemBean> items = new ArrayList<>();
        if (comment.picUrlList != null) {
            for (JokeListResponse.ImageInfo image : comment.picUrlList) {
                items.add(new MultiImageView.ItemBean(image, comment.content, false, id));
            }
        }
        if (comment.videoInfoList != null) {
            for (JokeListResponse.VideoInfo video : comment.videoInfoList) {
                JokeListResponse.ImageInfo thumb = new JokeListResponse.ImageInfo(video.thumbnailUrl, video.thumbnailUrl, video.size);
                items.add(new MultiImageView.ItemBean(thumb, video.videoUrl, true, comment.content, id));
            }
        }
        return items;
    }
}
