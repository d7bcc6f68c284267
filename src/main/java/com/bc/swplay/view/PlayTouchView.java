/*
 * Touch overlay for a player with a network-delay badge and a quality picker. Tapping the badge
 * area opens or closes the picker, and picking a radio sets SWPlayer play level 1 (high), 2
 * (middle) or 3 (low). setSWPlayer has to be called before choices reach the player; until then no
 * listener is attached. Quality clicks and changes are tracked through EventTracker, with ad info
 * looked up by adUuid, so setAdUuid must be called first for reports to carry it.
 */
package com.bc.swplay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bc.activities.details.manager.AdInfoManager;
import app.common.log.Logger;
import com.bc.event.AdEvent2;
import com.bc.event.AdActionEvent;
import com.bc.event.EventTracker;
import com.bc.loader.R;
import com.bc.player.playinterface.SWPlayer;

import java.util.HashMap;

/**
 * 播放器的点击view容器
 */
public class PlayTouchView extends LinearLayout {

    public String tag = "PlayTouchView";
    public Context context;

    public FrameLayout iconLayout;
    public ImageView delayIcon;
    public TextView delayText;

    public View qualityLayout;

    public RadioGroup qualityGroup;

    public SWPlayer player;

    public String adUuid = null;

    public PlayTouchView(Context context) {
        super(context);
        this.context = context;
        // Every constructor inflates the layout, so the view fields are filled before any setter
        // runs; they stay null if the layout lacks those ids.
        initViews();
    }

    public PlayTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PlayTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 显/隐清晰度设置面板
     */
    private void toggleQualityPanel() {
        if (qualityLayout == null) {
            return;
        }
        if (qualityLayout.getVisibility() == View.VISIBLE) {
            qualityLayout.setVisibility(View.GONE);
        } else {
            qualityLayout.setVisibility(View.VISIBLE);
            // 上报点击清晰度事件
            reportEvent(30108, null);
        }
    }

    public void hideQualityPanel() {
        if (qualityLayout == null) {
            return;
        }
        qualityLayout.setVisibility(View.GONE);
    }

    public void setAdUuid(String adUuid) {
        this.adUuid = adUuid;
    }

    public void setNetworkDelay(int ms) {
        // Values above 460 are shown as 460, so 800 reads "460ms" in red; values below zero are
        // not clamped and show green.
        if (ms > 460) {
            ms = 460;
        }
        // Expects the icon layout to have been found, since delayText and delayIcon are used here
        // without null checks.
        delayText.setText(ms + "ms");
        if (ms < 100) { // 低延迟，小于100, 绿色
            delayText.setTextColor(0xFF00FF00);
            DrawableCompat.setTint(delayIcon.getDrawable(), 0xFF00FF00);
        } else if (ms < 250) { // 黄色
            delayText.setTextColor(0xFFFFFF00);
            DrawableCompat.setTint(delayIcon.getDrawable(), 0xFFFFFF00);
        } else { // 红色
            delayText.setTextColor(0xFFFF2424);
            DrawableCompat.setTint(delayIcon.getDrawable(), 0xFFFF2424);
        }
    }

    /**
     * 设置播放器，用于清晰度的配置
     */
    public void setSWPlayer(SWPlayer player) {
        this.player = player;
        if (this.player != null && qualityGroup != null) {
            int mPlayLevel = player.getCurrentPlayLevel();
            Logger.d(tag, "mPlayLevel = " + mPlayLevel);
            // 默认选择清晰度
            if (mPlayLevel == 1) {
                qualityGroup.check(R.id.bcad_rb_quality_high);
            } else if (mPlayLevel == 2) {
                qualityGroup.check(R.id.bcad_rb_quality_middle);
            } else if (mPlayLevel == 3) {
                qualityGroup.check(R.id.bcad_rb_quality_low);
            } else { // 默认选择标清
                qualityGroup.check(R.id.bcad_rb_quality_low);
                this.player.changePlayLevel(3);
            }

            // The listener is attached after the default check on the first call, so that initial
            // selection neither changes the level nor sends a 30109 report.
            qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.bcad_rb_quality_high) { // 重新配置播放器
                        changePlayLevel(1);
                        // Report codes run opposite to play levels: high sends 103, middle 102,
                        // low 101.
                        reportEvent(30109, 103);
                    } else if (checkedId == R.id.bcad_rb_quality_middle) {
                        changePlayLevel(2);
                        reportEvent(30109, 102);
                    } else if (checkedId == R.id.bcad_rb_quality_low) {
                        changePlayLevel(3);
                        reportEvent(30109, 101);
                    }
                    // The panel closes after every checked change, including ids matching none of
                    // the three buttons.
                    hideQualityPanel();
                }
            });
        }
    }

    private void changePlayLevel(int level) {
        // A no-op once the player is null, e.g. after setSWPlayer(null).
        if (this.player != null) {
            this.player.changePlayLevel(level);
        }
    }

    /**
     * 初始化view，注册点击事件等
     */
    private void initViews() {
        // Inflating with this as root attaches the layout's children directly, so the returned
        // view is this.
        View view = LayoutInflater.from(context).inflate(
                R.layout.bcad_sw_play_touch_view_layout, this);

        iconLayout = (FrameLayout) view.findViewById(R.id.bcad_sw_play_touch_icon_layout);

        if (iconLayout != null) {
            iconLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleQualityPanel();
                }
            });
            delayIcon = (ImageView) iconLayout.findViewById(R.id.bcad_sw_iv_delay);
            delayText = (TextView) iconLayout.findViewById(R.id.bcad_sw_tv_delay);
        }

        qualityLayout = view.findViewById(R.id.bcad_sw_play_quality_layout);
        if (qualityLayout != null) {
            // The group is looked up only when the panel exists; otherwise it stays null and
            // setSWPlayer wires nothing.
            qualityGroup = (RadioGroup) view.findViewById(R.id.bcad_rg_quality);
        }
    }

    /**
     * 上报各种事件
     */
    private void reportEvent(int eventCode, Integer params) {
        AdEvent2 baseInfo = new AdActionEvent();
        // With a null or empty adUuid the event is sent without ad info.
        if (!TextUtils.isEmpty(adUuid)) {
            baseInfo.adInfo = AdInfoManager.getInstance().getAdInfo(adUuid);
        }
        HashMap<String, Object> extParams = new HashMap<>();
        if(params != null) {
            // The code key is added only when a value is given, so callers pass null to omit it.
            extParams.put("code", params);
        }

        EventTracker.getInstance().track(context, eventCode, extParams, baseInfo);
    }
}
