/*
 * Shows the signed-in user's profile and handles logout, display-name changes, provider binding
 * and avatar replacement. The avatar flow is a chain of activity results. A storage-permission
 * check opens the gallery, and the picked image goes to a crop screen that writes into a
 * timestamped file under tempDir. The cropped file is then compressed and uploaded through
 * AccountManager, followed by a profile update. fileCropUri and cropImageUri carry the crop target
 * between these steps and are kept in the instance state. Permission answers reach the caller
 * through the single stored mRequestPermissionCallBack.
 */
package com.bc.account.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bc.account.AccountManager;
import com.bc.account.R;
import com.bc.account.datalayer.prefs.AccountPreferenceHelper;
import com.bc.account.listener.AccountCallback;
import com.bc.account.util.GlideUtils;
import com.bc.account.util.PhotoUtils;

import app.common.log.Logger;

import java.io.File;

public class OverseaProfileActivity extends FragmentActivity {
    public static final String TAG = "OverseaProfileActivity";

    public TextView mTitleTv;
    public ImageView mAvatar;
    public ImageView mNav;
    public ImageView mMore;
    public TextView mName;
    public Button mLogout;
    public ViewGroup mBindFB;
    public ViewGroup mBindGoogle;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the crop target written by onSaveInstanceState, so a crop result can still find
        // its file if the activity was recreated while the crop screen was open.
        if (savedInstanceState != null && savedInstanceState.getString("crop_file") != null) {
            fileCropUri = new File(savedInstanceState.getString("crop_file"));
            cropImageUri = Uri.fromFile(fileCropUri);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_oversea_profile);
        initViews();
        // Makes sure tempDir exists before any crop file is named inside it.
        createTempDir();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; onCreate rebuilds both the File and its file Uri from it.
        if (fileCropUri != null) {
            outState.putString("crop_file", fileCropUri.getPath());
        }
    }

    private void initViews() {
        mNav = findViewById(R.id.iv_toolbar_nav);
        mMore = findViewById(R.id.more);
        mTitleTv = findViewById(R.id.tv_toolbar_title);
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mLogout = findViewById(R.id.btn_logout);
        mTitleTv.setText(R.string.title_profile);
        mNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Avatar and name come from values already stored in AccountPreferenceHelper, with no
        // network request here; a default drawable is passed in for the avatar.
        GlideUtils.loadImageViewCircular(
                mAvatar.getContext(),
                AccountPreferenceHelper.getPhotoUrl(),
                R.drawable.ic_avatar_default_dark,
                mAvatar);
        mName.setText(AccountPreferenceHelper.getName());
        mBindFB = findViewById(R.id.bindfb);
        mBindGoogle = findViewById(R.id.bindgoogle);
        // Only a third-party-only setup hides the two bind rows. When both modes, or only the
        // normal form, are enabled, the rows stay as inflated.
        if (UiUtil.withAll()) {

        } else {
            if (UiUtil.withThirdParty()) {
                mBindFB.setVisibility(View.GONE);
                mBindGoogle.setVisibility(View.GONE);
            } else if (UiUtil.withNormal()) {

            }
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, OverseaProfileActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    public void onLogoutClick(View view) {
        // On success AccountManager is told through onLogout, a toast is shown and the screen
        // finishes. An error or a failed reply only shows the logout-failed toast and keeps the
        // screen open.
        AccountManager.logout(view.getContext(), new AccountCallback() {
            @Override
            public void onSuccessful() {
                AccountManager.getInstance().onLogout();
                UiUtil.showToast(R.string.logout_success);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "logout: ", e);
                UiUtil.showToast(R.string.logout_failed);
            }

            @Override
            public void onFailed(String msg) {
                UiUtil.showToast(R.string.logout_failed);
            }
        });

    }

    public void onChangeDisplayName(View view) {
        // 256 is the request code that onActivityResult matches to read the new name from the
        // "extra_param" extra.
        ChangeDisplayNameActivity.start(this, mName.getText().toString(), 256);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult: " + requestCode);
        // The returned name is shown and saved to preferences here.
        if (requestCode == 256 && resultCode == RESULT_OK && data != null) {
            String newDisplayName = data.getStringExtra("extra_param");
            mName.setText(newDisplayName);
            AccountPreferenceHelper.setName(newDisplayName);
        }
        // Gallery result: prepares a fresh crop target and launches the crop screen for the picked
        // image.
        if (requestCode == CODE_GALLERY_REQUEST) {
            Log.e("jdoe", "本地图片选择回调");
            if (resultCode == RESULT_OK && null != data) {
                if (hasSdcard()) {
                    // Each pick empties tempDir and recreates it, then names the crop target by
                    // the current time in milliseconds plus ".jpg", so every pick gets a new file.
                    PhotoUtils.delAllFile(tempDir);
                    createTempDir();
                    fileCropUri = new File(tempDir + File.separator + System.currentTimeMillis() + ".jpg");
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // PhotoUtils.getPath turns the gallery Uri into a file path, which is parsed
                    // back into a Uri.
                    Uri pickUri
                            = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                    //解决Android 7.0以上FileUri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On API 24 and later the picked file is wrapped as a content Uri from the
                        // provider named after the package plus ".fileprovider". That authority
                        // has to match a FileProvider declared for the app, or getUriForFile
                        // throws.
                        fileProvider = this.getPackageName() + ".fileprovider";
                        Log.e("jdoe", "fileProvider:" + fileProvider);
                        pickUri = FileProvider.getUriForFile(this, fileProvider,
                                new File(pickUri.getPath()));
                    }
                    // Asks for a 1:1 crop with both output sides at 100 dp in pixels. The result
                    // comes back under CODE_RESULT_REQUEST and is written to cropImageUri.
                    PhotoUtils.cropImageUri(
                            this,
                            pickUri,
                            cropImageUri,
                            1, 1,
                            UiUtil.dp2px(100f),
                            UiUtil.dp2px(100f),
                            CODE_RESULT_REQUEST);
                } else {
                    // Media that is not mounted gets the no-permission toast, and no crop is
                    // started.
                    UiUtil.showToast(R.string.no_permission);
                }

            }
        }
        // Depends on fileCropUri and cropImageUri set in the gallery branch or restored in
        // onCreate. The cropped image is shown first, then compressed into tempDir before upload.
        if (requestCode == CODE_RESULT_REQUEST && resultCode == RESULT_OK) {
            Log.e("jdoe", "裁剪之后的图片：" + cropImageUri);
            GlideUtils.loadImageViewCircular(
                    mAvatar.getContext(),
                    cropImageUri,
                    R.drawable.ic_avatar_default_dark,
                    mAvatar);
            //上传服务器，开始压缩
            File f = PhotoUtils.compress(this, fileCropUri, tempDir);
            Log.e("jdoe", "压缩之后的路径" + f.getAbsolutePath());

            // Upload success continues to updateProfile. Both failure kinds show the same
            // avatar-failed toast and leave the new image in the view.
            AccountManager.uploadAvatar(f.getAbsolutePath(), new AccountCallback() {
                @Override
                public void onSuccessful() {
                    Log.e("jdoe", "上传图片成功 开始更新用户数据");
                    updateProfile();
                }

                @Override
                public void onError(Throwable e) {
                    UiUtil.showToast(R.string.update_avatar_failed);
                    Log.e("jdoe", "上传图片 onError: " + e.toString());
                }

                @Override
                public void onFailed(String message) {
                    UiUtil.showToast(R.string.update_avatar_failed);
                    Log.e("jdoe", "上传图片失败：" + message);
                }
            });
        }
    }

    private void updateProfile() {
        // Sends the stored name. On success, the account info is read back from preferences and
        // pushed to AccountManager.
        AccountManager.updateProfile(AccountPreferenceHelper.getName(), new AccountCallback() {
            @Override
            public void onSuccessful() {
                Log.e("jdoe", "更新用户数据成功 onSuccessful 回调到页面");
                UiUtil.showToast(R.string.update_avatar_success);
                AccountManager.getInstance().accountInfo(AccountPreferenceHelper.getAccountInfo());
            }

            @Override
            public void onError(Throwable e) {
                UiUtil.showToast(R.string.update_avatar_failed);
                Log.e("jdoe", "更新用户数据失败 onError：" + e.toString());
            }

            @Override
            public void onFailed(String message) {
                Log.e("jdoe", "更新用户数据失败 onFailed");
                UiUtil.showToast(R.string.update_avatar_failed);
            }
        });
    }

    /**
     * Uses the same handler activity and provider keys as the login screen, but this screen stays
     * open.
     */
    public void onFacebookBind(View view) {
        OverseaHandleLoginActivity.start(view.getContext(), "fb");
    }

    public void onGoogleBind(View view) {
        OverseaHandleLoginActivity.start(view.getContext(), "google");
    }

    //------------------上传图片逻辑开始-----------------

    /**
     * 请求的图库 code
     */
    public static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * Request codes told apart in onActivityResult; they must stay distinct from each other and
     * from the 256 used for the name screen.
     */
    public static final int CODE_CAMERA_REQUEST = 0xa1;
    public static final int CODE_RESULT_REQUEST = 0xa2;
    // 存储临时图片的文件
    public File fileCropUri;
    // 裁剪后图片的Uri
    public Uri cropImageUri;
    // 临时文件夹
    public String tempDir = Environment.getExternalStorageDirectory().getPath() +
            File.separator + "bctemp";

    /**
     * Set in the API 24+ gallery branch to the FileProvider authority used for the picked file.
     */
    public String fileProvider;

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED, so read-only or removed media count as unavailable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建临时文件夹
     */
    private void createTempDir() {
        // mkdir creates just the last path level, so the external storage root must already exist.
        File tempFile = new File(tempDir);
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
    }


    /**
     * 根据uri 获取绝对路径
     */
    @Nullable
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Queries the MediaStore DATA column for the Uri. Returns null when the resolver gives no
        // cursor, and the finally block closes any cursor that was opened.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null,
                    null);
            if (cursor == null) return null;
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    // 权限请求码
    public final int mRequestCode = 1024;
    //将生成的图片保存到指定路径
    public String corpFilePath = Environment.getExternalStorageDirectory().getPath() +
            File.separator + "cutcamera.jpg";

    /**
     * Holds the callback from the latest requestPermissions call. onRequestPermissionsResult
     * reports to it, so a second request made before the first is answered replaces it.
     */
    public RequestPermissionCallBack mRequestPermissionCallBack;

    public void onChangeAvatar(View v) {
        pickFromGallery();
    }

    private void pickFromGallery() {
        // The gallery opens under CODE_GALLERY_REQUEST only once READ_EXTERNAL_STORAGE is held,
        // either at once or after the system dialog.
        requestPermissions(OverseaProfileActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new
                        RequestPermissionCallBack() {
                            @Override
                            public void granted() {
                                PhotoUtils.openPic(OverseaProfileActivity.this, CODE_GALLERY_REQUEST);
                            }

                            @Override
                            public void denied() {
                                UiUtil.showToast(R.string.no_permission);
                            }
                        });
    }

    /**
     * 裁切并保存成文件
     *
     * @param uri 输入Uri
     */
    private Intent cutForPhoto(Uri uri) {
        // Builds a crop intent for the given image: square aspect, 120 dp output sides, JPEG
        // written to corpFilePath instead of being returned in the extras. A null input Uri leaves
        // the data unset, and any throwable while building gives null.
        try {
            //直接裁切并且保存到文件中
            Intent intent = new Intent("com.android.camera.action.CROP");
            Uri imageUri = Uri.fromFile(new File(corpFilePath));
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", UiUtil.dp2px(120));
            intent.putExtra("outputY", UiUtil.dp2px(120));
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            return intent;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 权限请求回调函数
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder LogTxt = new StringBuilder();
        for (String permission : permissions) {
            LogTxt.append(permission + "\r\n");
        }
        // Only answers to mRequestCode are handled. The first denied entry calls denied() and
        // stops the scan, whether or not the system would ask again. granted() runs only when the
        // array is non-empty and every entry is granted, so an empty array calls neither.
        if (requestCode == mRequestCode) {
            boolean hasAllGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasAllGranted = false;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        // permission denied forever
                        mRequestPermissionCallBack.denied();
                    } else {
                        mRequestPermissionCallBack.denied();// permission denied but you can ask again
                    }
                    break;
                }
            }
            if (hasAllGranted) {
                mRequestPermissionCallBack.granted();//权限申请，回调
            }
        }
    }

    /**
     * When a request is answered, one of these two methods is called on the stored callback.
     */
    interface RequestPermissionCallBack {
        void granted();

        void denied();
    }

    /**
     * Stores the callback, then checks each permission. At the first one not held, it requests the
     * whole array under mRequestCode and leaves the answer to onRequestPermissionsResult. If all
     * are already held, granted() runs at once. The context is cast to Activity, so it must be
     * one.
     */
    public void requestPermissions(Context context, String[] permissions,
                                   RequestPermissionCallBack callBack) {
        mRequestPermissionCallBack = callBack;
        StringBuilder LogTxt = new StringBuilder();
        for (String permission : permissions) {
            LogTxt.append(permission + "\r\n");
        }
        boolean hasAllGranted = true;
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result == PackageManager.PERMISSION_DENIED) {
                hasAllGranted = false;
                Activity activity = (Activity) context;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // show dialog or toast to tell user
                    ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
                }
                break;
            }
        }

        if (hasAllGranted) {
            mRequestPermissionCallBack.granted();
        }
    }
    //------------------上传图片逻辑结束-----------------
}
