/*
 * Backs a suggestion dropdown with a list of HistoryItem rows. Its Filter builds new rows from
 * currentQuery on a worker thread, and publishResults clears the shown items and appends the new
 * ones. getView then inflates or reuses a row and binds it by item type through bindItem and
 * bindRow. Those methods share the per-row field promotedIconRes and read currentQuery,
 * compactMode and the theme colours, so these must be set before rows are drawn. Theme colours and
 * drawables are loaded in the constructor and reloaded by onThemeChanged.
 */
package app.favorites.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelio.browser.model.SearchSuggestionModel;
import com.quqi.browser.R;

import app.model.HistoryItem;
import app.browser.core.search.SearchDataSource;
import browser.store.SearchHistoryDao;
import app.browser.core.SingletonHolder;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import app.device2.DataSizeFormatter;
import app.device2.StringUtils;
import app.context.util.DensityUtils;
import browser.settings.BrowserSettings;
import browser.store.BrowserContract;
import app.common.log.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends BaseAdapter implements Filterable, ThemeListener, BrowserContract.ItemCode {
    public String lastQuery = null;
    public String sourceKeyword = null;
    /**
     * Read by the filter and by bindRow. It must be non-null before a non-empty query is filtered
     * or a titled row of a type other than 9 or 10 is bound, since matches and indexOf are called
     * on it.
     */
    public String currentQuery = null;
    public String pendingQuery = null;
    /**
     * Shared across rows: bindItem sets it just before calling bindRow for the same row, and
     * bindRow copies it to the left icon unless it is -1. A branch that does not assign it leaves
     * the value from the previous bind.
     */
    public int promotedIconRes = -1;
    public int rowBackgroundRes = -1;
    /**
     * The colours and drawables in this group start at -1 and are filled from the current theme in
     * the constructor. bindRow applies them on every bind.
     */
    public int titleColor = -1;
    public int subtitleColor = -1;
    public int buttonColor = -1;
    public int buttonBackgroundRes = -1;
    /**
     * Set through setSearchType. The value 12 drops the second filter suggestion and turns on
     * click logging in onItemClicked.
     */
    public int searchType = -1;
    /**
     * Search engine type, read from settings in the constructor and read again in buildSearchUrl
     * before each URL is built.
     */
    public int channelId = 0;
    public boolean unusedFlag = false;
    public boolean nightMode = false;
    public boolean showHeader = false;
    /**
     * Chooses whether bindRow removes the right icon from the layout or only hides it.
     */
    public boolean compactMode = false;
    public Context context = null;
    /**
     * The rows on screen; getCount, getItem and the binders read this list directly.
     * publishResults, setItems and clear change it in place on the UI thread.
     */
    public List<HistoryItem> items = null;
    public ArrayList<HistoryItem> filteredItems = null;
    public SuggestionFilter filter = null;
    public SearchDataSource dataSource = null;
    public SearchHistoryDao historyStore = null;
    public SearchSuggestionModel searchModel = null;
    /**
     * Held while the filter fills its results object on the worker thread.
     */
    public final Object filterLock = new Object();
    public final Object dataLock = new Object();
    public static final int MSG_SEARCH = 1000;
    public static final int MSG_CLEAR = 1001;
    public static final int MSG_REFRESH = 1004;
    public static final int MSG_NOTIFY = 1005;
    public static final int MSG_RESULT = 1006;
    public static final String TYPE_SOFTBOX = "softbox";
    public static final String TYPE_NOVEL_FREE = "novel_free";
    public static final String TYPE_VIDEO = "video";
    public static final String TAG = "SuggestionsSearchAdapter";
    /**
     * Created with this adapter; clearAndNotify posts MSG_CLEAR to it after emptying the list.
     */
    public Handler handler = new HistoryMessageHandler(this);

    /**
     * Keeps only the application context. The dark-theme flag picks one resource from each pair;
     * for example, a dark theme sets titleColor from R.color.ma instead of R.color.rl.
     */
    public SearchSuggestionAdapter(Context context, SearchDataSource searchDataSource) {
        this.context = context.getApplicationContext();
        this.dataSource = searchDataSource;
        this.historyStore = new SearchHistoryDao();
        this.items = new ArrayList();
        this.filteredItems = new ArrayList();
        this.searchModel = new SearchSuggestionModel();
        this.channelId = SingletonHolder.getSettings().getSearchEngineType();
        boolean isDarkTheme = ThemeManager.getInstance().isDarkTheme();
        this.nightMode = isDarkTheme;
        this.titleColor = context.getResources().getColor(isDarkTheme ? R.color.ma : R.color.rl);
        this.subtitleColor = context.getResources().getColor(this.nightMode ? R.color.mb : R.color.t9);
        this.buttonColor = context.getResources().getColor(this.nightMode ? R.color.oo : R.color.kt);
        this.buttonBackgroundRes = this.nightMode ? R.drawable.a56 : R.drawable.a55;
        this.rowBackgroundRes = this.nightMode ? R.drawable.k1 : R.drawable.ij;
    }

    public int getCount() {
        return this.items.size();
    }

    public HistoryItem getItem(int i) {
        return this.items.get(i);
    }

    /**
     * The position doubles as the id, so ids change when rows shift.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Created on first request and then reused, so every query runs through one SuggestionFilter.
     */
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new SuggestionFilter();
        }
        return this.filter;
    }

    /**
     * Inflates a row once and stores its child views in a ViewHolder on the row's tag, so recycled
     * rows skip the lookups. After bindItem fills the row, the background is applied, the menu
     * icon is hidden for type 8 items, and the tag text colour is set.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.k2, null);
            viewHolder.rootLayout = view.findViewById(R.id.s3);
            viewHolder.titleView = view.findViewById(R.id.aa3);
            viewHolder.subtitleView = view.findViewById(R.id.aa4);
            viewHolder.contentView = view.findViewById(R.id.a_r);
            viewHolder.tagView = view.findViewById(R.id.a9g);
            viewHolder.leftIcon = view.findViewById(R.id.r_);
            viewHolder.rightIcon = view.findViewById(R.id.ra);
            viewHolder.iconView = view.findViewById(R.id.r8);
            viewHolder.badgeIcon = view.findViewById(R.id.qq);
            viewHolder.menuIcon = view.findViewById(R.id.qb);
            viewHolder.actionButton = view.findViewById(R.id.ea);
            viewHolder.headerLayout = view.findViewById(R.id.rs);
            viewHolder.footerLayout = view.findViewById(R.id.rr);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (viewHolder != null) {
            bindItem(viewHolder, i);
            viewHolder.rootLayout.setBackgroundResource(this.rowBackgroundRes);
        }
        // getItem throws on an out-of-range position; this check only catches null entries in the
        // list.
        HistoryItem item = getItem(i);
        if (item == null) {
            return view;
        }
        if (viewHolder != null) {
            viewHolder.menuIcon.setVisibility(item.getType() != 8 ? View.VISIBLE : View.GONE);
            viewHolder.menuIcon.setImageResource(R.drawable.cm);
            viewHolder.tagView.setTextColor(this.context.getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.rk, R.color.rk)));
        }
        return view;
    }

    /**
     * Chooses the left icon by item type, stores it in promotedIconRes, and lets bindRow fill the
     * texts. Only type 3 asks bindRow for a visible subtitle. Types missing from the switch return
     * without binding.
     */
    private void bindItem(ViewHolder viewHolder, int position) {
        int size = this.items.size();
        if (position >= 0 && position <= size) {
            // Reset on every bind so each row, recycled or not, starts with the same padding and
            // scale.
            viewHolder.leftIcon.setPadding(0, 0, 0, 0);
            viewHolder.leftIcon.setScaleType(ImageView.ScaleType.CENTER);
            HistoryItem item = getItem(position);
            switch (item.type) {
                case 0:
                    this.promotedIconRes = R.drawable.a72;
                    bindRow(viewHolder, item, View.GONE);
                    setIconVisibility(viewHolder, View.GONE);
                    return;
                case 3:
                    this.promotedIconRes = R.drawable.a79;
                    bindRow(viewHolder, item, View.VISIBLE);
                    setIconVisibility(viewHolder, View.GONE);
                    return;
                case 7:
                    this.promotedIconRes = R.drawable.a72;
                    bindRow(viewHolder, item, View.GONE);
                    setIconVisibility(viewHolder, View.GONE);
                    return;
                case 8:
                    // A type 8 row with no source type is bound without the source icon.
                    String sourceType = item.getSourceType();
                    int sourceIconRes = -1;
                    if (sourceType == null) {
                        bindRow(viewHolder, item, View.GONE);
                        setIconVisibility(viewHolder, View.GONE);
                        return;
                    }
                    // An unrecognised source type keeps sourceIconRes at -1 and does not change
                    // promotedIconRes.
                    if (sourceType.equals("softbox")) {
                        this.promotedIconRes = R.drawable.a74;
                        sourceIconRes = R.drawable.a6u;
                    } else if (sourceType.equals("novel_free")) {
                        this.promotedIconRes = R.drawable.a70;
                        sourceIconRes = R.drawable.a34;
                    } else if (sourceType.equals("video")) {
                        this.promotedIconRes = R.drawable.a7b;
                        sourceIconRes = R.drawable.a9u;
                    }
                    // The source icon is set before bindRow because bindRow never touches
                    // iconView.
                    setIconResource(viewHolder, sourceIconRes);
                    setIconVisibility(viewHolder, View.VISIBLE);
                    bindRow(viewHolder, item, View.GONE);
                    return;
                case 9:
                    this.promotedIconRes = R.drawable.a79;
                    bindRow(viewHolder, item, View.GONE);
                    setIconVisibility(viewHolder, View.GONE);
                    return;
                case 10:
                    this.promotedIconRes = R.drawable.a72;
                    bindRow(viewHolder, item, View.GONE);
                    setIconVisibility(viewHolder, View.GONE);
                    return;
                case 11:
                    this.promotedIconRes = R.drawable.a79;
                    bindRow(viewHolder, item, View.GONE);
                    setIconVisibility(viewHolder, View.GONE);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * True only when the first item exists and its source type is softbox, novel_free or video.
     * The null and empty checks short-circuit first, so isPromotedType can dereference the source
     * type.
     */
    private boolean hasPromotedFirstItem() {
        List<HistoryItem> list = this.items;
        return (list == null || list.size() == 0 || this.items.get(0) == null || this.items.get(0).getSourceType() == null || !isPromotedType()) ? false : true;
    }

    /**
     * Compares against the same strings as TYPE_SOFTBOX, TYPE_NOVEL_FREE and TYPE_VIDEO. It
     * assumes the checks in hasPromotedFirstItem have passed.
     */
    private boolean isPromotedType() {
        if (this.items.get(0).getSourceType().equals("softbox")) {
            return true;
        }
        if (this.items.get(0).getSourceType().equals("novel_free")) {
            return true;
        }
        return this.items.get(0).getSourceType().equals("video");
    }

    // Type 8 maps to 3; unknown types map to -1.
    public int mapItemType(int i) {
        // Types 0, 3, 7, 9 and 10 map to themselves. For example, 11 fails every test and returns
        // -1.
        if (i == 0) {
            return 0;
        }
        if (i != 3) {
            if (i != 7) {
                if (i != 8) {
                    if (i != 9) {
                        return i != 10 ? -1 : 10;
                    }
                    return 9;
                }
                return 3;
            }
            return 7;
        }
        return 3;
    }

    /**
     * Acts only when there are rows to remove, so an empty list posts no MSG_CLEAR. It does not
     * call notifyDataSetChanged itself.
     */
    private void clearAndNotify() {
        List<HistoryItem> list = this.items;
        if (list != null && list.size() != 0) {
            this.items.clear();
            Handler handler2 = this.handler;
            if (handler2 != null) {
                handler2.sendEmptyMessage(MSG_CLEAR);
            }
        }
    }

    /**
     * Does nothing when the row has no icon view; setIconVisibility below follows the same rule.
     */
    private void setIconResource(ViewHolder viewHolder, int resId) {
        ImageView imageView = viewHolder.iconView;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    private void setIconVisibility(ViewHolder viewHolder, int visibility) {
        ImageView imageView = viewHolder.iconView;
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }

    /**
     * Only logs, and only when searchType is 12. A type 0 item logs a related-search click, and a
     * type 10 item logs a history click. Types 7 and 9 and all other types do nothing.
     */
    public void onItemClicked(HistoryItem item) {
        switch (item.getType()) {
            case 0:
                if (this.searchType == 12) {
                    Logger.log("SuggestionsSearchAdapter", "on click envent --> Search_Page_Related");
                    return;
                }
                return;
            case 7:
            case 9:
            case 10:
                if (this.searchType == 12 && item.getType() == 10) {
                    Logger.log("SuggestionsSearchAdapter", "on click envent --> SearchPage_History");
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reads the engine type again on every call, so a changed engine applies without a new
     * adapter. URLEncoder uses the platform default charset and turns spaces into '+', so "a b"
     * becomes "a+b". A null query throws.
     */
    public String buildSearchUrl(String s) {
        this.channelId = BrowserSettings.getInstance().getSearchEngineType();
        return DataSizeFormatter.buildSearchUrl(this.channelId, URLEncoder.encode(s));
    }

    /**
     * Notifies once after clearing and once after adding. addAll copies the elements, so later
     * changes to the argument do not reach the adapter. A null argument throws after the list has
     * already been cleared.
     */
    public void setItems(List<HistoryItem> list) {
        this.items.clear();
        notifyDataSetChanged();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Notifies only when rows were actually removed, so clearing an empty list causes no redraw.
     */
    public void clear() {
        List<HistoryItem> list = this.items;
        if (list != null && list.size() != 0) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    // Both branches show the full text; no highlighting is applied.
    private void highlightText(TextView textView, String text, String query, int type) {
        // indexOf throws on a null query, so currentQuery must be set before this runs.
        if (-1 != text.indexOf(query) && query.length() != 0) {
            textView.setText(text);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Types 9 and 10 show the title with the URL below it, or the URL alone when there is no
     * title. Other types pass title and URL through highlightText. The item is then tagged onto
     * the root, menu icon and button, and new listeners holding this adapter are attached. The
     * closing steps reset heights, visibility and theme colours. Because they run last, they
     * override any subtitle, button or menu-icon visibility set earlier in this method.
     */
    private void bindRow(ViewHolder viewHolder, HistoryItem item, int subtitleVisibility) {
        int itemType = item.getType();
        if (itemType == 9 || itemType == 10) {
            if (item != null && item.getTitle() != null) {
                viewHolder.titleView.setText(item.getTitle());
                if (item.getUrl() != null) {
                    viewHolder.subtitleView.setText(item.getUrl());
                    viewHolder.subtitleView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subtitleView.setVisibility(View.GONE);
                }
            } else if (item != null && item.getUrl() != null) {
                viewHolder.titleView.setText(item.getUrl());
                viewHolder.subtitleView.setVisibility(View.GONE);
            }
        } else {
            if (item != null && item.getTitle() != null) {
                highlightText(viewHolder.titleView, item.getTitle(), this.currentQuery, item.getType());
            }
            if (item != null && item.getUrl() != null && subtitleVisibility != View.GONE) {
                highlightText(viewHolder.subtitleView, item.getUrl(), this.currentQuery, item.getType());
            }
            viewHolder.subtitleView.setVisibility(subtitleVisibility);
        }
        // -1 leaves the left icon as it was.
        int iconRes = this.promotedIconRes;
        if (iconRes != -1) {
            viewHolder.leftIcon.setImageResource(iconRes);
            viewHolder.leftIcon.setVisibility(View.VISIBLE);
        }
        viewHolder.rootLayout.setTag(R.id.a5d, item);
        viewHolder.menuIcon.setTag(item);
        viewHolder.actionButton.setTag(item);
        viewHolder.rootLayout.setOnClickListener(new HistoryItemClickListener(this));
        viewHolder.menuIcon.setOnClickListener(new HistoryActionClickListener(this));
        viewHolder.actionButton.setOnClickListener(new HistoryButtonClickListener(this));
        // Both branches set the same 40dp height. They differ only in removing the right icon from
        // the layout (GONE) or keeping its space (INVISIBLE).
        if (this.compactMode) {
            viewHolder.rightIcon.setVisibility(View.GONE);
            viewHolder.contentView.setHeight(DensityUtils.dp2px(this.context, 40.0F));
        } else {
            viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            viewHolder.contentView.setHeight(DensityUtils.dp2px(this.context, 40.0F));
        }
        viewHolder.subtitleView.setVisibility(View.GONE);
        viewHolder.actionButton.setVisibility(View.GONE);
        viewHolder.menuIcon.setVisibility(View.VISIBLE);
        viewHolder.contentView.setHeight(DensityUtils.dp2px(this.context, 40.0F));
        viewHolder.footerLayout.setVisibility(View.VISIBLE);
        viewHolder.headerLayout.setVisibility(View.GONE);
        viewHolder.titleView.setTextColor(this.titleColor);
        viewHolder.subtitleView.setTextColor(this.subtitleColor);
        viewHolder.actionButton.setTextColor(this.buttonColor);
        viewHolder.actionButton.setBackgroundResource(this.buttonBackgroundRes);
    }

    /**
     * Removes the first row only when it is a promoted softbox, novel_free or video item;
     * otherwise the list and view are left unchanged.
     */
    private void removeFirstItem() {
        if (hasPromotedFirstItem()) {
            HistoryItem item = this.items.get(0);
            this.items.remove(item);
            notifyDataSetChanged();
        }
    }

     /**
      * Holds one row's child views. Every field stays null until getView fills it.
      */
     static final class ViewHolder {
        public Button actionButton = null;
        public TextView titleView = null;
        public TextView subtitleView = null;
        public TextView contentView = null;
        public TextView tagView = null;
        public ImageView leftIcon = null;
        public ImageView rightIcon = null;
        public ImageView badgeIcon = null;
        public ImageView iconView = null;
        public ImageView menuIcon = null;
        public RelativeLayout rootLayout = null;
        public RelativeLayout footerLayout = null;
        public RelativeLayout headerLayout = null;

         ViewHolder() {
        }
    }

    @Override
    public void onThemeChanged(boolean nightMode, int statusBarColor, String navigationBarColor) {
        this.nightMode = nightMode;
        // nightMode has already been updated when a null context skips the colour lookups.
        if (this.context == null) {
            return;
        }
        this.titleColor = this.context.getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.rl, R.color.ma));
        this.subtitleColor = this.context.getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.t9, R.color.mb));
        this.rowBackgroundRes = this.nightMode ? R.drawable.k1 : R.drawable.ij;
        this.buttonBackgroundRes = this.nightMode ? R.drawable.a56 : R.drawable.a55;
        this.buttonColor = this.context.getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.kt, R.color.oo));
    }

    private class SuggestionFilter extends Filter {
        private SuggestionFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            ArrayList arrayList = new ArrayList();
            if (!TextUtils.isEmpty(charSequence.toString())) {
                arrayList.add(0, SearchSuggestionAdapter.this.searchModel.getSearchItem(currentQuery));
                // Adds a second search item when the query looks like a bare domain or is not
                // search text. For example, "example.com" fully matches the pattern: "example", a
                // dot, then the three-letter "com". It therefore yields two items unless
                // searchType is 12.
                if (currentQuery.matches("[a-zA-Z0-9-_]+\\.[a-zA-Z_-]{2,3}$") || !StringUtils.isSearchText(currentQuery)) {
                    if (searchType != 12) {
                        arrayList.add(searchModel.getSearchItem(currentQuery));
                    }
                }
            }
            // The lock covers only filling the result holder; items itself is changed later in
            // publishResults.
            synchronized (SearchSuggestionAdapter.this.filterLock) {
                filterResults.values = arrayList;
                filterResults.count = arrayList.size();
                return filterResults;
            }
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            clearAndNotify();
            if (filterResults != null && filterResults.values != null) {
                SearchSuggestionAdapter.this.items.addAll((List<HistoryItem>) filterResults.values);
                SearchSuggestionAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
