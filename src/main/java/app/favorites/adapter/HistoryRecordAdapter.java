/*
 * Groups browsing-history records into three age buckets and shows them as an expandable list with
 * pinned group headers and an edit mode with a toggle button on each row. addRecord files each
 * record into a full list indexed by bucket, and notifyDataSetChanged rebuilds the visible lists
 * from the non-empty buckets, reusing the same inner list objects, so every group position used by
 * the list callbacks and the check-state methods is a visible index. Check states are kept in
 * lists parallel to the records, and toggling a row's button, or clicking its favicon or text
 * area, writes through to them. getCheckedWhereClause turns the checked rows into an `_id in
 * (...)` filter.
 */
package app.favorites.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lornelio.browser.model.RecordInfo;
import com.lornelio.browser.view.IphoneTreeView;
import com.quqi.browser.R;

import app.user.BitmapSampler;
import app.browser.common.TimeUtils;
import app.theme.ThemeManager;
import app.device2.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class HistoryRecordAdapter extends BaseExpandableListAdapter implements
        IphoneTreeView.PinnedHeaderAdapter {

    /**
     * Number of age buckets; addRecord clamps a record's day difference into indices 0 to
     * GROUP_COUNT - 1.
     */
    public static final int GROUP_COUNT = 3;

    public static final int TYPE_ITEM = 1;

    /**
     * All buckets, including empty ones, indexed by bucket; the constructor creates one list per
     * bucket so addRecord can index without null checks.
     */
    public ArrayList<ArrayList<RecordInfo>> groupedRecords = new ArrayList<ArrayList<RecordInfo>>(GROUP_COUNT);

    /**
     * Parallel to groupedRecords: entry [g][c] is the checked state of record [g][c], and
     * addRecord appends false for each record it adds.
     */
    public ArrayList<ArrayList<Boolean>> allCheckStates = new ArrayList<ArrayList<Boolean>>();

    /**
     * Titles in bucket order, loaded by the constructor, so index i names bucket i.
     */
    public ArrayList<String> groupTitles = new ArrayList<String>(GROUP_COUNT);

    public boolean editMode = false;

    /**
     * Non-empty buckets only, rebuilt by notifyDataSetChanged; these are the same list objects as
     * in groupedRecords, not copies.
     */
    public ArrayList<ArrayList<RecordInfo>> visibleRecords = new ArrayList<ArrayList<RecordInfo>>();

    /**
     * Same inner lists as allCheckStates for the visible buckets, so setting a visible check state
     * also updates the full list.
     */
    public ArrayList<ArrayList<Boolean>> visibleCheckStates = new ArrayList<ArrayList<Boolean>>();

    public ArrayList<String> visibleTitles = new ArrayList<String>();

    /**
     * Flipped by MarginAnimation when it finishes: a show-in animation sets slidOut and clears
     * slidIn, and a hide animation does the reverse.
     */
    public boolean slidIn = true;
    public boolean slidOut;
    /**
     * Shared by every row's favicon and text area; each of those views carries its row's toggle
     * button as its tag.
     */
    public View.OnClickListener itemClickListener = new ToggleClickListener(this);
    public boolean selectAll;
    public int faviconWidth;
    public int faviconHeight;
    /**
     * Captured once here, so addRecord measures record age against the time the adapter was
     * created, not the current time.
     */
    public Calendar calendar;
    public boolean nightMode;

    public HistoryRecordAdapter(Context context) {
        Resources res = context.getResources();

        // Favicons are decoded to a square of this dimension in getChildView.
        faviconWidth = (int) res.getDimension(R.dimen.gd);
        faviconHeight = faviconWidth;
        calendar = Calendar.getInstance();
        groupTitles.add(context.getString(R.string.a76));
        groupTitles.add(context.getString(R.string.aaa));
        groupTitles.add(context.getString(R.string.gf));

        // One record list and one check-state list per bucket, so the two stay index-aligned from
        // the start.
        for (int i = 0; i < GROUP_COUNT; i++) {
            groupedRecords.add(new ArrayList<RecordInfo>());
            allCheckStates.add(new ArrayList<Boolean>());
        }
    }

    public boolean isSelectAll() {

        return selectAll;
    }

    public boolean isAllSelected() {
        // Uses >= so that an empty list (0 checked, 0 total) counts as all selected.
        return getCheckedCount() >= getTotalCount();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Empties the inner lists in place, because the visible lists hold those same objects, then
     * clears the visible lists; nothing is redrawn until notifyDataSetChanged is called.
     */
    public void clearAll() {
        {
            int size = groupedRecords.size();
            for (int i = 0; i < size; i++) {
                if (groupedRecords.get(i) != null) {
                    groupedRecords.get(i).clear();
                }
            }
        }
        {
            int size = allCheckStates.size();
            for (int i = 0; i < size; i++) {
                if (allCheckStates.get(i) != null) {
                    allCheckStates.get(i).clear();
                }
            }
        }

        visibleRecords.clear();
        visibleTitles.clear();
        visibleCheckStates.clear();
    }

    @Override
    public RecordInfo getChild(int groupPosition, int childPosition) {
        // groupPosition is a visible index, so with an empty first bucket, visible group 0 is
        // bucket 1.
        return visibleRecords.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final RecordInfo item = getChild(groupPosition, childPosition);
        ChildViewHolder holder;
        // A recycled view is reused only if it carries a holder tag; otherwise the row layout is
        // inflated and its subviews are looked up once.
        if (null == convertView || null == convertView.getTag()) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.it, null);
            holder = new ChildViewHolder();
            holder.contentBackground = convertView.findViewById(org.litepal.R.id.list_item);
            holder.checkBox = (ToggleButton) convertView.findViewById(R.id.zc);

            holder.favicon = (ImageView) convertView.findViewById(R.id.zf);
            holder.urlView = (TextView) convertView.findViewById(R.id.zi);

            holder.titleView = (TextView) convertView.findViewById(R.id.zh);
            holder.expandArea = convertView.findViewById(R.id.zg);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ze);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        String title = item.getTitle();
        // Falls back to the URL when the title is null or only whitespace.
        if (title != null && title.trim().length() > 0) {
            holder.titleView.setText(title);
        } else {
            holder.titleView.setText(item.getUrl());
        }
        // The URL view is hidden but still filled in, so making it visible later needs no other
        // change.
        holder.urlView.setVisibility(View.GONE);
        holder.urlView.setText(StringUtils.normalize(item.getUrl()));
        byte[] faviconData = item.getFavicon();
        // Rows without stored favicon bytes get a default drawable instead of a decoded bitmap.
        if (faviconData != null) {
            int length = faviconData.length;
            Bitmap icon = BitmapSampler.decodeSampledBitmap(faviconData, 0, length,
                    faviconWidth, faviconHeight);
            holder.favicon.setImageBitmap(icon);
        } else {
            holder.favicon.setImageResource(R.drawable.xc);
        }
        // The position tag is set before setChecked below, so a listener left on a recycled button
        // writes the state back to this row's own position rather than to its old one.
        holder.checkBox.setTag(new ChildPosition(groupPosition, childPosition));
        holder.checkBox.setFocusable(editMode);
        if(nightMode){
            holder.checkBox.setButtonDrawable(R.drawable.cc);
            holder.contentBackground.setBackgroundResource(com.bc.datalayer.R.color.dark_main_color);
        }else {
            holder.checkBox.setButtonDrawable(R.drawable.cb);
            holder.contentBackground.setBackgroundResource(R.drawable.ik);

        }
        if(nightMode){
            holder.titleView.setTextColor(parent.getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color));
            holder.urlView.setTextColor(parent.getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color));
        }else {
            holder.titleView.setTextColor(parent.getContext().getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.custom_dialog_content_text,com.bc.datalayer.R.color.custom_dialog_content_text)));
            holder.urlView.setTextColor(parent.getContext().getResources().getColor(com.bc.datalayer.R.color.custom_dialog_content_text));
        }
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(isChecked(groupPosition, childPosition));
        // The old listener is removed before the click and checked-change listeners for this row
        // are attached.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setOnClickListener(new ChildClickListener((ExpandableListView) parent, groupPosition, childPosition, childPosition+1));
        holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        holder.expandArea.setTag(holder.checkBox);
        // Outside edit mode these areas get no listener and are not clickable, so taps pass
        // through to the list's own item handling.
        holder.expandArea.setOnClickListener(editMode ? itemClickListener : null );
        holder.expandArea.setClickable(editMode);
        holder.favicon.setTag(holder.checkBox);
        holder.favicon.setOnClickListener(editMode ? itemClickListener : null);
        holder.favicon.setClickable(editMode);
        holder.iconView.setVisibility(View.GONE);
        // Store the positions under keyed tags so code holding only the row view can find its
        // group and child.
        convertView.setTag(R.id.a5c, groupPosition);
        convertView.setTag(R.id.a5a, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for -1 or for any position past the visible groups instead of throwing;
        // getPinnedHeaderState relies on this.
        if (groupPosition == -1 || groupPosition >= visibleRecords.size()) {
            return 0;
        } else {
            return visibleRecords.get(groupPosition).size();
        }
    }

    @Override
    public String getGroup(int groupPosition) {
        return visibleTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Counts only visible, non-empty buckets, so the number of groups is between 0 and
        // GROUP_COUNT.
        return visibleTitles == null ? 0 : visibleTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        GroupViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.fe, null);
            holder = new GroupViewHolder();
            holder.headerView = convertView.findViewById(R.id.n4);
            holder.titleView = (TextView) convertView.findViewById(R.id.dg);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The group row shows only the first two characters of the title, while
        // configurePinnedHeader shows the full title; a title shorter than two characters would
        // throw here.
        holder.titleView.setText(visibleTitles.get(groupPosition).substring(0, 2));
        int groupTextColor = parent.getContext().getResources().getColor(R.color.c2);
        holder.titleView.setTextColor(groupTextColor);
        if(nightMode){
            holder.headerView.setBackgroundResource(R.color.c3);
        }else {
            holder.headerView.setBackgroundResource(com.bc.datalayer.R.color.record_group_header_bg);
        }
        holder.titleView.setTextColor(nightMode ? parent.getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : parent.getContext().getResources().getColor(com.bc.datalayer.R.color.custom_dialog_content_text));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift whenever a bucket becomes empty or non-empty, so they are
        // not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the visible view of the data before the base class tells the list to redraw;
        // callers must call this after addRecord or clearAll before the new data shows.
        visibleRecords.clear();
        visibleTitles.clear();
        visibleCheckStates.clear();
        int size = groupedRecords.size();
        for (int i = 0; i < size; i++) {
            ArrayList<RecordInfo> group = groupedRecords.get(i);
            // Empty buckets are skipped, which is why visible indices can differ from bucket
            // indices.
            if (group == null || group.size() == 0) {

                continue;
            }
            visibleRecords.add(group);
            visibleTitles.add(groupTitles.get(i));
            visibleCheckStates.add(allCheckStates.get(i));
        }
        super.notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void addRecord(RecordInfo newItem) {
        // Null records are ignored.
        if (newItem != null) {

            long createTime = newItem.getCreateTime();
            long today = calendar.getTimeInMillis();
            long diffDays = TimeUtils.daysBetween(today, createTime);
            // The day difference is clamped into 0..2: a difference of 5 goes to bucket 2 and a
            // difference of -1 to bucket 0, so every record lands in a bucket.
            if (diffDays > 2) {

                diffDays = 2;
            }
            diffDays = diffDays < 0 ? 0 : diffDays;
            // The record goes into the full list only, and the false appended to the check states
            // keeps both lists the same length.
            groupedRecords.get((int) diffDays).add(newItem);
            allCheckStates.get((int) diffDays).add(false);
        }
    }

    /**
     * Attached as the toggle button's tag so CheckedChangeListener can find which visible row
     * changed.
     */
    class ChildPosition {
        public ChildPosition(int groupIndex, int childIndex) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }

        public int groupIndex;

        public int childIndex;
    }

    private static class ChildViewHolder {
        public ImageView favicon;

        public ToggleButton checkBox;

        public TextView titleView;

        public TextView urlView;

        public View contentBackground;

        public View expandArea;

        public ImageView iconView;

    }

    private static class GroupViewHolder {

        public View headerView;

        public TextView titleView;
    }


    /**
     * Lets a click on a row's toggle button also reach the child-click listener registered on the
     * ExpandableListView, passing along the values given when it was created.
     */
    private class ChildClickListener implements View.OnClickListener {


        public ChildClickListener(ExpandableListView listView, int packedPosition,
                                  int groupIndex, long childIndex) {
            this.packedPosition = packedPosition;
            this.groupIndex = groupIndex;
            this.listView = listView;
            this.childIndex = childIndex;
        }

        /**
         * Reads a private field of ExpandableListView through reflection; on any failure the stack
         * trace is printed and null is returned.
         */
        private Object getPrivateValue(String fieldName) {
            Object value = null;
            try {
                Class<?> c = ExpandableListView.class;
                Field declaredField = c.getDeclaredField(fieldName);
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }
                value = declaredField.get(listView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        @Override
        public void onClick(View v) {
            final ExpandableListView.OnChildClickListener mOnChildClickListener = (ExpandableListView.OnChildClickListener) getPrivateValue("mOnChildClickListener");
            // If the field cannot be read or no listener is registered, the click is not
            // forwarded.
            if (mOnChildClickListener != null) {
                mOnChildClickListener.onChildClick(listView, v, packedPosition, groupIndex,
                        childIndex);
            }
        }

        public int packedPosition;

        public long childIndex;

        public int groupIndex;

        public ExpandableListView listView;
    }

    /**
     * Slides a view by animating its left margin between the record_item_margin dimension and
     * minus its measured width over 200 ms. For example, with a 16 px margin and a 120 px wide
     * view, newMargin is -120 and distance is 136; showing moves the margin from -120 to 16, and
     * hiding moves it from 16 to -120.
     */
    private class MarginAnimation extends Animation implements Animation.AnimationListener {
        public int newMargin;

        public int oldMargin;

        public int distance;

        public View view;
        public boolean showIn;

        public MarginAnimation(View target, boolean show) {
            view = target;
            showIn = show;
            setDuration(200);
            setAnimationListener(this);
            oldMargin = view.getResources().getDimensionPixelSize(
                    com.bc.datalayer.R.dimen.record_item_margin);
            // Measuring with zero specs asks for the view's natural width, whatever layout it
            // currently has.
            view.measure(0, 0);
            newMargin = -view.getMeasuredWidth();

            distance = Math.abs(oldMargin) + Math.abs(newMargin);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Assumes the view sits in a LinearLayout; any other parent's layout params would fail
            // the cast.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            if (showIn) {
                // Halfway through a show animation in the example above, the margin is -120 + 68 =
                // -52.
                layoutParams.setMargins(newMargin + (int) (distance * interpolatedTime),
                        layoutParams.topMargin, layoutParams.rightMargin,
                        layoutParams.bottomMargin);
            } else {
                layoutParams.setMargins(oldMargin - (int) (distance * interpolatedTime),
                        layoutParams.topMargin, layoutParams.rightMargin,
                        layoutParams.bottomMargin);
            }
            view.setLayoutParams(layoutParams);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (showIn) {

                slidOut = true;
                slidIn = false;
            } else {
                slidOut = false;
                slidIn = true;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        final int totalChildrenCount = getChildrenCount(groupPosition);
        if (childPosition == totalChildrenCount - 1) {

            return 2;
        } else if (childPosition == -2) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha) {

        ((TextView) header.findViewById(R.id.dg)).setText(visibleTitles.get(groupPosition));
    }

    @Override
    public int getHeaderClickState(int groupPosition) {
        return 0;
    }

    @Override
    public void onHeaderClick(int groupPosition, int childPosition) {

    }

    /**
     * Sets the left margin to record_item_margin, either at once or through a show-in
     * MarginAnimation.
     */
    private void showSwipeMenu(View view, boolean animate) {

        if (animate) {
            view.startAnimation(new MarginAnimation(view, true));
        } else {
            int oldMargin = view.getResources().getDimensionPixelSize(
                    com.bc.datalayer.R.dimen.record_item_margin);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            layoutParams.setMargins(oldMargin, layoutParams.topMargin, layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Moves the view left by its own measured width, either at once or through a hide
     * MarginAnimation.
     */
    private void hideSwipeMenu(View view, boolean animate) {
        if (animate) {
            view.startAnimation(new MarginAnimation(view, false));
        } else {
            view.measure(0, 0);
            int newMargin = -view.getMeasuredWidth();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            layoutParams.setMargins(newMargin, layoutParams.topMargin, layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            view.setLayoutParams(layoutParams);
        }
    }

    private static class CheckedChangeListener implements
            CompoundButton.OnCheckedChangeListener {
        public CheckedChangeListener(HistoryRecordAdapter model) {
            this.model = model;
        }

        private HistoryRecordAdapter model;

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            buttonView.setChecked(isChecked);
            // Only buttons tagged with a ChildPosition by getChildView update the model; other
            // buttons are ignored.
            if (buttonView.getTag() instanceof ChildPosition) {
                ChildPosition position = (ChildPosition) buttonView.getTag();
                model.setChecked(position.groupIndex, position.childIndex, isChecked);
            }
        }
    }

    /**
     * Affects visible groups only, which holds every record after notifyDataSetChanged because
     * empty buckets have no states to set; the list is not redrawn here.
     */
    public void setAllChecked(boolean checked) {
        int size = visibleCheckStates.size();

        for (int i = 0; i < size; i++) {
            ArrayList<Boolean> groupCheckStates = visibleCheckStates.get(i);
            if (groupCheckStates != null) {
                int childSize = groupCheckStates.size();
                for (int j = 0; j < childSize; j++) {
                    groupCheckStates.set(j, checked);
                }
            }
        }
    }

    /**
     * Counts checked rows across the visible groups; isAllSelected compares this with
     * getTotalCount.
     */
    public int getCheckedCount() {
        int size = visibleCheckStates.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            ArrayList<Boolean> groupCheckStates = visibleCheckStates.get(i);
            if (groupCheckStates != null) {
                int childSize = groupCheckStates.size();
                for (int j = 0; j < childSize; j++) {
                    if (groupCheckStates.get(j))
                        count++;
                }
            }
        }
        return count;
    }

    public boolean isChecked(int groupIndex, int childIndex) {
        // Both indices are visible positions; an index out of range throws.
        return visibleCheckStates.get(groupIndex).get(childIndex);
    }

    public void setChecked(int groupIndex, int childIndex, boolean checked) {
        visibleCheckStates.get(groupIndex).set(childIndex, checked);
    }

    /**
     * Sums the sizes of the visible groups, which equals the total number of records after
     * notifyDataSetChanged.
     */
    public int getTotalCount() {
        int count = 0;
        if (visibleRecords != null) {
            int size = visibleRecords.size();
            for (int i = 0; i < size; i++) {
                ArrayList<RecordInfo> group = visibleRecords.get(i);
                if (group != null) {
                    count += group.size();
                }
            }
        }
        return count;
    }

    /**
     * Builds an SQL-style filter from the ids of the checked rows, for example "_id in (3,7)" when
     * rows with ids 3 and 7 are checked, or an empty string when none are.
     */
    public String getCheckedWhereClause() {
        StringBuilder where = new StringBuilder();
        int groupCount = visibleRecords.size();

        for (int i = 0; i < groupCount; i++) {
            ArrayList<RecordInfo> groupItems = visibleRecords.get(i);
            int childCount = groupItems.size();
            for (int j = 0; j < childCount; j++) {
                if (visibleCheckStates.get(i).get(j)) {
                    RecordInfo item = groupItems.get(j);
                    where.append(item.getId() + ",");
                }
            }
        }
        // The trailing comma is removed and the ids wrapped only when at least one row is checked.
        if (where.length() != 0) {
            where = where.deleteCharAt(where.length() - 1);
            where.insert(0, "_id in (");
            where.append(")");
        }
        return where.toString();
    }

    /**
     * Makes a tap on a row's favicon or text area behave like a tap on its toggle button, stored
     * as the view's tag.
     */
    private class ToggleClickListener implements View.OnClickListener {
        private HistoryRecordAdapter adapter;

        public ToggleClickListener(HistoryRecordAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof ToggleButton) {
                ToggleButton tBtn = (ToggleButton) v.getTag();
                // performClick toggles the button, which fires CheckedChangeListener, and then
                // runs the button's ChildClickListener.
                tBtn.performClick();
            }
        }
    }

    /**
     * Takes effect only for rows and headers drawn after the next redraw.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
