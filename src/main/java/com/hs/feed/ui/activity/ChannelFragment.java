/*
 * Lets the user reorder feed channels and move them between a selected group and an unselected
 * group, shown in a four-column grid. processLogic reads both lists and the current channel from
 * the arguments on an IO thread, tags items with view type 3 or 4, and adds two header rows. On
 * the main thread it builds the adapter, span lookup and drag helper. Drag callbacks then reorder
 * the shared mDatas list in place. Leaving by the back key, the back image or a channel click
 * collects the type 3 and type 4 items, posts a TabEditEvent, saves both lists as JSON and backs
 * out of the host activity.
 */
package com.hs.feed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.library.KLog;
import com.hs.feed.base.BaseFragment;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.lib.R;
import com.hs.feed.listener.ItemDragHelperCallBack;
import com.hs.feed.listener.OnChannelDragListener;
import com.hs.feed.model.entity.Channel;
import com.hs.feed.model.event.TabEditEvent;
import com.hs.feed.ui.FeedGridLayoutManager;
import com.hs.feed.ui.adapter.ChannelAdapter;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.MemUtils;
import com.hs.feed.utils.PreUtils;
import com.lanvenor.feed.common.basic.ThreadManager;
import com.hs.feed.utils.Threadable;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc：切换标签
 */
public class ChannelFragment extends BaseFragment implements OnChannelDragListener {

    /**
     * Takes its value from the host activity's class name, not this fragment's.
     */
    public static final String TAG = ChannelActivity.class.getSimpleName();

    /**
     * Set in initView and read by getDurationTime for the reported viewing time.
     */
    public long startTime; // 开始时间
    public List<Channel> mDatas = new ArrayList<>(); // 数据源
    public ChannelAdapter mAdapter;
    public ItemTouchHelper mHelper;
    public RecyclerView mRecyclerView;
    public ImageView mBack;
    public Channel mCurChannel; // 当前选中的标签
    /**
     * Position of the entry channel within the selected list, or -1 if it is not found.
     * getCurChannel uses it to pick a neighbour when that channel was removed.
     */
    public int index = -1; // 选中索引
    /**
     * Once true, getCurChannel always returns the last selected channel.
     */
    public boolean hasAdd; // 是否添加过标签
    /**
     * Computed once at load. It lets getCurChannel fall back to the new last item when the entry
     * channel was the tail and got removed.
     */
    public boolean isLast; // 当前选中的标签是否为最后一个

    /**
     * The intent extras become the arguments. processLogic expects the keys "dataSelected",
     * "dataUnselected" and "datacurrent" to be present.
     */
    public static ChannelFragment newInstance(Intent intent) {
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public int provideContentViewId() {
        return R.layout.feed_fragment_channel;
    }

    @Override
    public void initView(View view) {
        // Marks the start of the stay on this screen.
        startTime = System.currentTimeMillis();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mBack = (ImageView) view.findViewById(R.id.iv_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshTabEdit();
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData() {
        processLogic();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is needed so the key listener below receives hardware key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        refreshTabEdit();
                    }
                }
                // Returning true consumes every key event, so back is handled only by
                // refreshTabEdit on key up, and other keys are swallowed as well.
                return true;
            }
        });

    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        // Read by getCurChannel.
        hasAdd = true;
        // The channel is read before onMove, while starPos still points at it.
        Channel channel = mDatas.get(starPos);
        BCNewsReportHelper.getInstance().reportActivePv("add_channel", getChannel(channel), null);
        onMove(starPos, endPos);
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        Channel channel = mDatas.get(starPos);
        BCNewsReportHelper.getInstance().reportActivePv("del_channel", getChannel(channel), null);
        onMove(starPos, endPos);
    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        onMove(starPos, endPos);
    }

    @Override
    public void onStarDrag(BaseViewHolder itemHolder, Channel item) {
        KLog.i("开始拖动");
        // Drag starts explicitly from the adapter's long-press path, through the helper created in
        // onNext.
        mHelper.startDrag(itemHolder);
        BCNewsReportHelper.getInstance().reportActivePv("drag_channel", getChannel(item), null);
    }

    @Override
    public void onChannelClick(final int startPos) {
        // Runs on a background executor. It reads mDatas off the main thread and leaves through
        // finish, which hops back to the UI thread.
        ThreadManager.getNormalExecutor().submit(new Threadable("onChannelClick") {
            @Override
            public void doFire() {
                Channel channel = mDatas.get(startPos);
                TabEditEvent event = new TabEditEvent();
                List<Channel> channels = getMyChannelList();
                List<Channel> channels2 = getOtherChannelList();
                event.setSelects(channels);
                event.setUnselects(channels2);
                // The clicked channel becomes the current one directly, without the getCurChannel
                // selection used by refreshTabEdit.
                event.setCurrent(channel);
                EventBus.getDefault().post(event);
                BCNewsReportHelper.getInstance().reportAction("31", "", "", MemUtils.getExp_ids(), "", getChannel(channel), getDurationTime());
                BCNewsReportHelper.getInstance().reportActivePv("click_channel", getChannel(channel), null);
                Gson gson = new Gson();
                PreUtils.putString("selectedChannelJson", gson.toJson(channels));
                PreUtils.putString("unselectChannelJson", gson.toJson(channels2));
                finish();
            }
        });

    }

    /**
     * 移动处理
     */
    private void onMove(int starPos, int endPos) {
        try {
            Channel channel = mDatas.get(starPos);
            mDatas.remove(starPos);
            mDatas.add(endPos, channel);
            mAdapter.notifyItemMoved(starPos, endPos);
            // Records that the user has edited the channel order.
            PreUtils.putBoolean("channel_modify_by_user", true);
        } catch (Exception e) {
            KLog.e(e.getLocalizedMessage());
        }

    }

    /**
     * 数据预处理
     */
    private void processLogic() {
        // If subscribe throws, Observable.create routes the exception to onError. That only logs,
        // so the grid stays empty. Examples are a missing list in the arguments, or an empty
        // selected list in isLast.
        Observable.create(new ObservableOnSubscribe<List<Channel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Channel>> e) throws Exception {
                KLog.i("processLogic subscribe");
                // The final order is header type 1, the selected channels, header type 2, then the
                // unselected channels. With 3 selected and 2 unselected there are 7 rows, with the
                // headers at 0 and 4.
                List<Channel> dataList = new ArrayList<>();
                dataList.add(new Channel(1, getString(R.string.feed_my_channel), ""));
                Bundle bundle = getArguments();
                List<Channel> selectedList = (List<Channel>) bundle.getSerializable("dataSelected");
                List<Channel> unSelectedList = (List<Channel>) bundle.getSerializable("dataUnselected");
                mCurChannel = (Channel) bundle.getSerializable("datacurrent");
                // Must run before the list is changed, because index is relative to the original
                // selected order.
                index = getCurIndex(selectedList);
                // 设置数据类型
                setDataType(selectedList, 3);
                setDataType(unSelectedList, 4);
                // 添加到数据源
                dataList.addAll(selectedList);
                dataList.add(new Channel(2, getString(R.string.feed_click_add_channel), ""));
                dataList.addAll(unSelectedList);
                // 判断当前标签是否为最后一个
                isLast = isLast(selectedList);
                e.onNext(dataList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Channel>>() {
            public Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                KLog.i("processLogic", "onSubscribe");
                this.disposable = d;
            }

            @Override
            public void onNext(List<Channel> channels) {
                KLog.i("processLogic", "onNext");
                // The adapter and the move callbacks now share this same list instance, so
                // in-place edits in onMove show up in the adapter.
                mDatas = channels;
                mAdapter = new ChannelAdapter(getActivity(), mCurChannel, mDatas);
                // 处理分组
                GridLayoutManager manager = new FeedGridLayoutManager(getContext(), 4);
                mRecyclerView.setLayoutManager(manager);
                mRecyclerView.setAdapter(mAdapter);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = mAdapter.getItemViewType(position);
                        // Channel items take 1 of the 4 columns, giving four per row. Every other
                        // type, meaning the headers, spans the full width.
                        return (type == 3 || type == 4) ? 1 : 4;
                    }
                });
                // 添加拖拽功能
                ItemTouchHelper.Callback callBack = new ItemDragHelperCallBack(ChannelFragment.this);
                mHelper = new ItemTouchHelper(callBack);
                mAdapter.setOnChannelDragListener(ChannelFragment.this);
                mHelper.attachToRecyclerView(mRecyclerView);
                // 上报进入频道编辑页
                BCNewsReportHelper.getInstance().reportActivePv("in_channel", getChannel(mCurChannel), null);
            }

            @Override
            public void onError(Throwable e) {
                KLog.e("processLogic onError: " + e.getLocalizedMessage());
                // The subscription is disposed after either terminal event.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                KLog.i("processLogic onComplete");
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }

    /**
     * 设置Item的类型
     */
    private void setDataType(List<Channel> datas, int type) {
        // Mutates the Channel objects that came from the arguments, setting the view type that
        // getMyChannelList and getOtherChannelList later filter on.
        for (int i = 0; i < datas.size(); i++) {
            Channel item = datas.get(i);
            item.setItemType(type);
        }
    }

    /**
     * Walks mDatas in display order, so the result reflects the user's drags.
     */
    private List<Channel> getMyChannelList() {
        List<Channel> myChannelList = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            Channel item = mDatas.get(i);
            if (item.getItemType() == 3) {
                myChannelList.add(item);
            }
        }
        return myChannelList;
    }

    private List<Channel> getOtherChannelList() {
        List<Channel> otherChannelList = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            Channel item = mDatas.get(i);
            if (item.getItemType() == 4) {
                otherChannelList.add(item);
            }
        }
        return otherChannelList;
    }

    /**
     * 获取指定标签在已选中的列表中的索引
     */
    private int getCurIndex(List<Channel> selects) {
        // Matches by channelCode. If the current channel has no code, every entry is skipped and
        // the result is -1. For example, if the current code equals that of selects[2], the result
        // is 2.
        if (null != selects && selects.size() > 0) {
            for (int i = 0; i < selects.size(); i++) {
                if (null == mCurChannel.channelCode) {
                    continue;
                }
                if (mCurChannel.channelCode.equals(selects.get(i).channelCode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取指定标签，用户数据上报
     */
    private String getChannel(Channel item) {
        // Gives an empty string for a null channel, so the report calls always get a value.
        return null != item ? item.channelCode : "";
    }

    private boolean isLast(List<Channel> selects) {
        // Objects.equals tolerates null codes on either side. The list must not be empty.
        return Objects.equals(selects.get(selects.size() - 1).channelCode, mCurChannel.channelCode);
    }

    /**
     * Decides which channel should be current after editing. Examples with selected [A,B,C] at
     * entry, current B and index 1. If B is removed, leaving [A,C], the result is the item now at
     * index 1, which is C. If C was current (isLast) and was removed, leaving [A,B], the result is
     * B. If anything was added, the result is the last selected item.
     */
    private Channel getCurChannel(List<Channel> selects) {
        Channel channel = mCurChannel;
        if (null == selects || selects.size() == 0) {
            return channel;
        }

        if (hasAdd) {
            return selects.get(selects.size() - 1);
        } else {
            boolean contains = false;
            for (Channel item : selects) {
                if (mCurChannel.channelCode.equals(item.channelCode)) {
                    contains = true;
                    break;
                }
            }

            if (contains) {
                return channel;
            } else {
                if (isLast) {
                    return selects.get(selects.size() - 1);
                } else {
                    if (index > -1 && selects.size() > index) {
                        return selects.get(index);
                    } else {
                        return channel;
                    }
                }
            }
        }
    }

    /**
     * 刷新Tab编辑
     */
    public void refreshTabEdit() {
        ThreadManager.getNormalExecutor().submit(new Threadable("refreshTabEdit") {
            @Override
            public void doFire() {
                TabEditEvent event = new TabEditEvent();
                List<Channel> channels = getMyChannelList();
                // Used for the report. The event calls getCurChannel again with the same list,
                // which gives the same result.
                Channel channel = getCurChannel(channels);
                event.setSelects(channels);
                List<Channel> channels2 = getOtherChannelList();
                event.setUnselects(channels2);
                event.setCurrent(getCurChannel(channels));
                EventBus.getDefault().post(event);
                BCNewsReportHelper.getInstance().reportAction("31", "", "", MemUtils.getExp_ids(), "", getChannel(channel), getDurationTime());
                Gson gson = new Gson();
                PreUtils.putString("selectedChannelJson", gson.toJson(channels));
                PreUtils.putString("unselectChannelJson", gson.toJson(channels2));
                // This runs on the executor thread, so finish posts the back action to the UI
                // thread.
                finish();
            }
        });
    }

    /**
     * Needed because the callers run on a background executor. A detached fragment has no
     * activity, and then nothing happens. In ChannelActivity, onBackPressed also finishes the
     * activity.
     */
    private void finish() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Threadable("finish") {
                @Override
                public void doFire() {
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            });
        }
    }

    /***
     * 获取浏览时间
     */
    private long getDurationTime() {
        // abs keeps the duration non-negative if the system clock moves backwards during the stay.
        return Math.abs(System.currentTimeMillis() - startTime);
    }
}
