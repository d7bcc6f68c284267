package com.lornelio.browser.feedback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app_data JSON of the two feedback requests. Made from a Context, it describes the device for
 * step one (/api/userinfo/add_userinfo); FeedbackSubmitObserver then sets uid, feedback and
 * problem_type on the same body for step two (/api/feedback/feed_back).
 * Guess: the callers name no device fields; package, app version, model and Android release are
 * what this body sends.
 */
public class FeedbackRequestBody {

    private final JSONObject json = new JSONObject();

    public FeedbackRequestBody(Context ctx) {
        put("package_name", ctx.getPackageName());
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            put("version_name", info.versionName);
            put("version_code", info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // without a version the body just leaves the version fields out
        }
        put("model", Build.MODEL);
        put("os_version", Build.VERSION.RELEASE);
    }

    public void setUid(String uid) {
        put("uid", uid);
    }

    public void setFeedback(String feedback) {
        put("feedback", feedback);
    }

    public void setProblem_type(String problemType) {
        put("problem_type", problemType);
    }

    public String getRequestJsonStr() {
        return json.toString();
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // cannot happen: keys are never null and values are strings or ints
        }
    }
}
