package com.baice.uac.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.uac.UacClient;
import app.uac.UacHelper;
import app.uac.UacRequestHelper;
import app.uac.UacResources;
import app.uac.model.ApiResponse;

/**
 * The signed-in user's screen that UacHelper.showUserMsg opens: nick name and phone (the stored
 * nick name first, then both from a user-info request), the nick-name row, which asks for a new
 * name and sends it as UacRequestHelper.updateUserInfo type 1, a row that opens phone binding, and
 * sign out, which closes the screen. Its content is a guess from UacHelper and UacResources.
 */
public class UserMsgActivity extends Activity implements View.OnClickListener, UacRequestHelper.ResultCallback {
    public TextView nickNameView;
    public TextView phoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UacResources.LayoutRes.uac_activity_user_msg);
        nickNameView = findViewById(UacResources.IdRes.tv_nick_name);
        phoneView = findViewById(UacResources.IdRes.tv_phone);
        findViewById(UacResources.IdRes.rl_nick_name).setOnClickListener(this);
        findViewById(UacResources.IdRes.rl_phone).setOnClickListener(this);
        findViewById(UacResources.IdRes.btn_user_msg_logout).setOnClickListener(this);
        try {
            nickNameView.setText(UacClient.getInstance().getUserInfo(this).nickName);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        UacRequestHelper.getInstance(getApplicationContext()).reqUserInfo(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == UacResources.IdRes.rl_nick_name) {
            final EditText nameInput = new EditText(this);
            nameInput.setHint(UacResources.StringRes.uac_label_input_nick_name_title);
            nameInput.setText(nickNameView.getText());
            new AlertDialog.Builder(this).setTitle(UacResources.StringRes.uac_dialog_title_nick_name).setView(nameInput)
                    .setPositiveButton(UacResources.StringRes.uac_text_sure, (dialog, which) -> UacRequestHelper.getInstance(getApplicationContext())
                            .updateUserInfo(1, nameInput.getText().toString().trim(), this))
                    .show();
        } else if (v.getId() == UacResources.IdRes.rl_phone) {
            UacHelper.bindPhone(this);
        } else if (v.getId() == UacResources.IdRes.btn_user_msg_logout) {
            UacRequestHelper.getInstance(getApplicationContext()).logout2(null);
            Toast.makeText(this, UacResources.StringRes.uac_tips_logout, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onResult(ApiResponse result) {
        if (result.code == 0) {
            nickNameView.setText(result.nickName);
            phoneView.setText(result.phone);
        } else {
            onError(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, UacResources.StringRes.uac_tips_error_user_msg_get_failed, Toast.LENGTH_SHORT).show();
    }
}
