package app.browser.core.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lornelio.browser.view.MultiWindowManagerView;
import com.lornelio.browser.view.TabImageView;
import com.wirelesspienetwork.overview.views.OverviewCard;

import java.util.List;

import app.browser.ui.BrowserTab;
import app.browser.ui2.TabManager;
import app.overview.model.stack.OverviewTaskStack;

/**
 * The cards of the tab overview: one TabImageView per tab of the mode shown (items are the tab
 * positions), with the tab's title and a picture of its page. Tapping a card opens that tab;
 * its close button swipes the card away (which closes the tab through CardDismissListener).
 * Guesses: visibleId is the position of the current tab, whose title is highlighted; the picture
 * is drawn from the tab's page view while it has a size.
 */
public class MultiWindowAdapter extends OverviewTaskStack {
    public final MultiWindowManagerView view;
    public final int visibleId;

    public MultiWindowAdapter(MultiWindowManagerView view, List<Integer> ids, int visibleId) {
        super(ids);
        this.view = view;
        this.visibleId = visibleId;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return new TabImageView(context);
    }

    @Override
    public void onBindView(final OverviewCard card, View content, final int position) {
        TabImageView tabView = (TabImageView) content;
        TabManager tabManager = MultiWindowManagerView.getTabManager(view);
        boolean incognito = MultiWindowManagerView.isIncognito(view);
        if (position >= tabManager.getTabCount(incognito)) {
            return;
        }
        BrowserTab tab = tabManager.getTab(position, incognito);
        tabView.setTabTitle(tab.getTitle());
        tabView.clearTabImage();
        tabView.setTabImage(capture(tab));
        if (position == visibleId) {
            tabView.restoreTitleDrawable();
        } else {
            tabView.clearTitleDrawable();
        }
        tabView.getCloseBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card.dismiss();
            }
        });
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = MultiWindowManagerView.currentOverviewOf(view).cards.indexOf(card);
                if (index < 0) return;
                MultiWindowManagerView.accessSelectTab(view, index);
                MultiWindowManagerView.TransitionInfo info = view.new TransitionInfo();
                if (card.f_3 != null) {
                    info.width = card.f_3.getWidth();
                    info.height = card.f_3.getHeight();
                }
                info.top = (int) card.getTranslationY();
                info.index = index;
                MultiWindowManagerView.accessSwitchContent(view, index, false, info);
            }
        });
    }

    /** A picture of the tab's page, or null while it has none laid out. */
    public static Bitmap capture(BrowserTab tab) {
        View page = tab.pageView;
        if (page == null || page.getWidth() <= 0 || page.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() / 2, page.getHeight() / 2, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(0.5f, 0.5f);
            page.draw(canvas);
            return bitmap;
        } catch (Throwable t) {
            return null;
        }
    }
}
