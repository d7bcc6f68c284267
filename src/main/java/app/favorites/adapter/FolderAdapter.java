/*
 * Lists bookmark folders as an indented tree for picking a folder and marks the folder whose
 * record id equals defaultCheckedId. Each FavoriteFolderItem either wraps a record or, when its
 * record is null and its name is "root", stands for the top level. The top level is marked when
 * defaultCheckedId is 0. While binding, getView records the marked row in checkedPosition, so
 * getCheckedPosition reflects it only after that row has been drawn. Taps on a row's indicator are
 * forwarded to the parent AdapterView's item click listener.
 */
package app.favorites.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.common.log.Logger;
import app.browser.core.folder.FavoriteFolderItem;
import app.theme.ThemeManager;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {

    public static final  String logTag = "FavoritesFolderAdapter";
    public ArrayList<FavoriteFolderItem> folders = new ArrayList<FavoriteFolderItem>();
    public Context context;
    public boolean selectMode;
    /**
     * Id of the folder to mark as selected; 0 marks the synthetic root row.
     */
    public int defaultCheckedId = 0;
    /**
     * Set as a side effect of getView when the marked row is bound.
     */
    public int checkedPosition = 0;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public FavoriteFolderItem getItem(int position) {
        // An empty list yields null rather than an exception; a position past the end of a
        // non-empty list still throws.
        if(folders != null && folders.size() > 0) {
            return folders.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        // Reuses the recycled view when it carries a FolderViewHolder tag; otherwise it inflates
        // the row layout.
        if(convertView != null && convertView.getTag() != null) {
            holder = (FolderViewHolder) convertView.getTag();
        }else {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.ek, null);

            holder  =new FolderViewHolder();
            holder.root = convertView.findViewById(R.id.a0i);
            holder.indicator =  convertView.findViewById(R.id.pt);
            holder.icon = (ImageView) convertView.findViewById(R.id.lu);
            holder.titleText = (TextView) convertView.findViewById(R.id.lv);
            holder.selectedMarker = (TextView)convertView.findViewById(R.id.lt);
            convertView.setTag(holder);
        }
        FavoriteFolderItem item = getItem(position);
        if(item == null) {
            return null;
        }
        boolean isSyntheticFolder = false;
        int indent = item.getIndent();
        RecordInfo bookmark = item.getRecord();
        // A record-less item is drawn only when named root, as the synthetic top-level folder; any
        // other record-less item makes getView return null.
        if (bookmark == null) {
            if (item.getName().equals("root")&&bookmark==null) {
                isSyntheticFolder = true;

            } else {
                return null;
            }
        } else {
            isSyntheticFolder = false;

        }
        if(!isSyntheticFolder) {
            // checkedPosition changes only when the marked row is drawn, so it keeps its old value
            // until that row has been bound.
            if (bookmark.getId() == defaultCheckedId) {
                holder.selectedMarker.setVisibility(View.VISIBLE);
                checkedPosition = position;
            } else {

                holder.selectedMarker.setVisibility(View.GONE);
            }
        }else {
            if (defaultCheckedId == 0) {
                holder.selectedMarker.setVisibility(View.VISIBLE);
                checkedPosition = position;
            }else {
                holder.selectedMarker.setVisibility(View.GONE);
            }
        }
        Logger.debug("FavoritesFolderAdapter", "pos ="+position+" defaultCheckedId="+defaultCheckedId+" checkedPosition="+checkedPosition);
        // Indents the indicator by the folder's depth.
        setFolderIndent(holder.indicator, indent);
        holder.root.setClickable(true);
        // Only the background depends on selectMode; both branches use the same folder icon.
        if(selectMode) {
            holder.root.setBackgroundResource(R.drawable.g0);
            holder.icon.setImageResource(R.drawable.oo);
        }else {
            holder.root.setBackgroundResource(R.drawable.ij);
            holder.icon.setImageResource(R.drawable.oo);
        }
        holder.titleText.setTextColor(parent.getContext().getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.custom_dialog_content_text, com.bc.datalayer.R.color.dark_text_color)));
        if(isSyntheticFolder) {
            holder.titleText.setText(item.getTitle());
        }else {
            holder.titleText.setText(!TextUtils.isEmpty(bookmark.getTitle()) ? bookmark.getTitle() : ""); // 网址名称
        }
        // Clicks on the indicator reach the parent's item click listener with the row's selected
        // marker as the view and the position as the id.
        holder.indicator.setOnClickListener(new FolderClickListener((AdapterView<?>) parent, holder.selectedMarker, position, position));

        return convertView;
    }

    /**
     * A negative indent leaves the margins unchanged. Otherwise the left margin is (indent + 1)
     * steps of a dimension, so with a 16px step, indent 2 gives 48px.
     */
    private void setFolderIndent(View v, int indent) {
        if(indent < 0) {
            return;
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        if(lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        lp.setMargins((indent + 1) * context.getResources().getDimensionPixelSize(R.dimen.fj), lp.topMargin, lp.rightMargin, lp.bottomMargin);
        v.setLayoutParams(lp);
    }

    public void setDefaultCheckedId(int id) {
        defaultCheckedId = id;
    }

    /**
     * Null clears the current list in place; otherwise the caller's list is adopted. No redraw is
     * requested.
     */
    public void setFolders(ArrayList<FavoriteFolderItem> folders) {
        if(folders == null) {
            this.folders.clear();
        }else {
            this.folders = folders;
        }
    }

    public int getCheckedPosition(){
        return checkedPosition;
    }

    /**
     * Forwards the click the same way as FavoritesAdapter's ItemClickListener.
     */
    private class FolderClickListener implements View.OnClickListener {
        private int actionId;
        private AdapterView<?> parent;
        private View view;
        private int position;

        public FolderClickListener(AdapterView<?> parent, View view, int position, int id) {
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

    private static class FolderViewHolder {
        public View root;
        public View indicator;
        public ImageView icon;
        public TextView titleText;
        public TextView selectedMarker;
    }
}
