package com.zalnenor.wrapper;

import com.zalnenor.ad.AdInfo;

import java.util.List;

/**
 * An ISDKWrapper's answer to one AdRequest: the ads on success; otherwise the error message and
 * the server's / client's error codes. Names the SDK, position and type it answers for.
 */
public class AdResponse {
    public boolean mIsSucceed;
    public List<AdInfo> mAdInfos;
    public String mErrMsg;
    public String mErrCode;
    public String mErrCodeClient;
    public String mAdName;
    public String mAdPosId;
    public String mAdLocalPositionId;
    public int mAdType;

    public boolean isSucceed() {
        return mIsSucceed;
    }

    public List<AdInfo> getAdInfos() {
        return mAdInfos;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public String getErrCode() {
        return mErrCode;
    }

    /**
     * The client side's code for the failure, if any (AdCacheManager tells "112" apart).
     */
    public String getErrCodeClient() {
        return mErrCodeClient;
    }

    public String getAdName() {
        return mAdName;
    }

    public String getAdPosId() {
        return mAdPosId;
    }

    public String getAdLocalPositionId() {
        return mAdLocalPositionId;
    }

    public int getAdType() {
        return mAdType;
    }

    @Override
    public String toString() {
        return "AdResponse{isSucceed=" + mIsSucceed + ", ads=" + (mAdInfos == null ? 0 : mAdInfos.size())
                + ", errCode=" + mErrCode + ", errCodeClient=" + mErrCodeClient + ", errMsg=" + mErrMsg
                + ", adName=" + mAdName + ", posId=" + mAdPosId + ", localPosId=" + mAdLocalPositionId
                + ", adType=" + mAdType + "}";
    }
}
