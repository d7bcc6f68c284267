/*
 * Checkbox preference whose click branches on selection. When selected, it sends the current
 * activity an event with false and deselects the icon view; otherwise it opens a ConfirmDialog
 * with the stored context and this preference.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lornelio.browser.settings.CheckBoxPreference;

import app.browser.core.SingletonHolder;
import app.ui.dialog.ConfirmDialog;

public class PluginSettingCheckBox extends CheckBoxPreference  {
	public Context context2;
	public PluginSettingCheckBox(Context context) {
		super(context);
		context2 = context;
	}
	public PluginSettingCheckBox(Context context, AttributeSet attrs){
		super(context,attrs);
		context2 = context;
		
	}
	@Override
	public void onClick(View v) {
		
			
			if (isSelected()) {
				// If sending the event throws, the error is printed and the icon stays selected.
				try {
					SingletonHolder.currentActivity.sendEvent(66387972, new Object[]{false});
					iconView.setSelected(false);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				ConfirmDialog.show(context2, this);
				
			}
			
	}

}
