package app.joke.listener2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import app.browser.core.AnalyticsTracker;

import com.lornelio.browser.joke.view.JokeView;

/**
 * Mirrors the selected tab's title, keeps the indicator on that tab only, and logs a channel
 * click. Reselecting or unselecting a tab does nothing.
 */
public class JokeTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final JokeView jokeView;
    public final TextView titleView;
    public final View indicatorView;

    public JokeTabSelectedListener(JokeView jokeView, TextView titleView, View indicatorView) {
        this.jokeView = jokeView;
        this.titleView = titleView;
        this.indicatorView = indicatorView;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The title is taken from the tab before its custom view is replaced.
        titleView.setText(tab.getText());
        tab.setCustomView(indicatorView);
        // Only the selected tab keeps the indicator view
        for (int i = 0; i < jokeView.tabLayout.getTabCount(); i++) {
            if (i != jokeView.tabLayout.getSelectedTabPosition()) {
                jokeView.tabLayout.getTabAt(i).setCustomView(null);
            }
        }
        Bundle bundle = new Bundle();
        // Each selection sends one "click_joke_channel" event carrying tab.getPosition() under "channel".
        bundle.putInt("channel", tab.getPosition());
        AnalyticsTracker.trackEventWithParams(jokeView.getContext(), "click_joke_channel", bundle);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
