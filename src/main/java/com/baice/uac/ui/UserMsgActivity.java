/*
 * onCreate wires five rows to onClick, shows the locally stored nick name at once, then requests
 * fresh user info with this activity as the callback. That same onResult also receives the answers
 * to both updateUserInfo calls, so each successful update refills nick name, phone and avatar from
 * whatever that response carries. Each row click either opens another flow (phone binding, image
 * pick, sign out) or starts a request with its own anonymous callback. A picked image returns
 * through onActivityResult, which chains the upload and then the avatar update.
 */
package com.baice.uac.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.uac.UacClient;
import app.uac.UacHelper;
import app.uac.UacRequestHelper;
import app.uac.UacResources;
import app.uac.model.ApiResponse;

/**
 * The signed-in user's screen that UacHelper.showUserMsg opens: nick name and phone (the stored
 * nick name first, then both from a user-info request), the nick-name row, which asks for a new
 * name and sends it as UacRequestHelper.updateUserInfo type 1, a row that opens phone binding, and
 * sign out, which closes the screen. The header row shows the avatar of the user info's address
 * and picks an image, which goes through uploadFile, its address then through updateUserInfo type
 * 2; the devices row lists reqOnlineDevices' devices. Its content is a guess from UacHelper and
 * UacResources.
 */
public class UserMsgActivity extends Activity implements View.OnClickListener, UacRequestHelper.ResultCallback {
    public TextView nickNameView;
    public TextView phoneView;
    public ImageView headerView;
    /**
     * Request code for the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int PICK_HEADER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UacResources.LayoutRes.uac_activity_user_msg);
        nickNameView = findViewById(UacResources.IdRes.tv_nick_name);
        phoneView = findViewById(UacResources.IdRes.tv_phone);
        headerView = findViewById(UacResources.IdRes.img_header_pic);
        findViewById(UacResources.IdRes.rl_header).setOnClickListener(this);
        findViewById(UacResources.IdRes.rl_devices).setOnClickListener(this);
        findViewById(UacResources.IdRes.rl_nick_name).setOnClickListener(this);
        findViewById(UacResources.IdRes.rl_phone).setOnClickListener(this);
        findViewById(UacResources.IdRes.btn_user_msg_logout).setOnClickListener(this);
        // Any throwable from reading the stored user info is printed and the field is left as laid
        // out, so the screen still opens and the request below can fill it.
        try {
            nickNameView.setText(UacClient.getInstance().getUserInfo(this).nickName);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The answer arrives in onResult below, which fills nick name, phone and avatar.
        UacRequestHelper.getInstance(getApplicationContext()).reqUserInfo(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == UacResources.IdRes.rl_nick_name) {
            final EditText nameInput = new EditText(this);
            nameInput.setHint(UacResources.StringRes.uac_label_input_nick_name_title);
            // The dialog starts with the name now shown, which is still the stored one if the
            // user-info request has not answered yet.
            nameInput.setText(nickNameView.getText());
            // Confirming sends the trimmed text as type 1 with this activity as the callback, so a
            // success reaches onResult and rewrites the views from that response. An empty name is
            // sent as it stands.
            new AlertDialog.Builder(this).setTitle(UacResources.StringRes.uac_dialog_title_nick_name).setView(nameInput)
                    .setPositiveButton(UacResources.StringRes.uac_text_sure, (dialog, which) -> UacRequestHelper.getInstance(getApplicationContext())
                            .updateUserInfo(1, nameInput.getText().toString().trim(), this))
                    .show();
        } else if (v.getId() == UacResources.IdRes.rl_phone) {
            UacHelper.bindPhone(this);
        } else if (v.getId() == UacResources.IdRes.rl_header) {
            // The picked image comes back through onActivityResult with request code PICK_HEADER.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_HEADER);
        } else if (v.getId() == UacResources.IdRes.rl_devices) {
            UacRequestHelper.getInstance(getApplicationContext()).reqOnlineDevices(new UacRequestHelper.ResultCallback() {
                @Override
                public void onResult(ApiResponse result) {
                    // A code-0 answer without a device array counts as a failure and shows the
                    // same toast as a thrown error.
                    if (result.code == 0 && result.devices != null) {
                        showDevices(result);
                    } else {
                        onError(null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(UserMsgActivity.this, UacResources.StringRes.uac_tips_error_dev_list_get_failed, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == UacResources.IdRes.btn_user_msg_logout) {
            // No callback is passed and the screen closes at once, so the sign-out result is never
            // waited for.
            UacRequestHelper.getInstance(getApplicationContext()).logout2(null);
            Toast.makeText(this, UacResources.StringRes.uac_tips_logout, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent all end here without any
        // request.
        if (requestCode != PICK_HEADER || resultCode != RESULT_OK || data == null) {
            return;
        }
        // When the URI cannot be turned into a file, an empty path is passed to uploadFile rather
        // than stopping here.
        File picked = UriUtils.uri2File(data.getData());
        UacRequestHelper.getInstance(getApplicationContext()).uploadFile(picked == null ? "" : picked.getPath(), new UacRequestHelper.ResultCallback() {
            @Override
            public void onResult(ApiResponse result) {
                if (result.code == 0) {
                    // The uploaded image's address is saved as type 2. Its answer goes to this
                    // activity's onResult, which reloads the avatar when the answer carries an
                    // address.
                    UacRequestHelper.getInstance(getApplicationContext()).updateUserInfo(2, result.avatarUrl, UserMsgActivity.this);
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(UserMsgActivity.this, UacResources.StringRes.uac_tips_error_upload_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** One uac_item_dev row a device (name and system) in uac_view_devices_list, in a dialog. */
    public void showDevices(ApiResponse result) {
        // Copies the JSON array into a list for the adapter, one element per array entry in order.
        List<JSONObject> devices = new ArrayList<>();
        for (int i = 0; i < result.devices.length(); i++) {
            devices.add(result.devices.optJSONObject(i));
        }
        // Inflated without a parent because the dialog's view container becomes its parent.
        View view = getLayoutInflater().inflate(UacResources.LayoutRes.uac_view_devices_list, null);
        ((ListView) view.findViewById(UacResources.IdRes.list_view_dev)).setAdapter(new ArrayAdapter<JSONObject>(this, UacResources.LayoutRes.uac_item_dev, devices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one. Otherwise it inflates
                // uac_item_dev against the list without attaching it, since the ListView adds it
                // itself.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(UacResources.LayoutRes.uac_item_dev, parent, false);
                ((TextView) row.findViewById(UacResources.IdRes.tv_phone_name)).setText(getItem(position).optString("dev_name"));
                ((TextView) row.findViewById(UacResources.IdRes.tv_phone_os_name)).setText(getItem(position).optString("dev_os"));
                return row;
            }
        });
        new AlertDialog.Builder(this).setTitle(UacResources.StringRes.uac_user_msg_text_devices).setView(view).show();
    }

    @Override
    public void onResult(ApiResponse result) {
        // Also reached by updateUserInfo answers, so a success rewrites both texts from that
        // response even when only the nick name changed.
        if (result.code == 0) {
            nickNameView.setText(result.nickName);
            phoneView.setText(result.phone);
            if (!TextUtils.isEmpty(result.avatarUrl)) {
                // The image is fetched only when an address is present; an empty one keeps the
                // current picture.
                UacRequestHelper.getInstance(getApplicationContext()).reqImage(result.avatarUrl, new UacRequestHelper.StreamCallback() {
                    @Override
                    public void onStream(InputStream inputStream) {
                        Bitmap avatar = BitmapFactory.decodeStream(inputStream);
                        // The bitmap is set through post so the view changes on its UI thread,
                        // whichever thread delivered the stream.
                        headerView.post(() -> headerView.setImageBitmap(avatar));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The default picture stays.
                    }
                });
            }
        } else {
            // A nonzero code, whether from the user-info request or an update, shows the user-info
            // failure toast.
            onError(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The throwable is not used, so thrown errors and nonzero codes show the same message.
        Toast.makeText(this, UacResources.StringRes.uac_tips_error_user_msg_get_failed, Toast.LENGTH_SHORT).show();
    }
}
