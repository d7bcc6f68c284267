/*
 * Shows site navigation entries in a RecyclerView and reports taps to an OnItemActionListener. The
 * constructor starts with an empty list and requests the site list from the data layer on the io
 * scheduler, delivering it on the ui scheduler to a NavSubscriber that holds this adapter. The
 * static setSites and showLocalSites replace the list, the latter from a bundled JSON asset.
 * onBindViewHolder tags each row with its position, and onClick uses that tag to pick the site,
 * build its link and pass it to the listener, then logs an analytics event.
 */
package com.lornelio.browser.nav;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bc.datalayer.Injection;
import com.bc.datalayer.model.SiteNavigationResp;
import com.bumptech.glide.Glide;
import com.quqi.browser.R;

import app.browser.core.AnalyticsTracker;
import app.theme.ThemeManager;
import app.device2.OnItemActionListener;
import app.device2.DeviceInfoUtils;
import device.m1.DeviceIdUtil;
import com.blankj.utilcode.util.ResourceUtils;
import app.nav.NavSubscriber;

import java.util.ArrayList;
import java.util.List;

public class WebNavAdapter extends RecyclerView.Adapter<WebNavAdapter.NavViewHolder> implements View.OnClickListener {
    public static final String LOG_TAG = "WebNavAdapter";
    /**
     * Must not be null, since getItemCount and binding call into it; it starts empty and is
     * replaced as a whole rather than edited.
     */
    public List<SiteNavigationResp.SiteNavigation> sites;
    public Context context;
    public OnItemActionListener clickListener;
    public final String siteFileName = "web_site.json";
    public final String zhSiteFileName = "web_site_zh.json";


    public WebNavAdapter(Context context) {
        this.context = context;
        sites = new ArrayList<>();
        loadSitesFromNetwork();
        AnalyticsTracker.trackEvent(this.context, "show_main_guide");
    }

    /**
     * Swaps in the new list without calling notifyDataSetChanged, so the caller must refresh the
     * view; passing null makes the next getItemCount throw.
     */
    public static List setSites(WebNavAdapter adapter, List sites) {
        adapter.sites = sites;
        return sites;
    }

    /**
     * The fetch runs on the io scheduler and its result is observed on the ui scheduler, so
     * NavSubscriber receives it on the main thread.
     */
    private void loadSitesFromNetwork() {
        Injection.providerDataManager()
                .getSiteNavigation()
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new NavSubscriber(this));
    }

    private void loadLocalSites() {
        String json = ResourceUtils.readAssets2String(zhSiteFileName);
        // An empty asset string leaves the current list and the view untouched.
        if (TextUtils.isEmpty(json))
            return;
        // fastjson replaces the whole list, and notifyDataSetChanged then redraws every row.
        sites = JSON.parseArray(json, SiteNavigationResp.SiteNavigation.class);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        Log.d(LOG_TAG, "getItemCount: "+ sites.size());
        return sites.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored by onBindViewHolder; a clicked view without that Integer
        // tag would fail here.
        int pos = (Integer) v.getTag();
        if (clickListener != null ) {
            SiteNavigationResp.SiteNavigation navInfo = sites.get(pos);
            String link = navInfo.linkUrl;
            // Only links with this one prefix get device, app, screen and carrier parameters
            // appended, each joined with '&'; other links pass through unchanged. The emptiness
            // check keeps the startsWith call off a null link.
            if (!TextUtils.isEmpty(link) && navInfo.linkUrl.startsWith("https://sv.yladm.com/Starscream/")) {
                link = link + "&imei=" + DeviceIdUtil.getImei(context) + "&udid=" + DeviceIdUtil.generateUuid()
                        + "&mac=" + DeviceInfoUtils.getMacAddress(context)  + "&adid=" + DeviceInfoUtils.getPaddedAndroidId(context)
                        + "&ver=" + "1.0.4.106" + "&pkg_name=" + context.getPackageName() + "&brand=" + DeviceInfoUtils.getBrand()
                        + "&os_ver=" + DeviceInfoUtils.getOsVersion() + "&model=" + DeviceInfoUtils.getModel()
                        +  "&w=" +  DeviceInfoUtils.getScreenWidth() + "&h=" + DeviceInfoUtils.getScreenHeight()
                        + "&telecom=" + getCarrierType();
                Log.d(LOG_TAG, "link: "+ link);
            }
            // The listener receives the possibly extended link together with a fixed action code.
            clickListener.onAction(65601540, link);
        }
        // Analytics runs even when no listener is set, recording the tapped site's name under
        // click_main_guide.
        Bundle bundle = new Bundle();
        bundle.putString("name", sites.get(pos).name);
        AnalyticsTracker.trackEventWithParams(context, "click_main_guide", bundle);
    }

    public static void showLocalSites(WebNavAdapter adapter) {
        adapter.loadLocalSites();
    }

    @NonNull
    @Override
    public NavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.l0, parent, false);
        return new NavViewHolder(view);
    }

    public void setClickListener(OnItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull NavViewHolder holder, int position) {
        //根据当前主题设置名称的字体颜色
        int color = ThemeManager.getInstance().isDarkTheme() ? context.getResources().getColor(com.bc.datalayer.R.color.dark_text_color) :
                context.getResources().getColor(R.color.c3);
        // The color is chosen from the current theme on every bind, so rows rebound after a theme
        // switch pick up the new color.
        holder.nameView.setTextColor(color);
        holder.nameView.setText(sites.get(position).name);
        // A remote icon URL takes priority and is loaded by Glide; otherwise resourceName is
        // resolved to a drawable in this package, and getIdentifier returns 0 when no such
        // drawable exists.
        if (!TextUtils.isEmpty(sites.get(position).iconUrl)) {
            Glide.with(context).load(sites.get(position).iconUrl).into(holder.iconView);
        } else {
            int resId = context.getResources().getIdentifier(sites.get(position).resourceName, "drawable", context.getPackageName());
            holder.iconView.setImageResource(resId);
        }
        // One listener, this adapter, serves all rows; the position tag tells onClick which site
        // was tapped, so it is refreshed on every bind.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
    }

    static class NavViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public NavViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(butterknife.R.id.icon);
            nameView = itemView.findViewById(R.id.vs);
        }
    }

    /**
     * Maps the SIM subscriber ID prefix to a code string: an ID starting with 46001 returns
     * "70123", and 46000 or 46002 both return "70120". A null ID, an unmatched prefix, or any
     * exception from getSubscriberId, such as a SecurityException when phone-state permission is
     * missing, all yield "0".
     */
    private String getCarrierType() {
        String carrier = "0";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imsi = telephonyManager.getSubscriberId();
            if (imsi == null) {
                return "0";
            }
            if(imsi.startsWith("46000") || imsi.startsWith("46002")){
                carrier = "70120" ;   //中国移动
            }else if(imsi.startsWith("46001")){
                carrier = "70123" ;//中国联通
            }else if(imsi.startsWith("46003")){
                carrier = "70121" ;//中国电信
            }
        }catch (Exception e){
        }
        return carrier;
    }
}
