/*
 * Supplies a fixed list of JokeFragment pages to a ViewPager and labels each page with the string
 * resource in tabTitles at the same index. The list and the title array are matched only by
 * position, so the list order must follow recommend, video, picture, text.
 */
package com.lornelio.browser.joke.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lornelio.browser.joke.fragment.JokeFragment;

import app.resources.base.R2;

import java.util.List;

public class JokeFragmentPagerAdapter extends FragmentPagerAdapter {

    public int[] tabTitles = {
            R2.StringRes.joke_tab_recommend,
            R2.StringRes.joke_tab_video,
            R2.StringRes.joke_tab_picture,
            R2.StringRes.joke_tab_text
    };
    public Context context;
    public List<JokeFragment> fragments;

    public JokeFragmentPagerAdapter(Context context, FragmentManager fm,
            List<JokeFragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the fourth throws ArrayIndexOutOfBoundsException, so the list may hold
        // at most four fragments.
        return context.getString(tabTitles[position]);
    }

    /**
     * Left empty, so pages scrolled out of range are never detached and each fragment keeps its
     * view and state.
     */
    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object ob) {

    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        return super.instantiateItem(viewGroup, i);
    }

    @Override
    public boolean isViewFromObject(View view, Object ob) {
        return super.isViewFromObject(view, ob);
    }
}
