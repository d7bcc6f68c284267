package app.browser.core.ui;

import app.device2.OnItemActionListener;

/**
 * What the tab overview (MultiWindowManagerView) asks of the screen that hosts it, read off its
 * calls: handleAction(66060297, TransitionInfo, incognito) leave the overview for the current tab
 * (after addTab, for a new home tab of that mode); handleActionFlag(66060296, true) showing the
 * tab failed, go back to the home view; handleActionValue(66060289, tabId, false) the card of that
 * tab was swiped away; onAction(66060295, incognito) "close all windows" of that mode.
 * Guess: the swiped card's tab is closed by the host (the overview only removes the card).
 */
public interface UiController extends OnItemActionListener {

    void handleAction(int actionId, Object value, boolean flag);

    void handleActionFlag(int actionId, boolean flag);

    void handleActionValue(int actionId, int value, boolean flag);
}
