/*
 * Backs a list of search suggestions. search posts a query message to SuggestionsMessageHandler,
 * which seeds the list with one item for the typed text and calls fetchSuggestions;
 * requestSuggestions then fetches suggestion text on the io scheduler, and
 * SuggestionsResponseObserver appends the rows on the ui scheduler. The loading flag and
 * currentKeyword are shared by the handler and the observer, so one request runs at a time and
 * stale responses are dropped. getView binds each item and attaches click listeners that read the
 * item back from view tags.
 */
package app.favorites.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.datalayer.Injection;
import app.device.NetworkUtil2;
import com.quqi.browser.R;

import app.context.util.DensityUtils;
import app.device2.DataSizeFormatter;
import app.model.HistoryItem;
import app.theme.ThemeManager;
import browser.settings.BrowserSettings;
import browser.store.BrowserContract;

import app.common.log.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索联想适配器
 */
public class SuggestionsAdapter extends BaseAdapter implements BrowserContract.ItemCode {
    
    /**
     * Base address for suggestion requests; SEARCH_PATH_FORMAT is appended with the URL-encoded
     * query.
     */
    public static final String BASE_URL = "http://suggestion.baidu.com/";

    /**
     * Example: the query " new york " is trimmed and encoded to new+york, giving
     * su?wd=new+york&action=opensearch&ie=utf-8.
     */
    public static final String SEARCH_PATH_FORMAT = "su?wd=%s&action=opensearch&ie=utf-8";
    
    public static final String HTTP_PREFIX = "http://";
    
    public static final String HTTPS_PREFIX = "https://";
    
    public static final String DOMAIN_REGEX = "[a-zA-Z0-9-_]+\\.[a-zA-Z_-]{2,3}$";

    public static final String LOG_TAG = "SuggestionsNewAdapter";
    
    /**
     * Carries the typed text; postMessage keeps only the newest pending message of each code.
     */
    public static final int MSG_QUERY = 1000;

    public static final int MSG_NOTIFY = 1001;

    /**
     * SuggestionsMessageHandler has no case for this code, so such a message falls to its default
     * branch and is ignored.
     */
    public static final int MSG_RESERVED_1004 = 1004;

    /**
     * Carries a HistoryItem that the handler inserts at the top of the list.
     */
    public static final int MSG_ADD_ITEM = 1005;

    public static final int MSG_REFRESH = 1006;
    
    private Context context = null;
    
    /**
     * Created in the constructor and also changed directly through getItems by
     * SuggestionsMessageHandler and SuggestionsResponseObserver.
     */
    private ArrayList<HistoryItem> items = null;
    
    /**
     * Held only by fetchSuggestions, around the network check and the start of the request.
     */
    private final Object requestLock = new Object();
    
    /**
     * Returned by getSelectionLock; SuggestionActionClickListener holds it while notifying the
     * listener.
     */
    private final Object selectionLock = new Object();

    /**
     * Normalized keyword set by the message handler; requestSuggestions fetches it, and the
     * response observer compares against it to detect a newer query.
     */
    private String currentKeyword = null; 

    private SuggestionsAdapter.SuggestionListener listener = null;

    /**
     * Seeded from BrowserSettings. buildSuggestUrl overwrites it from BrowserSettings on every call.
     */
    private int soType = 0;

    /**
     * Set by bindItem and read by bindItemTexts for the same row; -1 means no icon image is
     * applied.
     */
    private int iconResId = -1;

    /**
     * A value of 12 makes getView hide the row icon and set the extra text height; it starts at
     * -1.
     */
    private int sourceType = -1;

    /**
     * True from requestSuggestions until the response observer finishes. While it is true, a new
     * query is fetched only when that request ends.
     */
    private boolean loading = false;

    /**
     * Created with Handler's no-argument constructor, so messages run on the looper of the thread
     * that constructs the adapter.
     */
    private Handler messageHandler = new SuggestionsMessageHandler(this);

    /**
     * 视图缓存容器
     */
    public static final class ViewHolder {

        public TextView title = null;

        public TextView subtitle = null;

        public TextView extraText = null;

        public ImageView icon = null;

        public RelativeLayout container = null;

        public ImageView actionIcon = null;

        public ImageView deleteButton = null;
    }

    /**
     * 与搜索建议交互的接口
     */
    public interface SuggestionListener {

        /**
         * 选择一个关键字
         * 
         * @param keyword 关键字
         */
        void onKeywordSelected(String keyword);

        /**
         * 选择一个词条
         * 
         * @param item 词条对象
         */
        void onItemSelected(HistoryItem item);
    }

    /**
     * 构造方法
     * 
     * @param c 上下文对象
     * @param listeners 交互接口
     */
    public SuggestionsAdapter(final Context c, SuggestionsAdapter.SuggestionListener listeners) {
        super();
        this.context = c;
        this.listener = listeners;
        this.items = new ArrayList<HistoryItem>();
        soType = BrowserSettings.getInstance().getSearchEngineType();
    }

    @Override
    public HistoryItem getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getCount() {
        return (null != items) ? items.size() : 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
        ViewHolder holder = null;
        View retView = convertView;
        // A fresh row is inflated and its views are looked up once; recycled rows reuse the
        // ViewHolder stored as their tag.
        if (null == retView) {
            holder = new ViewHolder();
            retView = LayoutInflater.from(context).inflate(R.layout.k1, null);
            holder.container = (RelativeLayout) retView.findViewById(R.id.a4d);
            holder.title = (TextView) retView.findViewById(R.id.a4e);
            holder.subtitle = (TextView) retView.findViewById(R.id.a4f);
            holder.icon = (ImageView) retView.findViewById(R.id.a4c);
            holder.actionIcon = (ImageView) retView.findViewById(R.id.pc);
            holder.deleteButton = (ImageView) retView.findViewById(R.id.gx);
            holder.extraText = (TextView) retView.findViewById(R.id.a_r);
            retView.setTag(holder);
        } else {
            holder = (ViewHolder) retView.getTag();
        }
        
        if (null != holder) {
            // bindItem sets texts, icon, tags and click listeners; the rest of getView sets the
            // delete button and text colors.
            bindItem(holder, position);
            if (sourceType == 12) {
                holder.icon.setVisibility(View.GONE);
                holder.extraText.setHeight(DensityUtils.dp2px(context, 45.0F));
            }
        } 
        HistoryItem item = getItem(position);
        if (item == null) {
            return retView;
        }

        if (null != holder) {
            // The delete button is hidden only for type 8 items; every other type shows it.
            holder.deleteButton.setVisibility(item.getType() != 8 ? View.VISIBLE : View.GONE);
            holder.deleteButton.setImageResource(R.drawable.cm);
            // The dark theme uses the datalayer dark text color for both lines; the light theme
            // uses separate title and subtitle colors.
            if (ThemeManager.getInstance().isDarkTheme()) {
                holder.title.setTextColor(context.getResources().getColor(com.bc.datalayer.R.color.dark_text_color));
                holder.subtitle.setTextColor(context.getResources().getColor(com.bc.datalayer.R.color.dark_text_color));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.rl));
                holder.subtitle.setTextColor(context.getResources().getColor(R.color.rk));
            }
        }
        
        return retView;
    }

    /**
     * 设置搜索引擎类型
     * 
     * @param type 搜索引擎类型
     */
    public void setSoType(Integer type) {
        soType = type;
        Logger.debug("zyl", "mSoType--->" + soType);
    }

    /**
     * 设置填充条目
     * 
     * @param data 填充数据
     */
    public void setItems(List<HistoryItem> data) {
        // Notifies once after clearing and again after adding. data must not be null: addAll
        // throws on null, and by then the list is already empty.
        items.clear();
        notifyDataSetChanged();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 异步提交关键字
     * 
     * @param query 关键字
     */
    public void search(String query) {
        // Runs asynchronously: SuggestionsMessageHandler handles the query later, and a newer call
        // made before then replaces the pending one.
        postMessage(MSG_QUERY, query);
    }
    
    /**
     * 请求建议内容
     * 
     * @param query 关键字
     */
    private void requestSuggestions(String query) {
        // loading is set before the request is built, so the handler starts no second request
        // until the observer clears it.
        setLoading(true);
        // The one-argument URLEncoder.encode uses the platform default charset. The response is
        // produced on the io scheduler and delivered to SuggestionsResponseObserver on the ui
        // scheduler, where it changes items and notifies the list.
        Injection.providerDataManager()
                .getSuggest(BASE_URL, String.format(SEARCH_PATH_FORMAT, URLEncoder.encode(query.trim())))
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new SuggestionsResponseObserver(this));
    }

    /**
     * 判断是否以 http:// 或 https:// 开头
     *
     * @param url 网址
     * @return true/false
     */
    private boolean hasHttpPrefix(String url) {
        boolean contains = url.contains(HTTP_PREFIX);
        boolean result = true;
        if (contains && url.startsWith(HTTP_PREFIX)) {
            return true;
        }
        return !url.contains(HTTPS_PREFIX) || !url.startsWith(HTTPS_PREFIX) ? false : result;
    }

    /**
     * 去掉 http:// 或 https:// 前缀
     *
     * @param url 网址
     * @return 去掉前缀后的网址，没有前缀时为 null
     */
    private String stripHttpPrefix(String url) {
        if (url.contains(HTTP_PREFIX) && url.startsWith(HTTP_PREFIX)) {
            return url.substring(7);
        }
        if (url.contains(HTTPS_PREFIX) && url.startsWith(HTTPS_PREFIX)) {
            return url.substring(8);
        }
        return null;
    }

    /**
     * 获取所有词条
     * 
     * @return 所有词条
     */
    public ArrayList<HistoryItem> getItems() {
        return items;
    }

    /**
     * 设置当前关键字
     * 
     * @param searchs 当前关键字
     */
    public void setKeyword(String searchs) {
        currentKeyword = searchs;
    }

    /**
     * 获取当前关键字
     * 
     * @return 当前关键字
     */
    public String getKeyword() {
        return currentKeyword;
    }

    /**
     * 构造用于网址的匹配项
     * 
     * @return 匹配项
     */
    HistoryItem createUrlItemFor(final String query) {
        // Builds a type 7 item with only a title; a click builds a search URL from the title,
        // because toSourceType keeps 7.
        HistoryItem item = new HistoryItem();
        item.setTitle(query);
        item.setType(7);
        return item;
    }

    /**
     * 构造用于关键字的匹配项
     * 
     * @return 匹配项
     */
    HistoryItem createSearchItemFor(final String query) {
        // Builds a type 11 item whose URL is the text itself; toSourceType maps 11 to -1, so
        // clicks use that URL unchanged.
        HistoryItem foundItem = new HistoryItem();
        foundItem.setTitle(query);
        foundItem.setUrl(query);
        foundItem.setType(11);
        return foundItem;
    }
    
    /**
     * 设置是否正在加载关键字
     * 
     * @param load true/false
     */
    public void setLoading(boolean load) {
        // Written by requestSuggestions (true) and SuggestionsResponseObserver (false); the
        // message handler reads it to decide whether to fetch.
        loading = load;
    }

    /**
     * 获取是否正在加载关键字
     * 
     * @return true/false
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 获取平台搜索类型
     * 
     * @param source 数据库搜索类型
     * @return 平台搜索类型
     */
    public int toSourceType(int source) {
        // Maps stored item types to click-handling types: 0, 3, 7, 9 and 10 map to themselves, 8
        // maps to 3, and anything else, including 11, maps to -1. The click listeners build a
        // search URL only for 0, 7 and 10.
        int dsType;
        switch (source) {
            case 0:
                dsType = 0;
                break;
            case 3:
                dsType = 3;
                break;
            case 7:
                dsType = 7;
                break;
            case 8:
                dsType = 3;
                break;
            case 9:
                dsType = 9;
                break;
            case 10:
                dsType = 10;
                break;
            default:
                dsType = -1;
                break;
        }
        return dsType;
    }

    /**
     * 异步分词获取百度搜索
     */
    void fetchSuggestions() {
        // No request is made when there is no network; loading is then left unchanged.
        synchronized (requestLock) {
            if (NetworkUtil2.isNetworkConnected(context)) {
                requestSuggestions(currentKeyword);
            }
        }
    }

    /**
     * 刷新界面
     */
    void refreshView() {
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Notifies only when something was removed, so clearing an empty list triggers no redraw.
        if (null != items && items.size() != 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 绑定各项数据
     * 
     * @param holder 视图持有者
     * @param position 当前位置
     */
    private void bindItem(final ViewHolder holder, int position) {
        int size = items.size();
        HistoryItem item = null;
        // Types 0, 3, 7 and 11 pass their subtitle visibility here, and only type 3 shows the URL
        // line; types 9 and 10 decide it in bindItemTexts. The action icon is hidden in every
        // listed case.
        if (position >= 0 && position <= size) {
            item = getItem(position);
            int type = item.type;
            switch (type) {
                case 0:
                    iconResId = R.drawable.a72;
                    bindItemTexts(holder, item, View.GONE);
                    setIconVisibility(holder, View.GONE);
                    break;
                case 3:
                    iconResId = R.drawable.a79;
                    bindItemTexts(holder, item, View.VISIBLE);
                    setIconVisibility(holder, View.GONE);
                    break;
                case 7:
                    iconResId = R.drawable.a72;
                    bindItemTexts(holder, item, View.GONE);
                    setIconVisibility(holder, View.GONE);
                    break;
                case 9:
                    iconResId = R.drawable.a79;
                    bindItemTexts(holder, item, View.GONE);
                    setIconVisibility(holder, View.GONE);
                    break;
                case 10:
                    iconResId = R.drawable.a72;
                    bindItemTexts(holder, item, View.GONE);
                    setIconVisibility(holder, View.GONE);
                    break;
                case 11:
                    iconResId = R.drawable.a79;
                    bindItemTexts(holder, item, View.GONE);
                    setIconVisibility(holder, View.GONE);
                    break;
                default:
                    break;
            }
        } 
    }
    
    private void setIconVisibility(final ViewHolder holder, final int visibility) {
        if (null != holder.actionIcon) {
            holder.actionIcon.setVisibility(visibility);
        }
    }

    private void setIconResource(final ViewHolder holder, final int resId) {
        if (null != holder.actionIcon) {
            holder.actionIcon.setImageResource(resId);
        }
    }

    private void bindItemTexts(final ViewHolder holder, final HistoryItem item, final int visibility) {
        // For types other than 9 and 10, the subtitle shows the URL only when the caller passed
        // VISIBLE. For 9 and 10 the subtitle appears whenever a URL exists, and an item with no
        // title shows its URL as the title.
        if (item.getType() != 9 && item.getType() != 10) {
            if (item != null && item.getTitle() != null) {
                holder.title.setText(item.getTitle());
            }
            if (item != null && item.getUrl() != null && visibility != View.GONE) {
                holder.subtitle.setText(item.getUrl());
            }
            holder.subtitle.setVisibility(visibility);
        } else {
            if (item.getTitle() != null) {
                holder.title.setText(item.getTitle());
                if (item.getUrl() != null) {
                    holder.subtitle.setText(item.getUrl());
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
            } else if (item.getUrl() != null) {
                holder.title.setText(item.getUrl());
                holder.subtitle.setVisibility(View.GONE);
            }
        }

        // Exceptions from setting the icon are swallowed, so a failing resource does not stop the
        // rest of the binding.
        if (iconResId != -1) {
            try {
                holder.icon.setImageResource(iconResId);
            } catch (Exception e) {
                // 无需处理这个崩溃
            }

        }
        
        // The click listeners read the item back from these tags: SuggestionItemClickListener from
        // the container under R.id.a5d, SuggestionActionClickListener from the delete button's
        // plain tag. New listener objects are made on every bind.
        holder.container.setTag(R.id.a5d, item);
        holder.deleteButton.setTag(item);
        holder.container.setOnClickListener(new SuggestionItemClickListener(this));
        holder.deleteButton.setOnClickListener(new SuggestionActionClickListener(this));
    }

    /**
     * 按当前搜索引擎构建关键字的搜索Url
     */
    public String buildSuggestUrl(String key) {
        // Re-reads the engine type so the URL follows the current setting even if setSoType was
        // not called; the key is URL-encoded before being passed to
        // DataSizeFormatter.buildSearchUrl.
        this.soType = BrowserSettings.getInstance().getSearchEngineType();
        return DataSizeFormatter.buildSearchUrl(soType, URLEncoder.encode(key));
    }

    /**
     * 获取选择关键字锁
     * 
     * @return 选择关键字锁
     */
    public Object getSelectionLock() {
        return selectionLock;
    }

    /**
     * 获取搜索联想监听者
     * 
     * @return 搜索联想监听者
     */
    public SuggestionListener getListener() {
        return listener;
    }

    /**
     * 异步发送消息
     * 
     * @param what 消息类型
     * @param obj 消息主体
     */
    private void postMessage(int what, Object obj) {
        // removeMessages first drops any queued message with the same code, so typing a and then
        // ab before the handler runs delivers only ab.
        if (null != messageHandler) {
            messageHandler.removeMessages(what);
            messageHandler.sendMessage(messageHandler.obtainMessage(what, obj));
        }
    }
}
