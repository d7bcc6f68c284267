/*
 * Ad request error codes, with a lazily built table that maps some of them to English messages.
 */
package com.zalnenor.loader.code;

import android.util.SparseArray;

public class ErrorCode {

    /**
     * 请求广告成功
     */
    public static final int CODE_SUCCEED = 0;

    /**
     * 未知错误
     */
    public static final int CODE_UNKONWN = 1000;

    /**
     * 请求超时
     */
    public static final int CODE_REQUEST_TIMEOUT = 1001;

    /**
     * 请求无广告可填充
     */
    public static final int CODE_NO_AD_FILL = 1002;

    /**
     * 请求成功，但加载图片失败
     */
    public static final int CODE_LOAD_IMAGE_FAILED = 1003;

    /**
     * Activity已销毁
     */
    public static final int CODE_ACTIVITY_DESTROYED = 1004;

    /**
     * 广告容器不可见
     */
    public static final int CODE_CONTAINER_NOT_VISIBILITY = 1005;

    /**
     * 广告容器的宽或高不合法
     */
    public static final int CODE_CONTAINER_WIDTH_OR_HEIGHT_INVALID = 1006;

    /**
     * 请求失败
     */
    public static final int CODE_REQUEST_FAILED = 1007;

    public static SparseArray<String> errorMessages;

    /**
     * Calls init first so the table exists; codes without an entry fall back, so 1001 gives
     * "request time out" while 0, 1000 and 1007 give "unknown error".
     */
    public static String getErrorMsg(int code) {
        init();
        String errMsg;
        // The indexOfKey check guards the lookup because SparseArray.get returns null for an
        // absent key.
        if (errorMessages != null && errorMessages.indexOfKey(code) >= 0) {
            errMsg = errorMessages.get(code);
        } else {
            errMsg = "unknown error";
        }

        return errMsg;
    }

    /**
     * Fills the table only while it is null, so later calls reuse it; the field is public, and if
     * it is set back to null the next call rebuilds it.
     */
    public static void init() {
        if (errorMessages == null) {
            errorMessages = new SparseArray<>();
            errorMessages.put(CODE_REQUEST_TIMEOUT, "request time out");
            errorMessages.put(CODE_NO_AD_FILL, "no ad fill");
            errorMessages.put(CODE_LOAD_IMAGE_FAILED, "load image failed");
            errorMessages.put(CODE_ACTIVITY_DESTROYED, "activity is destroyed");
            errorMessages.put(CODE_CONTAINER_NOT_VISIBILITY, "container not visibility");
            errorMessages.put(CODE_CONTAINER_WIDTH_OR_HEIGHT_INVALID, "container width or height invalid");
        }
    }
}
