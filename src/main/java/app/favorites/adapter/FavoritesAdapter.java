/*
 * Backs a list of bookmark and folder records and keeps a parallel checked[] array, indexed like
 * items, that edit mode uses to pick entries for bulk actions. setItems swaps in a list and
 * allocates a matching all-false checked array, so every checked-based query expects the two to
 * have equal length. getView binds each row and shows checkboxes and row clicks only for
 * root-level rows (tag 0) in edit mode. CheckChangeListener writes each checkbox toggle back into
 * checked[]. Taps on a row's more button or checkbox go to the parent AdapterView's
 * OnItemClickListener with different id values, so the handler can tell them apart.
 */
package app.favorites.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.common.log.Logger;
import app.device2.StringUtils;
import app.theme.ThemeManager;
import app.user.BitmapSampler;
import browser.store.BookmarkDao;

import java.util.ArrayList;

public class FavoritesAdapter extends BaseAdapter{

    /**
     * getView branches only on TYPE_FOLDER; every other type, including the 0 that the selection
     * helpers test for, is drawn as a bookmark with a favicon.
     */
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_BOOKMARK = 2;
    public final Context context;
    public boolean editMode = false;
    public ArrayList<RecordInfo> items = new ArrayList();
    /**
     * checked[i] holds the selection of items.get(i); it is replaced whenever setItems runs, which
     * clears all selections.
     */
    public boolean[] checked = new boolean[0];
    public boolean showAddedState; //是否要显示原生书签是否添加显示状态
    /**
     * Attached to a row only when that row is root-level and editMode is on.
     */
    public View.OnClickListener rowClickListener = new ToggleClickListener(this);

    public int thumbWidth;
    public int thumbHeight;
    public boolean nightMode;

    public FavoritesAdapter(Context context) {
        this.context = context;
        // Square target size, in pixels from a dimension resource, for decoding favicons.
        thumbWidth = (int) context.getResources().getDimension(R.dimen.gd);
        thumbHeight = thumbWidth;
    }

    public void setNightMode(boolean mode) {
        this.nightMode = mode;
    }

    /**
     * Counts every true entry, whatever the item's type or level.
     */
    public int countChecked() {
        int count = 0;
        for(boolean c:checked) {
            if(c) {
                count ++;
            }
        }
        return count;
    }

    /**
     * Builds a selection clause from the ids of checked items. For ids 3, 5, 7 with checks true,
     * false, true it appends "3,7,", trims the last comma and wraps the result to "_id in (3,7)".
     * Nothing checked gives an empty string.
     */
    public String buildCheckedIdSelection() {
        StringBuilder sbSelection = new StringBuilder();
        int length = items.size();
        for(int position = 0;position < length;position ++) {
            if(checked[position] && true) {
                sbSelection.append(items.get(position).getId() + ",");
            }
        }
        if(sbSelection.length() != 0) {
            // 删除最后一个逗号(,)
            sbSelection.deleteCharAt(sbSelection.length() - 1);
            sbSelection.insert(0, "_id" + " in (");
            sbSelection.append(")");
        }
        return sbSelection.toString();
    }

    /**
     * Returns true as soon as any item has type 0 or 1; an empty list gives false.
     */
    public boolean hasSelectableItems() {    // 判断删除是否有可选项
        int length = checked.length;
        for(int i = 0;i < length;i ++) {
            if(items.get(i).getType() == 0 || items.get(i).getType() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when at least one root-level item of type 0 or 1 is checked; checks on nested rows are
     * ignored.
     */
    public boolean hasCheckedRootItems() {
        int size = items.size();
        for(int i = 0;i < size;i ++) {
            if(items.get(i).getTag() == 0 && (items.get(i).getType() == 0 || items.get(i).getType() == 1)) {
                if(checked[i]) {
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecordInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not record ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordInfo item = getItem(position);

        ItemViewHolder holder;

        // A view is reused only if it already carries an ItemViewHolder tag; otherwise the layout
        // is inflated and its children are looked up once.
        if(convertView != null && convertView.getTag() != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.it, null);

            holder = new ItemViewHolder();
            holder.selectionOverlay = convertView.findViewById(org.litepal.R.id.list_item);
            holder.checkBox = (ToggleButton) convertView.findViewById(R.id.zc);
            holder.icon = (ImageView) convertView.findViewById(R.id.zf);
            holder.urlText = (TextView) convertView.findViewById(R.id.zi);
            holder.titleText = (TextView) convertView.findViewById(R.id.zh);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.ze);
            holder.addedLabel = (TextView) convertView.findViewById(R.id.za); //"已添加"文字
            holder.addableLabel = (TextView) convertView.findViewById(R.id.zb); //"书签添加"文字
            holder.addedMarker = convertView.findViewById(R.id.zg);
            holder.rowView = convertView.findViewById(R.id.zd);
            convertView.setTag(holder);
        }

        // Recycled rows may still carry the hidden or disabled state set for a privacy folder, so
        // these are restored before each bind.
        holder.urlText.setVisibility(View.GONE);
        holder.moreButton.setEnabled(true);
        holder.checkBox.setClickable(true);
        holder.rowView.setEnabled(true);

        int tag = getItemTag(position);
        // Tag 0 is treated as the root level; only such rows get a visible checkbox and row clicks
        // in edit mode.
        final boolean isRoot = tag == 0;
        if(item.getType() == TYPE_FOLDER) {
            if (BookmarkDao.isPrivacyFolder(item, context)) {
                holder.icon.setImageResource(R.drawable.xz);
            } else {
                holder.icon.setImageResource(R.drawable.oo);
            }
            if(editMode) {
                holder.moreButton.setImageResource(R.drawable.ff);
            }else {
                holder.moreButton.setImageResource(R.drawable.wm);
            }
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setClickable(true);
            holder.checkBox.setEnabled(true);

            holder.checkBox.setVisibility(editMode&&isRoot ? View.VISIBLE : View.GONE);
            // In edit mode the privacy folder hides its checkbox and more button and disables the
            // row, so it cannot be selected or edited.
            if(BookmarkDao.isPrivacyFolder(item, context)&&editMode){
                Logger.debug("dev","编辑模式下，禁用checkbox，edit");
                holder.moreButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setClickable(false);
                holder.checkBox.setEnabled(false);

                holder.moreButton.setEnabled(false);
                holder.checkBox.setClickable(false);
                holder.rowView.setClickable(false);
                holder.rowView.setEnabled(false);
            }
        } else {
            byte[] bytes = item.getFavicon();
            // Favicons are decoded downsampled to the thumbnail size; a record with no favicon
            // bytes gets the default icon.
            if (bytes != null) {
                Bitmap bitmap = BitmapSampler.decodeSampledBitmap(bytes, 0, bytes.length, thumbWidth, thumbHeight);
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageResource(R.drawable.xc);
            }

            // Outside edit mode the more button is INVISIBLE rather than GONE, so it still takes
            // up its space in the row.
            holder.moreButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
            holder.moreButton.setClickable(editMode);
            holder.moreButton.setImageResource(R.drawable.ff);

            holder.checkBox.setVisibility(isRoot&&editMode ? View.VISIBLE : View.GONE);
            // Nested bookmark rows keep a disabled checkbox even though it is hidden.
            holder.checkBox.setEnabled(isRoot);
        }
        if(nightMode){
            holder.checkBox.setButtonDrawable(R.drawable.cc);
            holder.selectionOverlay.setBackgroundResource(com.bc.datalayer.R.color.dark_main_color);
        }else {
            holder.checkBox.setButtonDrawable(R.drawable.cb);
            holder.selectionOverlay.setBackgroundResource(R.drawable.ik);
        }
        if(nightMode){
            holder.titleText.setTextColor(parent.getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color));
            holder.urlText.setTextColor(parent.getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color));
        }else {
            // Both arguments name the same color, so the title color does not change with the
            // theme here.
            holder.titleText.setTextColor(parent.getContext().getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.custom_dialog_content_text,com.bc.datalayer.R.color.custom_dialog_content_text)));
            holder.urlText.setTextColor(parent.getContext().getResources().getColor(com.bc.datalayer.R.color.custom_dialog_content_text));
        }
        // The position must be set before setChecked below. A recycled checkbox still holds the
        // previous CheckChangeListener, which reads this tag and would otherwise write into the
        // old row's slot.
        holder.checkBox.setTag(position);
        holder.checkBox.setFocusable(editMode);
        holder.titleText.setText(item.getTitle()== null || item.getTitle().trim().length() <= 0 ?
                item.getUrl() : item.getTitle()); // 网址名称
        holder.urlText.setText(StringUtils.getDomain(item.getUrl()));

        // The id passed to onItemClick is position + 1 for the more button and position + 2 for
        // the checkbox; for row 4 these are 5 and 6.
        holder.moreButton.setOnClickListener(new ItemClickListener((AdapterView<?>) parent, convertView, position, position + 1));
        holder.checkBox.setChecked(isChecked(position));
        holder.checkBox.setOnClickListener(new ItemClickListener((AdapterView<?>) parent, convertView, position, position + 2));
        // A new listener on each bind keeps checkbox toggles flowing into checked[] at the tagged
        // position.
        holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener());
        // Storing the checkbox in the row's tag lets a row click handler reach the checkbox it
        // should toggle.
        holder.rowView.setTag(holder.checkBox);
        holder.rowView.setOnClickListener(isRoot&&editMode ? rowClickListener : null);
        holder.rowView.setClickable(isRoot&&editMode ? true :false); //还需要设置判断rowView是否可以点击条件：即在编辑模式并且根目录
        // Both labels are hidden first so a recycled row does not keep a label from an earlier
        // item.
        holder.addableLabel.setVisibility(View.GONE);
        holder.addedLabel.setVisibility(View.GONE);
        // Only type 0 records show the added or addable label, and only when showAddedState is on.
        if(showAddedState && item.getType() == 0) {
            if(!item.isAdded()) {
                holder.addableLabel.setVisibility(View.VISIBLE);
                holder.addedLabel.setVisibility(View.GONE);
            }else {
                holder.addedLabel.setVisibility(View.VISIBLE); //已添加标签可见
                holder.addableLabel.setVisibility(View.GONE); //书签添加标签不可见
            }
        }

        return convertView;
    }

    /**
     * True if any root-level item is a folder.
     */
    public boolean hasRootType1Item() {
        for (RecordInfo info : items) {
            if (info.getTag() == 0 && info.getType() == TYPE_FOLDER) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when every item of type 0 or 1 is checked; items of other types are ignored, and an
     * empty list gives true.
     */
    public boolean areAllChecked() {
        int length = checked.length;
        for(int i = 0;i < length;i ++) {
            if(items.get(i).getType() == 0 || items.get(i).getType() == 1) {
                if(!checked[i]) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose record is already added are reported as disabled, so the list does not treat
        // them as clickable items.
        return !items.get(position).isAdded();
    }

    /**
     * True only when at least one type 1 item exists and all of them are checked. For types 0, 1,
     * 1 with checks false, true, true it returns true; with no type 1 item it returns false.
     */
    public boolean hasTypeOneAllChecked() {
        boolean hasType1 = false;
        int length = checked.length;
        for(int i = 0;i < length;i ++) {
            if(items.get(i).getType() != 0) {
                if(items.get(i).getType() == 1) {
                    hasType1 = true;
                }
                if(items.get(i).getType() == 1) {
                    if(!checked[i]) {
                        return false;
                    }
                }
            }
        }

        return hasType1;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    private boolean isChecked(int position) {
        return checked[position];
    }

    /**
     * Only stores the flag; rows change after the list is redrawn, for example through
     * notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        return;
    }

    private int getItemTag(int position) {
        return getItem(position).getTag();
    }

    /**
     * Returns the checked items in list order.
     */
    public ArrayList<RecordInfo> getCheckedItems() {
        // 取 checked[] 结果
        int size = items.size();
        ArrayList<RecordInfo> results = new ArrayList<RecordInfo>();
        for(int i = 0;i < size;i ++) {
            if(checked[i]) {
                results.add(items.get(i));
            }
        }

        return results;
    }

    public void setShowAddedState(boolean show) {
        showAddedState = show;
    }

    /**
     * Changes only the left margin, creating full-size LinearLayout params when the view has none.
     */
    private void setViewIndent(View v, int left) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        if(lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        lp.setMargins(left, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        v.setLayoutParams(lp);
    }

    //取消掉第一个已添加，默认选中的书签
    public void uncheckFirstIfAdded() {
        // Clears the first row's check only when that row is the privacy folder, then redraws. The
        // list must hold at least one item, since getItem(0) indexes it directly.
        RecordInfo item = getItem(0);
        if(item != null) {
            if(BookmarkDao.isPrivacyFolder(item, context)) {
                checked[0] = false;
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Like getCheckedItems, but keeps only checked items of type 1.
     */
    public ArrayList<RecordInfo> getCheckedTypeOneItems() {
        int size = items.size();
        ArrayList<RecordInfo> results = new ArrayList<RecordInfo>();
        for(int i = 0;i < size;i ++) {
            if(checked[i] && items.get(i).getType() == 1) {
                results.add(items.get(i));
            }
        }

        return results;
    }

    public void setItems(ArrayList<RecordInfo> items) {
        // Null empties the current list in place; otherwise the caller's list is used directly.
        // Either way every check is reset to false, and the caller must request a redraw.
        if(items == null) {
            this.items.clear();
            this.checked = new boolean[0];
        }else {
            this.items = items;
            this.checked = new boolean[this.items.size()];
        }

        return;
    }

    /**
     * Sets the check of each root-level item of type 0 or 1; nested items and other types keep
     * their current state.
     */
    public void setAllSelectable(boolean selectable) {
        int length = checked.length;
        for(int i = 0;i < length;i ++) {
            if(items.get(i).getType() == 0 || items.get(i).getType() == 1) {
                if(getItemTag(i) == 0) {
                    checked[i] = selectable;
                }

            }
        }
        return;
    }

    /**
     * Writes one check without redrawing the list.
     */
    public void setChecked2(int position, boolean check) {
        this.checked[position] = check;
        return;
    }

    /**
     * Forwards a child view's click to the parent's OnItemClickListener with the given id; nothing
     * happens if no listener is set.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int actionId;
        private AdapterView<?> parent;
        private View view;
        private int position;

        public ItemClickListener(AdapterView<?> parent, View view, int position, int id) {
            this.position = position;
            this.parent = parent;
            this.view = view;
            this.actionId = id;
        }

        @Override
        public void onClick(View v) {
            AdapterView.OnItemClickListener onItemClickListener = parent.getOnItemClickListener();
            if(onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, actionId);
            }
        }

    }

    /**
     * Caches a row's child views; the holder is stored as the row view's tag and reused when the
     * row is recycled.
     */
    private static class ItemViewHolder {
        public View addedMarker;
        public ToggleButton checkBox;
        public ImageView icon;
        public TextView titleText;
        public TextView urlText;
        public ImageView moreButton;
        public TextView addedLabel;
        public TextView addableLabel;
        public View rowView;
        public View selectionOverlay;
    }

    // 勾选状态变化时同步到 checked[]
    private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
            // The tag is the row position set in getView.
            int index = (Integer) checkbox.getTag();
            checked[index] = checkbox.isChecked();
        }
    }

}
