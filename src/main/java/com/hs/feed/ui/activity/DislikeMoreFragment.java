/*
 * Shows a dialog of up to five dislike reasons, taken either from a string resource array (when
 * type is 1) or from the filter words carried in the Intent given to newInstance. Tapping a reason
 * reports it, posts a TabDislikeEvent and backs out of the host activity. Tapping back rebuilds an
 * Intent for DislikeActivity and either posts it on EventBus or starts it directly. The calls run
 * in order: newInstance, then onCreateDialog (initData, initView, initListener), then onStart,
 * which sizes the window.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenor.common.utils.DisplayUtils;
import com.github.library.KLog;
import com.hs.feed.lib.R;
import com.hs.feed.model.event.FeedListEvent;
import com.hs.feed.model.event.TabDislikeEvent;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.MemUtils;
import com.hs.feed.utils.UIUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog listing dislike reasons. Its data comes from the Intent passed to newInstance and kept in
 * a plain field, also copied to fragment arguments so it survives recreation. That Intent must be
 * set before onCreateDialog runs.
 */
public class DislikeMoreFragment extends DialogFragment implements View.OnClickListener {

    public View rootView;
    public TextView reason1, reason2, reason3, reason4, reason5;
    public LinearLayout iv_back, reasonLayout;

    public List<String> filter_wordslist;
    public String item_id;
    public String req_id;
    public String channel;
    public String exp_id;
    public int type;
    public int pos;
    public Intent intent;

    /**
     * Missing string extras stay null, while position and type default to 0. This must run before
     * initView, because type and filter_wordslist decide what is shown.
     */
    private void initData() {
        filter_wordslist = (List<String>) getIntent().getSerializableExtra("filter_words");
        item_id = getIntent().getStringExtra("item_id");
        req_id = getIntent().getStringExtra("req_id");
        pos = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 0);
        channel = getIntent().getStringExtra("channel");
        exp_id = getIntent().getStringExtra("exp_id");
    }

    private void initView() {
        iv_back = (LinearLayout) rootView.findViewById(R.id.iv_back);
        reasonLayout = (LinearLayout) rootView.findViewById(R.id.reasonLayout);
        // When type is 1, the first five entries of the dislike_reason array are shown and the
        // filter words are ignored. Any other type shows filter_wordslist.
        if (type == 1) {
            String[] types = getResources().getStringArray(R.array.dislike_reason);
            String type;
            for (int i = 0; i < 5; i++) {
                type = types[i];
                // An empty entry is skipped and its child keeps its layout visibility, so slot i
                // still matches entry i.
                if (TextUtils.isEmpty(type)) continue;
                try {
                    // getChildAt returns null past the last child, so an extra filter word makes
                    // setVisibility throw. That exception, or a failed cast, is caught and logged
                    // so the remaining entries still render.
                    TextView textView = (TextView) reasonLayout.getChildAt(i);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(type);
                    // The tag holds the entry index, but onClick reads the displayed text instead.
                    textView.setTag(i);
                } catch (Exception e) {
                    KLog.e(e.getLocalizedMessage());
                }
            }
        } else if (filter_wordslist != null) {
            String type;
            for (int i = 0; i < filter_wordslist.size(); i++) {
                type = filter_wordslist.get(i);
                if (TextUtils.isEmpty(type)) continue;
                try {
                    TextView textView = (TextView) reasonLayout.getChildAt(i);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(type);
                    textView.setTag(i);
                } catch (Exception e) {
                    KLog.e(e.getLocalizedMessage());
                }
            }
        }

        // initListener needs these five views, so they must be found here, before it runs.
        reason1 = (TextView) rootView.findViewById(R.id.tv_reason1);
        reason2 = (TextView) rootView.findViewById(R.id.tv_reason2);
        reason3 = (TextView) rootView.findViewById(R.id.tv_reason3);
        reason4 = (TextView) rootView.findViewById(R.id.tv_reason4);
        reason5 = (TextView) rootView.findViewById(R.id.tv_reason5);
    }

    private void initListener() {
        reason1.setOnClickListener(this);
        reason2.setOnClickListener(this);
        reason3.setOnClickListener(this);
        reason4.setOnClickListener(this);
        reason5.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Closes the dialog by sending a back press to the host activity instead of dismissing it.
     */
    private void finish() {
        getActivity().onBackPressed();
    }

    /**
     * When the field is null, the Intent is restored from the "intent" argument, for example after
     * the fragment is recreated and only its arguments remain.
     */
    public Intent getIntent() {
        if (intent == null && getArguments() != null) {
            intent = getArguments().getParcelable("intent");
        }
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * The Intent is stored both in the field and in the arguments, so getIntent can recover it
     * from the Bundle later.
     */
    public static DislikeMoreFragment newInstance(Intent intent) {
        DislikeMoreFragment dislikeMoreFragment =
                new DislikeMoreFragment();
        dislikeMoreFragment.setIntent(intent);
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        dislikeMoreFragment.setArguments(args);
        return dislikeMoreFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * Inflates the custom layout into an AlertDialog. The order matters: initView reads type and
     * the filter words, and initListener needs the views that initView finds.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.feed_layout_dislike_more, null);
        builder.setView(rootView);

        initData();
        initView();
        initListener();

        return builder.create();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            // Copies the same extras so DislikeActivity receives this item's data. type is not
            // included.
            Intent intent = new Intent(getContext(), DislikeActivity.class);
            intent.putExtra("filter_words", (Serializable) filter_wordslist);
            intent.putExtra("req_id", (Serializable) req_id);
            intent.putExtra("item_id", (Serializable) item_id);
            intent.putExtra("position", pos);
            intent.putExtra("exp_id", (Serializable) exp_id);
            intent.putExtra("channel", (Serializable) channel);
            // When MemUtils.isOnlyActivty() is true, the start request goes through EventBus as
            // METHOD_START_DISLIKE instead of starting the activity directly.
            if (MemUtils.isOnlyActivty()) {
                FeedListEvent feedListEvent = new FeedListEvent();
                feedListEvent.setIntent(intent);
                feedListEvent.setMethod(FeedListEvent.METHOD_START_DISLIKE);
                EventBus.getDefault().post(feedListEvent);
            } else {
                UIUtils.startActivity(getContext(), intent);
            }
            finish();
        } else {
            TextView textView = (TextView) view;
            String selectedReason = textView.getText().toString();

            // type is sent as text, so type 1 becomes "1". The reason sent is the tapped view's
            // label.
            BCNewsReportHelper.getInstance().reportDislike("" + type, item_id, req_id, exp_id, selectedReason, channel);
            postTabDislikeEvent();
            finish();
        }
    }

    /**
     * Lets subscribers learn the position and channel of the disliked item.
     */
    private void postTabDislikeEvent() {
        TabDislikeEvent event = new TabDislikeEvent();
        event.setPostion(pos);
        event.setChannelCode(channel);
        EventBus.getDefault().post(event);
    }

    /**
     * Called from onStart, once the dialog has a window. It makes the background transparent and
     * sets a width of 300dp with wrap-content height. Any failure is logged rather than thrown.
     */
    private void initWnd() {
        try {
            Window wnd = getDialog().getWindow();
            wnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams lp = wnd.getAttributes();
            lp.width = DisplayUtils.dp2px(getContext(), 300);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wnd.setAttributes(lp);
        } catch (Throwable ex) {
            KLog.e("initWnd", ex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initWnd();
    }

    /**
     * When the host is DislikeMoreActivity, tearing down the dialog view also backs out of that
     * activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof DislikeMoreActivity) {
            finish();
        }
    }
}
