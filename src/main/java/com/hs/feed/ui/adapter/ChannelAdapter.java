/*
 * Drives a grid for editing channel tabs, with every row kept in one list, mData. Types 1 and 2
 * are section titles, and only type 1 shows the edit button; type 3 rows are the channels
 * collected by getMyChannelList and type 4 rows are those collected by getOtherChannelList.
 * Clicking, long-pressing or dragging a row toggles edit mode, or moves a channel between sections
 * by flipping its item type and passing source and target indices to OnChannelDragListener, while
 * a bitmap copy of the row slides to its new cell. mRecyclerView, captured in onCreateViewHolder,
 * is needed by every move and by startEditMode, and mIsEdit is shared by all handlers. When
 * editing completes, both lists are saved as JSON under selectedChannelJson and
 * unselectChannelJson.
 */
package com.hs.feed.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.feed.lib.R;
import com.hs.feed.listener.OnChannelDragListener;
import com.hs.feed.model.entity.Channel;
import com.hs.feed.model.event.TabEditEvent;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.PreUtils;
import com.hs.feed.utils.ThemeUtils;
import com.lanvenor.feed.common.basic.ThreadManager;
import com.hs.feed.utils.Threadable;
import com.hs.feed.utils.UIUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelAdapter extends BaseMultiItemQuickAdapter<Channel, BaseViewHolder> {

    /**
     * Duration, in milliseconds, of the move animation built in getTranslateAnimator.
     */
    public int ANIM_TIME = 360;
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created;
     * the click handlers and startEditMode all dereference it.
     */
    public RecyclerView mRecyclerView;
    /**
     * Compared by channelCode in convert to highlight the current tab; when it is null, no tab is
     * highlighted.
     */
    public Channel mCurChannel; //保存当前在第几频道
    public Activity mActivity; //当为频道新版，使用mActivity表明是在频道新版页
    /**
     * Read by the row handlers and by the delete-icon visibility in convert, so rows bound later
     * follow the current mode.
     */
    public boolean mIsEdit = false; //切换成编辑模式
    /**
     * The most recently bound type 1 title holder. The long-click handler writes to its edit
     * button, so a title must have been bound before any long press.
     */
    public BaseViewHolder mEditViewHolder;
    public OnChannelDragListener onChannelDragListener;
    /**
     * Time of the last ACTION_DOWN on a channel label in edit mode. A move more than SPACE_TIME
     * (100 ms) later starts a drag, and ACTION_UP or ACTION_CANCEL resets it to 0.
     */
    public long startTime;
    public static final long SPACE_TIME = 100;

    public ChannelAdapter(Activity activity, Channel curChannel, List<Channel> data) {
        super(data);
        mActivity = activity;
        mCurChannel = curChannel;
        // Types 1 and 2 share the title layout and types 3 and 4 share the channel layout; convert
        // tells them apart by view type.
        addItemType(1, R.layout.feed_item_channel_title);
        addItemType(3, R.layout.feed_item_channel);
        addItemType(2, R.layout.feed_item_channel_title);
        addItemType(4, R.layout.feed_item_channel);
    }

    /**
     * This constructor leaves mActivity and mCurChannel null, so no channel is highlighted.
     */
    public ChannelAdapter(List<Channel> data) {
        super(data);
        //注册四个类型的Item布局
        addItemType(1, R.layout.feed_item_channel_title);
        addItemType(3, R.layout.feed_item_channel);
        addItemType(2, R.layout.feed_item_channel_title);
        addItemType(4, R.layout.feed_item_channel);
    }

    /**
     * Collects type 3 items in list order, skipping titles and type 4 rows; this is the list saved
     * as selectedChannelJson.
     */
    public List<Channel> getMyChannelList() {
        List<Channel> channelList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            Channel item = mData.get(i);

            if (item.getItemType() == 3) {
                channelList.add(item);
            }
        }
        return channelList;
    }

    /**
     * Counts type 3 items. The move handlers call it before flipping the clicked item's type, so
     * the count still includes that item.
     */
    public int getMyChannelSize() {
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            Channel item = mData.get(i);
            if (item.getItemType() == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Collects type 4 items in list order; this is the list saved as unselectChannelJson.
     */
    public List<Channel> getOtherChannelList() {
        List<Channel> channelList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            Channel item = mData.get(i);
            if (item.getItemType() == 4) {
                channelList.add(item);
            }
        }
        return channelList;
    }

    public void setOnChannelDragListener(OnChannelDragListener listener) {
        this.onChannelDragListener = listener;
    }

    @Override
    public void convert(final BaseViewHolder helper, final Channel channel) {
        // Dispatches on the registered item type. Each case installs listeners that capture helper
        // and channel, so positions are read from helper at click time rather than fixed at bind
        // time.
        switch (helper.getItemViewType()) {
            case 1:
                // Kept so that a long press on a channel can switch this title's button to the
                // complete label.
                mEditViewHolder = helper;
                helper.setText(R.id.tvTitle, channel.title)
                        .setOnClickListener(R.id.tvEdit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Entering edit mode shows the delete icons and relabels the
                                // button. Leaving it relabels the button back, reports the click
                                // and submits the saving of both section lists to ThreadManager's
                                // normal executor.
                                if (!mIsEdit) {
                                    startEditMode(true);
                                    helper.setText(R.id.tvEdit, mContext.getString(R.string.feed_complete));
                                    BCNewsReportHelper.getInstance().reportActivePv("click_edit_channel", getChannel(channel), null);
                                } else {
                                    startEditMode(false);
                                    helper.setText(R.id.tvEdit, mContext.getString(R.string.feed_edit));
                                    BCNewsReportHelper.getInstance().reportActivePv("click_complete_channel", getChannel(channel), null);
                                    ThreadManager.getNormalExecutor().submit(new Threadable("click item") {
                                        @Override
                                        public void doFire() {
                                            // The lists are rebuilt from mData inside the task, so
                                            // they reflect the order at the moment the task runs.
                                            Gson converter = new Gson();
                                            List<Channel> selects = getMyChannelList();
                                            List<Channel> unSelect = getOtherChannelList();
                                            PreUtils.putString("selectedChannelJson", converter.toJson(selects));
                                            PreUtils.putString("unselectChannelJson", converter.toJson(unSelect));
                                        }
                                    });
                                }
                            }
                        });
                break;
            case 3:
                // The default background is set first. The current channel then gets red text in
                // theme 0, or the alternative background in other themes.
                helper.setBackgroundRes(R.id.tvChannel_layout, R.drawable.feed_bg_channel_shape_selected);
                // channel.channelCode is dereferenced here, so each selected channel needs a
                // non-null code.
                if (mCurChannel == null || !channel.channelCode.equals(mCurChannel.channelCode)) {
                    helper.setTextColor(R.id.tvChannel, UIUtils.getColor(R.color.color_222222));
                } else {
                    if (ThemeUtils.mThemeType == 0) {
                        helper.setTextColor(R.id.tvChannel, Color.RED);
                    } else {
                        helper.setBackgroundRes(R.id.tvChannel_layout, R.drawable.feed_bg_channel_shape_selected2);
                    }
                }
                // The delete icon shows only in edit mode, and never for channels titled with the
                // all or tag_movie strings; this is the same rule startEditMode applies to rows
                // already on screen.
                helper.setVisible(R.id.ivDelete,
                        mIsEdit && !channel.title.equals(mContext.getString(R.string.all))
                                && !channel.title.equals(mContext.getString(R.string.tag_movie)))
                        .setOnClickListener(R.id.rlItemView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsEdit) {
                                    ThreadManager.getNormalExecutor().submit(new Threadable("click item") {
                                        @Override
                                        public void doFire() {
                                            Gson converter = new Gson();
                                            List<Channel> selects = getMyChannelList();
                                            List<Channel> unSelect = getOtherChannelList();
                                            TabEditEvent event = new TabEditEvent();
                                            event.setSelects(selects);
                                            event.setUnselects(unSelect);
                                            event.setCurrent(channel);
                                            //通知频道变更
                                            EventBus.getDefault().post(event);
                                            PreUtils.putString("selectedChannelJson", converter.toJson(selects));
                                            PreUtils.putString("unselectChannelJson", converter.toJson(unSelect));
                                        }
                                    });

                                    if (mActivity != null) {
                                        mActivity.finish();

                                    }
                                }
                            }
                        })
                        .setOnLongClickListener(R.id.rlItemView, new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // The all channel never starts a drag, and returning true still
                                // consumes the long press.
                                if (channel.title.equals(mContext.getString(R.string.all))) {
                                    return true;
                                }
                                //长按进入编辑模式，同时立即进入拖拽模式
                                if (!mIsEdit) {
                                    startEditMode(true);
                                    // The stored title holder is used because this row's own
                                    // holder has no edit button.
                                    mEditViewHolder.setText(R.id.tvEdit, mContext.getString(R.string.feed_complete));
                                }
                                if (onChannelDragListener != null) {
                                    onChannelDragListener.onStarDrag(helper, channel);
                                }
                                return true;
                            }
                        })
                        .setOnTouchListener(R.id.tvChannel, new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Outside edit mode the touch is ignored. Every branch returns
                                // false, so this listener never consumes the event.
                                if (!mIsEdit) return false;

                                switch (event.getAction()){
                                    case MotionEvent.ACTION_DOWN:
                                        startTime = System.currentTimeMillis();
                                        return false;
                                    case MotionEvent.ACTION_MOVE:
                                        // Example: with ACTION_DOWN at time t and a move at t +
                                        // 150 ms, 150 > 100 starts a drag; later moves before
                                        // ACTION_UP pass the same test and call onStarDrag as
                                        // well.
                                        if (Math.abs(System.currentTimeMillis() - startTime) > SPACE_TIME && onChannelDragListener != null){
                                            onChannelDragListener.onStarDrag(helper,channel);
                                        }
                                        return false;
                                    case MotionEvent.ACTION_CANCEL:
                                    case MotionEvent.ACTION_UP:
                                        startTime = 0;
                                        return false;
                                }

                                return false;
                            }
                        });
                // Marks this delete icon as belonging to a selected channel; startEditMode shows
                // an icon only when this tag is true.
                helper.getView(R.id.ivDelete).setTag(true);
                // In edit mode, clicking a selected channel moves it into the other section;
                // outside edit mode, the row's data index is reported through onChannelClick.
                helper.setText(R.id.tvChannel, channel.title)
                        .setOnClickListener(R.id.rlItemView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mIsEdit) {
                                    // The channel with code all is never moved out of the selected
                                    // section.
                                    if ("all".equals(channel.channelCode)) {
                                        return;
                                    }
                                    // Index in mData of the first unselected channel, or -1 when
                                    // that section is empty.
                                    int otherFirstPosition = getOtherFirstPosition();
                                    //移除数据的下标
                                    int removePosition = helper.getAdapterPosition() - getHeaderLayoutCount();

                                    View moveToView = mRecyclerView.getLayoutManager().findViewByPosition(otherFirstPosition);
                                    View nowView = mRecyclerView.getLayoutManager().findViewByPosition(removePosition);
                                    //目标位置不可见或不存在时，不执行动画，直接移动
                                    if (mRecyclerView.indexOfChild(moveToView) < 0 || otherFirstPosition == -1) {
                                        channel.setItemType(4);
                                        if (otherFirstPosition == -1) {
                                            // With no unselected channels the target becomes
                                            // mData.size(), so after the - 1 below the item goes
                                            // to the end of the list.
                                            otherFirstPosition = mData.size();
                                        }
                                        if (onChannelDragListener != null) {
                                            // The target is otherFirstPosition - 1. Example: for
                                            // mData [title1, A, B, C, title2, D], clicking B sends
                                            // (2, 4), and index 4 is the slot just after title2
                                            // once B is taken out of index 2.
                                            onChannelDragListener.onMoveToOtherChannel(removePosition, otherFirstPosition - 1);
                                        }
                                        return;
                                    }

                                    // The cast requires a GridLayoutManager, whose span count is
                                    // the column count used in the row arithmetic below.
                                    GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                                    int spanCount = layoutManager.getSpanCount();

                                    // The target is the top-left corner of the first unselected
                                    // channel's view.
                                    int targetX = moveToView.getLeft();
                                    int targetY = moveToView.getTop();

                                    //我的频道最后一行只剩这一个Item时，目标位置上移一行
                                    if (getMyChannelSize() % spanCount == 1) {
                                        // The count still includes the clicked item. With 4
                                        // columns and 5 selected channels, 5 % 4 == 1, so removing
                                        // the item empties the last row, the rows below rise by
                                        // one row height, and the target is raised by the same
                                        // amount.
                                        targetY = targetY - moveToView.getHeight();
                                    }

                                    // The type flips before the listener runs, so getMyChannelList
                                    // and getOtherChannelList already count the item in its new
                                    // section.
                                    channel.setItemType(4);
                                    if (onChannelDragListener != null) {
                                        onChannelDragListener.onMoveToOtherChannel(removePosition, otherFirstPosition - 1);
                                    }
                                    // findViewByPosition returns null when no attached view has
                                    // that position; the move then happens without animation.
                                    if (nowView != null) {
                                        startAnimation(nowView, targetX, targetY);
                                    }
                                } else {
                                    if (onChannelDragListener != null) {
                                        // Subtracting the header count turns the adapter position
                                        // into an index into mData.
                                        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
                                        onChannelDragListener.onChannelClick(position);
                                    }
                                }
                            }
                        });
                break;
            case 2:
                // The second title hides its edit button, so only the type 1 title toggles edit
                // mode.
                helper.setText(R.id.tvTitle, channel.title)
                        .setGone(R.id.tvEdit, false);
                break;
            case 4:
                // Unselected channels show a plus prefix and no delete icon, and this click
                // handler runs whether or not edit mode is on.
                helper.setText(R.id.tvChannel, "+" + channel.title)
                        .setVisible(R.id.ivDelete, false)
                        .setOnClickListener(R.id.tvChannel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //找到MyChannel中已经选中的最后一个的下标
                                int myLastPosition = getMyLastPosition();
                                // The adapter position minus the header count gives this item's
                                // index in mData.
                                int addPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
                                View moveToView = mRecyclerView.getLayoutManager().findViewByPosition(myLastPosition);
                                View nowView = mRecyclerView.getLayoutManager().findViewByPosition(addPosition);
                                //目标位置不可见或不存在时，不执行动画，直接移动
                                if (mRecyclerView.indexOfChild(moveToView) < 0 || myLastPosition == -1) {
                                    channel.setItemType(3);
                                    if (myLastPosition == -1) {
                                        // With no selected channels, 0 is used, so the item is
                                        // sent to index 1, right after a title at index 0.
                                        myLastPosition = 0;
                                    }
                                    if (onChannelDragListener != null) {
                                        // The target is myLastPosition + 1, the slot after the
                                        // last selected channel. No - 1 is needed because the item
                                        // comes from a later index. Example: for [title1, A, B,
                                        // title2, C, D], clicking D sends (5, 3), the slot right
                                        // after B.
                                        onChannelDragListener.onMoveToMyChannel(addPosition, myLastPosition + 1);
                                    }
                                    return;
                                }

                                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                                int spanCount = layoutManager.getSpanCount();

                                // By default the target is the cell to the right of the last
                                // selected channel.
                                int targetX = moveToView.getLeft() + moveToView.getWidth();
                                int targetY = moveToView.getTop();

                                //我的频道最后一行已满时，需要换行
                                if (getMyChannelSize() % spanCount == 0) {
                                    // The count is taken before the flip. With 4 columns and 8
                                    // selected channels, 8 % 4 == 0, and myLast - 3 is the first
                                    // cell of that full row, so the target is that cell's left
                                    // edge, one row height lower.
                                    View view = mRecyclerView.getLayoutManager().findViewByPosition(getMyLastPosition() - 3);
                                    targetX = view.getLeft();
                                    targetY = view.getTop() + view.getHeight();
                                }

                                channel.setItemType(3);
                                if (onChannelDragListener != null) {
                                    onChannelDragListener.onMoveToMyChannel(addPosition, myLastPosition + 1);
                                }
                                startAnimation(nowView, targetX, targetY);
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is created with the RecyclerView as its parent, so this records the
        // RecyclerView for the animation and edit-mode code, and it is refreshed on each creation.
        mRecyclerView = (RecyclerView) parent;
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Slides a bitmap copy of nowView to (targetX, targetY) while the real row is hidden; when the
     * animation ends, the copy is removed and the row is shown again.
     */
    private void startAnimation(final View nowView, int targetX, int targetY) {

        final ViewGroup parent = (ViewGroup) mRecyclerView.getParent();

        final ImageView mirrorView = addMirrorView(parent, nowView);

        // The translation is the difference between the target and the row's current left and top
        // edges.
        TranslateAnimation translateAnimator = getTranslateAnimator(
                targetX - nowView.getLeft(),
                targetY - nowView.getTop());

        // Hiding the real view leaves only the mirror visible during the move.
        nowView.setVisibility(View.INVISIBLE);

        mirrorView.startAnimation(translateAnimator);

        translateAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(mirrorView);
                // The row is restored only if it is still invisible, so any other visibility set
                // in the meantime is kept.
                if(nowView.getVisibility() == View.INVISIBLE){
                    nowView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private ImageView addMirrorView(ViewGroup parent, View view) {
        // Destroying the old cache first forces a fresh drawing, so the snapshot matches how the
        // row looks now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(view.getContext());
        // createBitmap copies the cached bitmap, so the copy stays valid after the cache is
        // disabled.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int[] parentLocations = new int[2];
        mRecyclerView.getLocationOnScreen(parentLocations);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // The left margin is the view's screen x, and the top margin is its vertical offset from
        // the RecyclerView's top on screen.
        layoutParams.setMargins(locations[0], locations[1] - parentLocations[1], 0, 0);
        parent.addView(mirrorView, layoutParams);
        return mirrorView;
    }

    private TranslateAnimation getTranslateAnimator(float targetX, float targetY) {
        // The animation starts at the view's own position and ends offset by the given pixel
        // deltas.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, targetX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, targetY);
        translateAnimation.setDuration(ANIM_TIME);
        // fillAfter keeps the mirror at the end point until onAnimationEnd removes it.
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * 找到MyChannel中已经选中的最后一个的下标
     */
    private int getMyLastPosition() {
        // Scans from the end and returns -1 when there is no selected channel; callers replace -1
        // with 0.
        int lastPosition = -1;
        for (int i = mData.size() - 1; i > -1; i--) {
            if (3 == mData.get(i).getItemType()) {
                lastPosition = i;
                break;
            }
        }
        return lastPosition;
    }

    /**
     * Other频道中第一个Item的下标
     */
    private int getOtherFirstPosition() {
        // Returns -1 when there is no unselected channel; the caller replaces -1 with
        // mData.size().
        int firstPosition = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (4 == mData.get(i).getItemType()) {
                firstPosition = i;
                break;
            }
        }
        return firstPosition;
    }

    /**
     * Only attached rows are updated here; rows bound later pick up mIsEdit in convert.
     */
    private void startEditMode(boolean isEdit) {
        this.mIsEdit = isEdit;
        int visibleChildCount = mRecyclerView.getChildCount();

        for (int i = 0; i < visibleChildCount; i++) {
            View itemView = mRecyclerView.getChildAt(i);
            // Header views give negative indices, and those are skipped by the range check.
            int dataPosition = mRecyclerView.getChildAdapterPosition(itemView) - getHeaderLayoutCount();

            ImageView deleteImg = (ImageView) itemView.findViewById(R.id.ivDelete);
            if (deleteImg != null && dataPosition >= 0 && dataPosition < mData.size()) {
                // INVISIBLE rather than GONE keeps each cell's size fixed while the icons toggle.
                // The tag check limits icons to rows bound as selected channels.
                deleteImg.setVisibility((deleteImg.getTag() == null ? false : (Boolean) deleteImg.getTag()) && isEdit && !mData.get(dataPosition).title.equals(mContext.getString(R.string.all))
                        && !mData.get(dataPosition).title.equals(mContext.getString(R.string.tag_movie)) ? View.VISIBLE : View.INVISIBLE);
            }

        }
    }

    /**
     * Supplies the channel code for the report calls, or an empty string when the channel is null.
     */
    private String getChannel(Channel channel) {
        return channel != null ? channel.channelCode : "";
    }
}
