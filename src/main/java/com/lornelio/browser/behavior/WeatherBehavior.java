package com.lornelio.browser.behavior;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import com.quqi.browser.R;

import app.behavior.BehaviorUtils;

/**
 * Behavior of the weather card on the home page: it follows the topsite panel (id o6), fading
 * and moving with it through BehaviorUtils.applyScrollEffect.
 */
public class WeatherBehavior extends CoordinatorLayout.Behavior<View> {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency.getId() == R.id.o6;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        BehaviorUtils.applyScrollEffect(child, dependency);
        return false;
    }
}
