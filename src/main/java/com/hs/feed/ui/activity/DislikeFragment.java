/*
 * Shows a dislike dialog for one feed item with four reason rows. onCreateDialog inflates the
 * layout, then calls initView, initData and initListener in that order, because initData writes to
 * the found views and the listeners read the fields it fills. Reasons 1 and 3 report a dislike,
 * back out of the host, drop the item from the cached channel news and post a TabDislikeEvent.
 * Reasons 2 and 4 back out and open DislikeMoreActivity with the same extras plus type 1 or 3. The
 * intent survives recreation through the saved state.
 */
package com.hs.feed.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenor.feed.common.utils.TextUtils;
import com.zalnenor.common.utils.DisplayUtils;
import com.github.library.KLog;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.model.event.FeedListEvent;
import com.hs.feed.model.event.TabDislikeEvent;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.MemUtils;
import com.hs.feed.utils.NewsRecordHelper;
import com.hs.feed.utils.UIUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DislikeFragment extends DialogFragment {

    public String item_id;
    public String req_id;
    public String exp_id;
    public String channel;
    public List<String> filter_wordslist;
    public int pos;
    public LinearLayout reason1;
    public LinearLayout reason2;
    public LinearLayout reason3;
    public LinearLayout reason4;
    public TextView reasonmore4;
    /**
     * Passed through newInstance rather than fragment arguments. After recreation the new instance
     * starts without it, so it is saved and restored by hand.
     */
    public Intent intent;
    public View rootView;

    public static DislikeFragment newInstance(Intent intent) {
        DislikeFragment fragment = new DislikeFragment();
        fragment.setIntent(intent);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The restore is attempted only when no intent was set and a saved bundle exists.
        if (intent == null && savedInstanceState != null) {
            intent = savedInstanceState.getParcelable("intent");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.feed_layout_dislike, null);
        builder.setView(rootView);
        initView();
        initData();
        initListener();

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("intent", intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        initWnd();
    }

    /**
     * Runs from onStart, when getDialog has a window. It makes the background transparent and
     * fixes the width at 300dp, converted to pixels, with the height wrapping the content. Any
     * failure is logged and the default window size is kept.
     */
    private void initWnd() {
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕的宽、高
            WindowManager.LayoutParams param = window.getAttributes();
            param.width = DisplayUtils.dp2px(getContext(),300.0F);
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(param);
        } catch (Throwable e) {
            KLog.e("initWnd", e);
        }
    }

    private void initData() {
        try {
            // A missing position extra defaults to 0.
            filter_wordslist = (List<String>) getIntent().getSerializableExtra("filter_words");
            item_id = getIntent().getStringExtra("item_id");
            req_id = getIntent().getStringExtra("req_id");
            exp_id = getIntent().getStringExtra("exp_id");
            pos = getIntent().getIntExtra("position",0);
            channel=getIntent().getStringExtra("channel");
            if (filter_wordslist!=null&&filter_wordslist.size()>0){
                // Row 4 names only the first filter word. Without any filter words, that row and
                // its text are hidden, so it cannot be clicked.
                reasonmore4.setText("如"+filter_wordslist.get(0)+"等");
            }else{
                reason4.setVisibility(View.GONE);
                reasonmore4.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            KLog.e("initData" , e);
        }
    }

    private void initView() {
        try {
            reason1 = (LinearLayout) rootView.findViewById(R.id.tv_reason1);
            reason2 = (LinearLayout) rootView.findViewById(R.id.tv_reason2);
            reason3 = (LinearLayout) rootView.findViewById(R.id.tv_reason3);
            reason4 = (LinearLayout) rootView.findViewById(R.id.tv_reason4);
            reasonmore4=(TextView)rootView.findViewById(R.id.tv_more4);
        } catch (Throwable e) {
            KLog.e("initView", e);

        }
    }

    private void initListener() {

        reason1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" and, below, "2" are the reason codes sent for rows 1 and 3.
                BCNewsReportHelper.getInstance().reportDislike("0", item_id, req_id, exp_id, "", channel);
                finish();
                postTabDislikeEvent();
            }
        });
        reason3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BCNewsReportHelper.getInstance().reportDislike("2", item_id, req_id, exp_id, "", channel);
                finish();
                postTabDislikeEvent();
            }
        });
        reason2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(getContext(), DislikeMoreActivity.class);
                i.putExtra("filter_words", (Serializable) filter_wordslist);
                i.putExtra("req_id", (Serializable) req_id);
                i.putExtra("item_id", (Serializable) item_id);
                i.putExtra("position", pos);
                i.putExtra("type",1);
                i.putExtra("exp_id", (Serializable) exp_id);
                i.putExtra("channel", (Serializable) channel);
                // Depending on MemUtils.isOnlyActivty, the follow-up screen is requested through a
                // FeedListEvent with METHOD_START_DISLIKE_MORE instead of being started directly
                // from this context.
                if (MemUtils.isOnlyActivty()) {
                    FeedListEvent event = new FeedListEvent();
                    event.setIntent(i);
                    event.setMethod(FeedListEvent.METHOD_START_DISLIKE_MORE);
                    EventBus.getDefault().post(event);
                } else {
                    UIUtils.startActivity(getContext(),i);
                }

            }
        });
        reason4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(getContext(), DislikeMoreActivity.class);
                i.putExtra("filter_words", (Serializable) filter_wordslist);
                i.putExtra("req_id", (Serializable) req_id);
                i.putExtra("item_id", (Serializable) item_id);
                i.putExtra("position", pos);
                i.putExtra("type", 3);
                i.putExtra("exp_id", (Serializable) exp_id);
                i.putExtra("channel", (Serializable) channel);
                if (MemUtils.isOnlyActivty()) {
                    FeedListEvent event = new FeedListEvent();
                    event.setIntent(i);
                    event.setMethod(FeedListEvent.METHOD_START_DISLIKE_MORE);
                    EventBus.getDefault().post(event);
                } else {
                    UIUtils.startActivity(getContext(), i);
                }

            }
        });


    }

    /**
     * When the dialog's view is torn down inside DislikeActivity, the host is backed out as well.
     * finish may therefore run twice after a click, and failures there are only logged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof DislikeActivity) {
            finish();
        }
    }

    /**
     * The host's onBackPressed finishes DislikeActivity. If there is no activity, the exception is
     * caught and logged.
     */
    private void finish() {
        try {
            getActivity().onBackPressed();
        } catch (Throwable e) {
            KLog.e("finish" , e);
        }
    }


    /**
     * Removes the first cached item whose item_id matches, then replaces the channel's stored
     * records with the remaining list as JSON. An empty item_id never matches. The TabDislikeEvent
     * with position and channel is posted whether or not a match was found.
     */
    private void postTabDislikeEvent() {
        List<BCNews> curNews =  MemUtils.getCurNews(channel);
        if(curNews!=null&&curNews.size()>0){
            int index = -1;
            for(int i = 0;i<curNews.size();i++){
                if(!TextUtils.empty(item_id) && item_id.equals(curNews.get(i).item_id)){
                    index = i;
                    break;
                }
            }
            if(index!=-1){
                curNews.remove(index);
                NewsRecordHelper.deleteALL(channel);
                Gson gson = new Gson();
                NewsRecordHelper.save(channel,gson.toJson(NewsRecordHelper.getSaveBcNewList(curNews)));
            }
        }

        TabDislikeEvent event = new TabDislikeEvent();
        event.setPostion(pos);
        event.setChannelCode(channel);
        EventBus.getDefault().post(event);
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
