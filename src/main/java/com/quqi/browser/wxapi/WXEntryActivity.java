package com.quqi.browser.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.uac.UacRequestHelper;
import app.uac.UacResources;
import app.uac.model.ApiResponse;

/**
 * Where WeChat answers the sign-in screen's authorisation request: the answer (SendAuth.Resp, in
 * the intent's extras) hands its code to UacRequestHelper.loginByThird as WeChat (1). A sign-in
 * ends as the phone sign-in does: its tip, and the sign-in screen closes (LoginListener.login);
 * a refused authorisation or sign-in ends with the third-party tip.
 */
public class WXEntryActivity extends Activity implements UacRequestHelper.ResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SendAuth.Resp resp = new SendAuth.Resp(getIntent().getExtras());
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            UacRequestHelper.getInstance(getApplicationContext()).loginByThird(1, resp.code, this);
        } else {
            onError(null);
        }
    }

    @Override
    public void onResult(ApiResponse result) {
        if (result.code == 0) {
            Toast.makeText(this, UacResources.StringRes.uac_tips_login_ok, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            onError(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, UacResources.StringRes.uac_tips_error_login_third_auth_failed, Toast.LENGTH_SHORT).show();
        finish();
    }
}
