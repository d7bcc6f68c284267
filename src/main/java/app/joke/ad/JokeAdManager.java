/*
 * Holds one shared native ad object and decides where ad rows go in the joke list. init stores the
 * context and builds the ad with a view binder for the ad item layout. getNativeAd rebuilds it
 * from that stored context after destroy has cleared it, so init must have run once before loadAd.
 * insertAds reads remote config to put two placeholder items, marked as ads, into a list of at
 * least ten jokes.
 */
package app.joke.ad;

import android.content.Context;

import com.bc.datalayer.model.JokeListResponse;
import com.bc.mediation.sdk.ad.nativead.BcNative;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;

import app.cloud.CloudManager;
import app.res.common.R2;

import java.util.List;

public class JokeAdManager {
    public static final String TAG = "AdController";

    /**
     * Null before init and again after destroy; getNativeAd uses this null to decide whether to
     * rebuild.
     */
    public static BcNative nativeAd;
    public static final int MAX_POSITION = 9;

    public static Context context;

    /**
     * The ad listener only logs, so loading results are not passed back to callers.
     */
    public static void init(Context context) {
        JokeAdManager.context = context;
        ViewBinder viewBinder = new ViewBinder.Builder(R2.LayoutRes.item_joke_native_ad_layout)
                .titleId(R2.IdRes.ad_title)
                .textId(R2.IdRes.ad_title)
                .mideaId(R2.IdRes.ad_media)
                .callToActionId(R2.IdRes.ad_btn)
                .build();
        // native ad placement id
        nativeAd = new BcNative(JokeAdManager.context, "YOUR_NATIVE_AD_PLACEMENT_ID", viewBinder, new AdListenerLogger());
    }

    public static BcNative getNativeAd() {
        if (nativeAd != null) {
            return nativeAd;
        } else {
            init(context);
            return nativeAd;
        }
    }

    // Config value "first&second": list indices for the two ad items, each capped at MAX_POSITION
    public static int[] getAdPositions() {
        // The default "3&9" applies when the key is absent; a value that cannot be parsed falls
        // back to the same pair in the catch block.
        String adPosition = CloudManager.getInstance().getString("joke_ad_position", "3&9");
        String[] positions;
        int[] positionArray = new int[2];
        try {
            positions = adPosition.split("&");
            // Each value at or above 9 is cut to 9, so "5&12" gives [5, 9] and "2&4" stays [2, 4].
            positionArray[0] = (Integer.parseInt(positions[0]) >= MAX_POSITION ? MAX_POSITION : Integer.parseInt(positions[0]));
            positionArray[1] = (Integer.parseInt(positions[1]) >= MAX_POSITION ? MAX_POSITION : Integer.parseInt(positions[1]));
        } catch (Exception e) {
            String defPosition = "3&9";
            positions = defPosition.split("&");
            positionArray[0] = Integer.parseInt(positions[0]);
            positionArray[1] = Integer.parseInt(positions[1]);
        }
        return positionArray;
    }

    public static void loadAd() {
        getNativeAd().loadAd();
    }

    public static void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Changes the given list in place and returns the same list. With the switch off or fewer than
     * 10 items it comes back unchanged.
     */
    public static List<JokeListResponse> insertAds(List<JokeListResponse> items) {
        boolean adSwitch = CloudManager.getInstance().getBoolean("joke_list_ad_switch", true);

        if (!adSwitch) {
            return items;
        }
        if (items.size() >= 10) {
            // The first insert shifts later items by one. Ten items with positions [3, 9] become
            // 11 with an ad at index 3, then a second ad at index 9. Config is read again for each
            // call.
            items.add(getAdPositions()[0], createAdItem());
            items.add(getAdPositions()[1], createAdItem());
        }
        return items;
    }

    public static JokeListResponse createAdItem() {
        JokeListResponse item = new JokeListResponse();
        // Type 4 is the only field set; it tells this item apart from ordinary jokes.
        item.jokeType = 4;
        return item;
    }
}
