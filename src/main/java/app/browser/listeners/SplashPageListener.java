/*
 * Drives the splash guide pages: as the pager scrolls or settles it slides the selected-dot
 * indicator by the stored dot distance, showing the enter button at position 2 and hiding it
 * elsewhere.
 */
package app.browser.listeners;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornelio.browser.activity.SplashActivity;

public class SplashPageListener implements ViewPager.OnPageChangeListener {

    public final SplashActivity activity;

    public SplashPageListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Move the indicator along with the pager
        float targetX = (SplashActivity.getDotDistance(activity) * (position + positionOffset));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) SplashActivity.getSelectedDot(activity).getLayoutParams();
        // Worked numbers: with a dot distance of 30 and position 1 scrolled 0.5 toward the next
        // page, targetX is 45, so the dot sits halfway between the second and third dots; the int
        // cast drops fractions.
        params.leftMargin = (int) targetX;
        SplashActivity.getSelectedDot(activity).setLayoutParams(params);

        if (position == 2) {
            SplashActivity.getEnterButton(activity).setVisibility(View.VISIBLE);
        }
        // Checking visibility first means GONE is set only when the button is actually showing.
        if (position != 2 && SplashActivity.getEnterButton(activity).getVisibility() == View.VISIBLE) {
            SplashActivity.getEnterButton(activity).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A settled page snaps the dot to a whole multiple of the distance, for example 60 for
        // position 2 with distance 30.
        float targetX = (SplashActivity.getDotDistance(activity) * position);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) SplashActivity.getSelectedDot(activity).getLayoutParams();
        params.leftMargin = (int) targetX;
        SplashActivity.getSelectedDot(activity).setLayoutParams(params);
        if (position == 2) {
            SplashActivity.getEnterButton(activity).setVisibility(View.VISIBLE);
        }
        if (position != 2 && SplashActivity.getEnterButton(activity).getVisibility() == View.VISIBLE) {
            SplashActivity.getEnterButton(activity).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
