/*
 * Root container of a rendered native ad. init looks up the title, text, button, icon and media
 * children by the ViewBinder's resource ids. The other methods each swap a single attached piece:
 * an attach-state listener or a privacy view. Each setter removes the previous piece before
 * registering its replacement, so repeated calls never stack them.
 */
package com.bc.mediation.sdk.ad.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.mediation.core.Logger;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;

public class BcAdLayout extends RelativeLayout {
    public String name="";

    public String id;
    public TextView title;
    public TextView text;
    public Button button;
    public IconView icon;
    public MediaView media;

    public View privacy;

    public View.OnAttachStateChangeListener listener;

    public BcAdLayout(Context context) {
        super(context);
    }

    public BcAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BcAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An id with no matching child leaves that field null without failing; a child of the wrong
     * type makes the cast throw ClassCastException, giving false while fields assigned earlier
     * keep their new values.
     */
    public boolean init(String id,String name,ViewBinder binder){
        try {
            this.id=id;
            this.name=name;

            title= (TextView) findViewById(binder.titleId);
            text= (TextView) findViewById(binder.textId);
            button= (Button) findViewById(binder.callToActionId);
            icon= (IconView) findViewById(binder.iconId);
            media= (MediaView) findViewById(binder.mideaId);

            return true;
        }catch (Throwable e){
            Logger.debug("BcAdLayout init error",e);
            return false;
        }
    }

    public void reset(String name){
        this.name=name;

        // Any name other than "gdt" drops the current attach-state listener; for "gdt" the
        // existing one stays registered.
        if(!"gdt".equals(name)){
            setListener(null);
        }
    }

    public void setListener(View.OnAttachStateChangeListener listener) {
        if(this.listener!=null){
            removeOnAttachStateChangeListener(this.listener);
        }

        this.listener = listener;

        if(this.listener!=null) {
            addOnAttachStateChangeListener(this.listener);
        }
    }

    public void setPrivacyView(View privacy) {
        if(this.privacy!=null){
            removeView(this.privacy);
        }

        this.privacy=privacy;

        if(this.privacy!=null){
            addView(this.privacy);

            // addView gives the child RelativeLayout params (creating or converting them), so the
            // cast holds. The two rules pin it to the top-right corner, and bringToFront draws it
            // over the ad content.
            LayoutParams layoutParams = (LayoutParams) this.privacy.getLayoutParams();
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.addRule(ALIGN_PARENT_TOP);

            this.privacy.bringToFront();
        }
    }
}
