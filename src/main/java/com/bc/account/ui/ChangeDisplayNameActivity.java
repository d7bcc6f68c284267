/*
 * Screen for editing the display name. It is started with the current name, which it shows in an
 * editor with the cursor at the end. On save it sends the new name through
 * AccountManager.updateProfile. On success it returns the new name under the same extra key used
 * for input, with RESULT_OK, and closes; on failure or error it shows a retry toast and stays
 * open. An empty name is rejected before any request is made.
 */
package com.bc.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.account.AccountManager;
import com.bc.account.R;
import com.bc.account.listener.AccountCallback;

import app.common.log.Logger;

/**
 * @Description: 修改显示昵称界面
 */

public class ChangeDisplayNameActivity extends FragmentActivity {
	public static final String TAG = "ChangeDisplayName";

	private static final String PARAM_NAME = "extra_param";

	public EditText mDisplayName;

	/**
	 * Set from the launch extra in onCreate; initViews reads its length, so the caller must pass a
	 * non-null name.
	 */
	public String mRawName;
	public Button mSave;

	public ImageView mNav;

	public TextView mTitleTv;

	private void initViews() {
		mNav = (ImageView) findViewById(R.id.iv_toolbar_nav);
		mTitleTv = (TextView) findViewById(R.id.tv_toolbar_title);
		mTitleTv.setText(R.string.title_change_displayname);
		mNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mDisplayName = (EditText) findViewById(R.id.display_name);
		mDisplayName.setText(mRawName);
		mDisplayName.setSelection(mRawName.length());
		mDisplayName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the keyboard action to the default handling.
				return false;
			}
		});

		mSave = (Button) findViewById(R.id.btn_save);
		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = mDisplayName.getText().toString();

				// Only empty text is rejected; a name made only of spaces is sent as is.
				if (TextUtils.isEmpty(name)) {
					UiUtil.showToast(R.string.name_error);
					return;
				}
				AccountManager.updateProfile(name, new AccountCallback() {
					@Override
					public void onError(Throwable e) {
						UiUtil.showToast(R.string.change_name_retry);
						Logger.d(TAG, "updateProfile: ", e);
					}

					@Override
					public void onFailed(String msg) {
						UiUtil.showToast(R.string.change_name_retry);
					}

					@Override
					public void onSuccessful() {
						Logger.d(TAG, "onSuccessful");
						Intent intent = new Intent();
						intent.putExtra(PARAM_NAME, name);
						// The result is set before onBackPressed so that the caller's
						// onActivityResult receives it.
						setResult(Activity.RESULT_OK, intent);
						onBackPressed();
					}
				});
			}
		});
	}

	/**
	 * The caller receives the edited name in onActivityResult for this requestCode, under the same
	 * extra key.
	 */
	public static void start(FragmentActivity fromActivity, String displayName, int requestCode) {
		Intent intent = new Intent(fromActivity, ChangeDisplayNameActivity.class);
		intent.putExtra(PARAM_NAME, displayName);
		fromActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_displayname);
		// Read before initViews, which puts this name into the editor.
		mRawName = getIntent().getStringExtra(PARAM_NAME);
		initViews();

		Window window = getWindow();
		// Asks for the keyboard to be shown when the screen opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
