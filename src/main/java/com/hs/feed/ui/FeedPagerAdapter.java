/*
 * Supplies one FeedPageView per channel to a ViewPager, keyed by channel code. Views are built on
 * first use and kept in mPageCaches. Paging away only detaches a view, and paging back reattaches
 * the same view with its loaded data. changeTheme and reportShow act on every cached view, and
 * destroy tears them all down.
 */
package com.hs.feed.ui;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.github.library.KLog;
import com.hs.feed.model.entity.Channel;
import com.hs.feed.utils.UIUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedPagerAdapter extends PagerAdapter {

    public List<Channel> mChannels;

    /**
     * Entries are cleared only by destroy, so a channel dropped by setData keeps its cached view.
     */
    public Map<String, FeedPageView> mPageCaches = new HashMap<>();

    public FeedPagerAdapter(List<Channel> channels){
        mChannels = channels;
    }

    @Override
    public int getCount() {
        return mChannels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        FeedPageView fp = null;
        // An out-of-range position adds nothing and returns null.
        if(mChannels != null && mChannels.size() > position){
            String channelCode = mChannels.get(position).channelCode;
            FeedPageView cache = mPageCaches.get(channelCode);
            if(cache == null){
                cache = new FeedPageView(UIUtils.getContext());
                cache.initData(channelCode);
                mPageCaches.put(channelCode, cache);
            }

            container.addView(cache);
            fp = cache;
        }

        return fp;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            if (object != null && container != null && object instanceof View) {
                container.removeView((View) object);
            }
        } catch (Throwable th) {
            KLog.e("destroyItem" + th.getLocalizedMessage());

        }
    }

    public void destroy() {
        try{
            if(mChannels != null){
                // Clears the list given to the constructor or setData itself, not a copy, so
                // getCount returns 0 afterwards.
                mChannels.clear();
            }

            if(mPageCaches != null){
                Collection<FeedPageView> views = mPageCaches.values();
                for(FeedPageView pv : views){
                    if(pv != null){
                        pv.destroy();
                    }
                }
                mPageCaches.clear();
            }

        }catch (Throwable e){
            KLog.e("destroy exception" + e.getMessage());
        }
    }




    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and re-create every page on notifyDataSetChanged,
        // for example after setData.
        return POSITION_NONE;
    }

    public void setData(List<Channel> newChannels){
        // Only swaps the reference; callers must call notifyDataSetChanged for the pager to see
        // the new list.
        mChannels = newChannels;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels.get(position).title;
    }

    public void changeTheme(){
        Collection<FeedPageView> views = mPageCaches.values();
        for(FeedPageView pv : views){
            if(pv != null){
                pv.changeTheme();
            }
        }
    }

    public void reportShow(){
        Collection<FeedPageView> views = mPageCaches.values();
        for(FeedPageView pv : views){
            if(pv != null){
                pv.report("reportShow");
            }
        }
    }
}
