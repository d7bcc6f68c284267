/*
 * Lays out hot-word tags for a list view, packing up to three tags per row by measured text width
 * and splitting the rows into two pages shown one at a time. setMaxWidth needs a positive width
 * before layoutRows or reload, or no rows are built. The click listener must be set before rows
 * are inflated, because each holder takes the listener it sees at creation. layoutRows fills the
 * two page lists, toggleMode or updateActiveRows pick which one activeRows points to, and getView
 * renders those rows plus one trailing footer.
 */
package app.favorites.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelio.browser.component.update.models.HotwordModel;
import com.quqi.browser.R;

import app.device2.DebugConfig;
import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class HotwordAdapter extends BaseAdapter {
    /**
     * 0 selects primaryRows and 1 selects secondaryRows; layoutRows resets it to 0.
     */
    public int mode = 0;
    public Context context;
    public LayoutInflater inflater;
    public List<HotwordRow> primaryRows;
    public List<HotwordRow> secondaryRows;
    /**
     * Aliases one of the two page lists rather than holding rows of its own.
     */
    public List<HotwordRow> activeRows;
    /**
     * The list last passed to layoutRows; reload lays it out again.
     */
    public List<HotwordModel.HotwordModelItem> hotwords;
    /**
     * All tag widths in layoutRows are measured with this paint at 15 times the density.
     */
    public TextPaint textPaint;
    /**
     * Padding on each side of a tag's text and the gap between neighbouring tags, scaled by
     * density; at density 2 they are 12 and 16.
     */
    public final int tagPadding = (int) (6 * DebugConfig.getDensity());
    public final int tagGap = (int) (8 * DebugConfig.getDensity());
    public View.OnClickListener tagClickListener;
    /**
     * Row width in pixels; while it is 0, layoutRows builds no rows.
     */
    public int maxWidth = 0;
    public View footerView;

    /**
     * One row of up to three tags and the pixel width each tag view gets; a null item leaves that
     * slot hidden.
     */
    private class HotwordRow {
        public HotwordModel.HotwordModelItem firstItem = null;
        public int firstWidth = 0;

        public HotwordModel.HotwordModelItem secondItem = null;
        public int secondWidth = 0;

        public HotwordModel.HotwordModelItem thirdItem = null;
        public int thirdWidth = 0;
    }

    private class RowViewHolder {
        public TextView firstView;
        public TextView secondView;
        public TextView thirdView;

        /**
         * Stores itself as the row view's tag so getView can reuse the view, wires the three tag
         * views to the current click listener, hides them and applies the theme.
         */
        public RowViewHolder(View convertView) {
            convertView.setTag(this);

            firstView = (TextView)convertView.findViewById(R.id.lg);
            firstView.setOnClickListener(tagClickListener);
            firstView.setVisibility(View.GONE);
            secondView = (TextView)convertView.findViewById(R.id.a22);
            secondView.setOnClickListener(tagClickListener);
            secondView.setVisibility(View.GONE);
            thirdView = (TextView)convertView.findViewById(R.id.a5z);
            thirdView.setOnClickListener(tagClickListener);
            thirdView.setVisibility(View.GONE);

            applyTheme(ThemeManager.getInstance().isDarkTheme());
        }

        /**
         * Resets a recycled row so that slots the next row leaves empty stay hidden instead of
         * showing old tags.
         */
        public void clear(){
            firstView.setText("");
            firstView.setVisibility(View.GONE);
            secondView.setText("");
            secondView.setVisibility(View.GONE);
            thirdView.setText("");
            thirdView.setVisibility(View.GONE);
        }

        /**
         * Shows only the slots that have an item; each one gets its computed width, the item as
         * its view tag for the click listener, and the item's link as its text.
         */
        public void bindRow(HotwordRow row){
            if(null == row) {
                return;
            }

            if(null != row.firstItem){
                ViewGroup.LayoutParams params = firstView.getLayoutParams();
                params.width = row.firstWidth;
                firstView.setVisibility(View.VISIBLE);
                firstView.setTag(row.firstItem);
                firstView.setText(row.firstItem.getLink());
                firstView.setLayoutParams(params);
            }
            if(null != row.secondItem){
                ViewGroup.LayoutParams params = secondView.getLayoutParams();
                params.width = row.secondWidth;
                secondView.setVisibility(View.VISIBLE);
                secondView.setTag(row.secondItem);
                secondView.setText(row.secondItem.getLink());
                secondView.setLayoutParams(params);
            }
            if(null != row.thirdItem){
                ViewGroup.LayoutParams params = thirdView.getLayoutParams();
                params.width = row.thirdWidth;
                thirdView.setVisibility(View.VISIBLE);
                thirdView.setTag(row.thirdItem);
                thirdView.setText(row.thirdItem.getLink());
                thirdView.setLayoutParams(params);
            }
        }

        /**
         * The flag picks the backgrounds, while the text color comes from ThemeManager's own dark
         * or light choice.
         */
        public void applyTheme(boolean useDarkTheme) {
            final Resources resources = context.getResources();

            firstView.setBackgroundResource(useDarkTheme ? R.drawable.fc : R.drawable.fd);
            secondView.setBackgroundResource(useDarkTheme ? R.drawable.fc : R.drawable.fd);
            thirdView.setBackgroundResource(useDarkTheme ? R.drawable.fc : R.drawable.fd);

            firstView.setTextColor(resources.getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.h9, R.color.h_)));
            secondView.setTextColor(resources.getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.h9, R.color.h_)));
            thirdView.setTextColor(resources.getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.h9, R.color.h_)));
        }
    }

    public HotwordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        primaryRows = new ArrayList<HotwordRow>();
        secondaryRows = new ArrayList<HotwordRow>();
        activeRows = primaryRows;
        mode = 0;
        hotwords = null;

        this.textPaint = new TextPaint();
        textPaint.setTextSize(15 * DebugConfig.getDensity());
    }

    /**
     * Points activeRows at the page that matches mode without changing mode.
     */
    public void updateActiveRows(){
        if(mode == 0) {
            activeRows = primaryRows;
        }else {
            activeRows = secondaryRows;
        }

        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from the stored hotwords, for example after maxWidth changes; with no
     * hotwords it does nothing.
     */
    public void reload() {
        if(null != hotwords && hotwords.size() > 0){
            layoutRows(hotwords);
            this.notifyDataSetChanged();
        }
    }

    private int getRowCount(){
        return (null != activeRows) ? activeRows.size() : 0;
    }

    @Override
    public int getCount() {
        // One extra position is kept for the footer, but only when the page has rows; for example
        // 3 rows give a count of 4 and 0 rows give 0.
        int count = getRowCount();
        if(count > 0) {
            count += 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The footer position and any out-of-range position return null.
        if(position >= 0 && position < getRowCount()){
            return activeRows.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Row positions reuse convertView when its tag is a RowViewHolder, clearing it first, and
        // inflate a new row otherwise; the position just after the rows returns footerView.
        if(position < getRowCount()) {
            RowViewHolder holder;
            if (null != convertView && null != (holder = (RowViewHolder) convertView.getTag())) {
                holder.clear();
            } else {
                view = inflater.inflate(R.layout.j0, null);
                holder = new RowViewHolder(view);
            }

            holder.bindRow((HotwordRow)getItem(position));
        }else if(position == getRowCount()){
            view = footerView;
        }
        return view;
    }

    /**
     * Switches between the two pages and refreshes; a mode other than 0 or 1 stays as it is, but
     * the list is still refreshed.
     */
    public void toggleMode() {
        if(mode == 0){
            mode = 1;
            activeRows = secondaryRows;
        }else if(mode == 1) {
            mode = 0;
            activeRows = primaryRows;
        }
        this.notifyDataSetChanged();
    }

    public void onStatusChanged(boolean running, int position, String message) {
    }

    // Packs the hotwords into rows of up to three tags that fit maxWidth,
    // then splits an even number of rows between the two pages.
    public void layoutRows(List<HotwordModel.HotwordModelItem> hotwordItemList) {
        // Any exception is printed and swallowed, leaving the page lists as they stood at that
        // point.
        try {
            hotwords = hotwordItemList;

            // All pages are emptied first, so a null list or a zero maxWidth leaves the adapter
            // with no rows.
            activeRows.clear();
            primaryRows.clear();
            secondaryRows.clear();

            if ((null != hotwords) && (maxWidth > 0)) {
                int currentWidth = 0;
                int countAll = hotwords.size();

                HotwordModel.HotwordModelItem item;
                float itemWidth;

                List<HotwordRow> rowCache = new ArrayList<HotwordRow>();
                // idx also advances inside the loop by the extra tags a row takes, so each tag
                // lands in exactly one row.
                for (int idx = 0; idx < countAll; ++idx) {
                    HotwordRow row = new HotwordRow();

                    item = hotwords.get(idx);
                    itemWidth = textPaint.measureText(item.getLink());
                    if (idx < countAll - 1) {
                        HotwordModel.HotwordModelItem next = hotwords.get(idx+1);

                        float nextWidth = textPaint.measureText(next.getLink());
                        // Width of a two-tag row is each text plus padding on both sides, plus one
                        // gap; with padding 12, gap 16 and texts 100 and 80 this is
                        // 24+100+80+24+16 = 244, which fits a maxWidth of 300.
                        currentWidth = (int) (tagPadding * 2 + itemWidth + nextWidth + tagPadding * 2 + tagGap);
                        // When the pair does not fit, this tag gets a full-width row to itself and
                        // the next tag starts the following row.
                        if (currentWidth > maxWidth) {
                            // one tag in this row
                            fillSingleRow(row, item, itemWidth);
                        } else {
                            row.firstItem = item;
                            row.secondItem = next;

                            if (idx < countAll - 2) {
                                HotwordModel.HotwordModelItem third = hotwords.get(idx+2);
                                float thirdWidth = textPaint.measureText(third.getLink());
                                // Adds the third tag's padded width and a second gap; continuing
                                // the example, a third text 30 wide gives 244+24+30+16 = 314,
                                // which is over 300, so the row keeps two tags.
                                currentWidth += (int) (tagPadding * 2 + thirdWidth + tagGap);

                                if(currentWidth <= maxWidth){
                                    row.thirdItem = third;

                                    fillTripleRow(row, itemWidth, nextWidth, thirdWidth);
                                    // Together with the increment below, this skips both the
                                    // second and the third tag already placed.
                                    idx += 1;
                                }else {
                                    // two tags in this row
                                    fillDoubleRow(row, itemWidth, nextWidth, true);
                                }

                                idx += 1;
                            } else {
                                // The pair are the last two tags, so there is no third tag to try.
                                fillDoubleRow(row, itemWidth, nextWidth, false);

                                idx += 1;
                            }
                        }
                    }else {
                        // one tag in this row
                        fillSingleRow(row, item, itemWidth);
                    }
                    rowCache.add(row);
                }

                // An odd row count drops the last row so both pages get the same number; for
                // example 7 rows give 3 per page and the seventh row is not shown.
                int firstRowCount = rowCache.size();
                if(firstRowCount % 2 != 0){
                    firstRowCount -= 1;
                }

                for(int idx = 0; idx < firstRowCount; ++idx){
                    if(idx < (firstRowCount / 2)){
                        primaryRows.add(rowCache.get(idx));
                    }else {
                        secondaryRows.add(rowCache.get(idx));
                    }
                }

                // A new layout always starts on the first page.
                mode = 0;
                activeRows = primaryRows;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A lone tag gets the full row width whatever its text width.
     */
    private void fillSingleRow(HotwordRow row, HotwordModel.HotwordModelItem item, float itemWidth) {
        row.firstItem = item;
        row.firstWidth = maxWidth;
    }

    /**
     * The first tag gets its padded text width and the second takes the rest of the row minus one
     * gap; with maxWidth 300, padding 12, gap 16 and a first text of 100, the widths are 124 and
     * 160.
     */
    private void fillDoubleRow(HotwordRow row, float firstWidth, float secondWidth, boolean withScreenWidth) {
        int adapted = (int) (firstWidth + tagPadding * 2);
        row.firstWidth = adapted;

        adapted = (int) (maxWidth - adapted - tagGap);
        row.secondWidth = adapted;
    }

    /**
     * The first two tags get their padded text widths and the third takes what remains after two
     * gaps; with maxWidth 300 and texts of 100, 60 and 20, the widths are 124, 84 and
     * 300-124-84-32 = 60.
     */
    private void fillTripleRow(HotwordRow row, float firstWidth, float secondWidth, float thirdWidth) {
        int adapted = (int) (firstWidth + tagPadding * 2);
        row.firstWidth = adapted;

        adapted = (int) (secondWidth + tagPadding * 2);
        row.secondWidth = adapted;

        adapted = (int) (maxWidth - row.firstWidth - row.secondWidth - 2 * tagGap);
        row.thirdWidth = adapted;
    }

    /**
     * Each clicked tag view carries its HotwordModelItem as its view tag, which the listener can
     * read back.
     */
    public void setTagClickListener(View.OnClickListener clickListener) {
        tagClickListener = clickListener;
    }

    /**
     * Only stores the width; rows already built keep their old widths until layoutRows or reload
     * runs.
     */
    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    public void setFooterView(View footer) {
        footerView = footer;
    }
}
