/*
 * Reacts to page changes in the image gallery pager. It updates the position label and stops
 * gallery video playback that belongs to another page. It also schedules playback when the newly
 * selected page is a video. Scroll callbacks only log.
 */
package app.joke.detail;

import android.support.v4.view.ViewPager;

import com.lornelio.browser.joke.ImageGalleryActivity;
import com.lornelio.browser.joke.view.MultiImageView;

import com.blankj.utilcode.util.LogUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class GalleryPageListener implements ViewPager.OnPageChangeListener {

    public final ImageGalleryActivity activity;

    public GalleryPageListener(ImageGalleryActivity activity) {
        this.activity = activity;
        }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtils.d("hwh", "onPageScrolled：：：" + position);
        }

    @Override
    public void onPageSelected(int position) {
        LogUtils.d("hwh", "onPageSelected：：：" + position);
        MultiImageView.ItemBean item = ImageGalleryActivity.getImageList(activity).get(position);

        // The position is zero-based, so selecting the third of five items shows 3/5.
        if (ImageGalleryActivity.getImageList(activity) != null && ImageGalleryActivity.getImageList(activity).size() > 0 && ImageGalleryActivity.getIndexText(activity) != null) {
            ImageGalleryActivity.getIndexText(activity).setText((position + 1) + "/" + ImageGalleryActivity.getImageList(activity).size());
            }

        // Only a player tagged ImageGalleryAdapter at a different position triggers GSYVideoManager.releaseAllVideos(). Players
        // owned by other screens are left alone.
        if (GSYVideoManager.instance().getPlayTag().equals("ImageGalleryAdapter") && position != GSYVideoManager.instance().getPlayPosition()) {
            GSYVideoManager.releaseAllVideos();
            }

        // Only video items post the message, with a 1000 ms delay, to the activity's handler.
        // Image items post nothing and rely on the release above to stop an earlier gallery video.
        if (item.isVideo) {
            ImageGalleryActivity.getHandler(activity).sendEmptyMessageDelayed(ImageGalleryActivity.MSG_UPDATE_INDEX, 1000);
            }
        }

    @Override
    public void onPageScrollStateChanged(int state) {
        }
}
