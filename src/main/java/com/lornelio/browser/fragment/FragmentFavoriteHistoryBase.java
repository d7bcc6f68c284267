/*
 * Abstract base fragment giving the favorites and history screens one shared contract for back
 * handling, edit-mode toggling, selection clearing and emptiness checks.
 */
package com.lornelio.browser.fragment;

import android.support.v4.app.Fragment;

/**
 * 收藏和历史界面父类，实现收藏历史返回、处理等动作统一调用
 */
public abstract class FragmentFavoriteHistoryBase extends Fragment {
	/**
	 * 收藏、历史界面返回操作，true：处理了返回事件；false：事件未处理
	 */
	public abstract boolean onBackPressed();
	
	/**
	 * 切换历史、收藏编辑，如果处于编辑状态，点击切换到浏览状态；如果为浏览状态，点击切换为编辑状态
	 */
	public abstract void toggleEditMode();
	
	public abstract boolean clearSelection();
	
	/**
	 * 列表是否为空
	 */
	public abstract boolean isListEmpty();
}
