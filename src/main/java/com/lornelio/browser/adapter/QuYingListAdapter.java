/*
 * Renders the entries of one QuYing group inside a section of QuYingAdapter. The viewType given at
 * construction picks one layout and one placeholder for all rows. Type 0, equal to textViewType,
 * shows each entry as a colored text tile, and other types load the entry icon with Glide. Clicks
 * go to QuYingMovieClickListener or QuYingMovieTapListener, which reach this adapter through the
 * static accessors. dispatchLink forwards a non-empty URL to the OnItemActionListener.
 */
package com.lornelio.browser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.datalayer.model.QuYingResp;
import com.bumptech.glide.Glide;
import com.quqi.browser.R;

import app.theme.ThemeManager;
import app.device2.OnItemActionListener;
import app.favorites.adapter.QuYingMovieClickListener;
import app.favorites.adapter.QuYingMovieTapListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuYingListAdapter extends RecyclerView.Adapter<QuYingListAdapter.QuYingListViewHolder> {
    /**
     * Fixed per instance, since onCreateViewHolder switches on this field and not on its view type
     * argument, so all rows share one layout.
     */
    public int viewType = 0;
    public int textViewType = 0;
    public Context context;
    public List<QuYingResp.Result.QuYing> items;
    /**
     * Set in onCreateViewHolder for types 1 to 3 and read by each icon bind. For any other type it
     * stays 0.
     */
    public int placeholderRes;
    public int[] backgrounds = new int[] {
            R.drawable.be, R.drawable.bf, R.drawable.bg,
            R.drawable.bh, R.drawable.bi, R.drawable.bj
    };
    public OnItemActionListener listener;

    public QuYingListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public QuYingListAdapter(Context context, List<QuYingResp.Result.QuYing> items, int viewType) {
        this.context = context;
        this.items = items;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public QuYingListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        switch (viewType) {
            case 1:
                placeholderRes = R.drawable.a_d;
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g3, viewGroup, false);
                break;
            case 2:
                placeholderRes = R.drawable.acg;
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g4, viewGroup, false);
                break;
            case 3:
                placeholderRes = R.drawable.acj;
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g5, viewGroup, false);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g6, viewGroup, false);
        }
        return new QuYingListViewHolder(view);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(QuYingListViewHolder holder, int i) {
        // With the default viewType of 0 this branch is taken, and the bind returns before any
        // icon loading.
        if (viewType == textViewType) {
            holder.title.setTextColor(ThemeManager.getInstance().isDarkTheme() ? context.getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : context.getResources().getColor(com.bc.datalayer.R.color.white));
            // Name and link URL appear on two lines, split by CR LF.
            holder.title.setText(items.get(i).name + "\r\n" + items.get(i).linkUrl);
            // A new Random picks one of the six backgrounds on every bind, so a tile may change
            // color when it is bound again.
            holder.title.setBackgroundResource(backgrounds[new Random().nextInt(backgrounds.length)]);
            holder.title.setOnClickListener(new QuYingMovieClickListener(this, i));
            return;
        }
        // Glide shows placeholderRes until the icon URL finishes loading into the image view.
        Glide.with(context).load(items.get(i).iconUrl).placeholder(placeholderRes).into(holder.icon);
        holder.icon.setOnClickListener(new QuYingMovieTapListener(this, i));
    }

    private void dispatchLink(String url) {
        // Nothing is dispatched without a listener, or with a null or empty URL. Otherwise the URL
        // goes out with the fixed action code.
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        listener.onAction(65601540, url);
    }

    /**
     * Static accessors for the click listeners of the list items.
     */
    public static List<QuYingResp.Result.QuYing> items(QuYingListAdapter adapter) {
        return adapter.items;
    }

    public static Context getContext(QuYingListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Lets click listeners outside the class reach the private dispatchLink.
     */
    public static void dispatchLinkClick(QuYingListAdapter adapter, String url) {
        adapter.dispatchLink(url);
    }

    public class QuYingListViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public QuYingListViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(org.litepal.R.id.image);
            title = itemView.findViewById(R.id.aab);
        }
    }
}
