/*
 * Butter Knife binding for AboutActivity. The constructor looks up each required view under the
 * source root and casts it into the activity's field. For the three clickable views it also keeps
 * the raw view and attaches a listener built from this binding and the target. unbind reverses
 * this by clearing the activity's fields and removing the listeners, and it may run only once.
 */
package com.lornelio.browser.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quqi.browser.R;

import app.browser.listeners.AboutViewClickListenerB;
import app.browser.listeners.AboutViewClickListenerC;
import app.browser.listeners.AboutViewClickListenerA;

public class AboutActivity_ViewBinding implements Unbinder {
    public AboutActivity target;

    public View privacyItemView;
    public View backView;
    public View agreementItemView;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Uses the window's decor view as the lookup root, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the description string names the field
        // and method for that error.
        view = Utils.findRequiredView(source, R.id.zy, "field 'rlAgreementItem' and method 'onViewClicked'");
        target.rlAgreementItem = Utils.castView(view, R.id.zy, "field 'rlAgreementItem'", RelativeLayout.class);
        // The raw view is kept so unbind can detach its listener after the target's field has been
        // cleared.
        agreementItemView = view;
        view.setOnClickListener(new AboutViewClickListenerA(this, target));
        view = Utils.findRequiredView(source, R.id.a09, "field 'rlPrivacyItem' and method 'onViewClicked'");
        target.rlPrivacyItem = Utils.castView(view, R.id.a09, "field 'rlPrivacyItem'", RelativeLayout.class);
        privacyItemView = view;
        view.setOnClickListener(new AboutViewClickListenerB(this, target));
        view = Utils.findRequiredView(source, com.bc.datalayer.R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = Utils.castView(view, com.bc.datalayer.R.id.back, "field 'back'", TextView.class);
        backView = view;
        view.setOnClickListener(new AboutViewClickListenerC(this, target));
        // Views without click handling are looked up and cast in one call.
        target.mTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'mTitle'", TextView.class);
        target.versionName = Utils.findRequiredViewAsType(source, R.id.acl, "field 'versionName'", TextView.class);
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.a8i, "field 'tvAgreement'", TextView.class);
        target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.a__, "field 'tvPrivacy'", TextView.class);
        target.llAgreement = Utils.findRequiredViewAsType(source, R.id.t0, "field 'llAgreement'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind fails here because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlAgreementItem = null;
        target.rlPrivacyItem = null;
        target.back = null;
        target.mTitle = null;
        target.versionName = null;
        target.tvAgreement = null;
        target.tvPrivacy = null;
        target.llAgreement = null;

        // Removing the listeners drops their references to this binding and to the activity.
        agreementItemView.setOnClickListener(null);
        agreementItemView = null;
        privacyItemView.setOnClickListener(null);
        privacyItemView = null;
        backView.setOnClickListener(null);
        backView = null;
    }

}
