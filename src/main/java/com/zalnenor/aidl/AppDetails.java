/*
 * Parcelable record of an app's package, download and display details, so it can be written into a
 * Parcel and rebuilt, for example in another process. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order and types, because a parcel holds no field
 * names. CREATOR is what the platform uses to rebuild an instance on the receiving side. The
 * remaining members are plain getters and setters.
 */
package com.zalnenor.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppDetails implements Parcelable {

    public String packageName;
    public String appName;
    public long downloadTimes;
    public String corpName;
    public String singleWord;
    public long pkgSize;
    public String iconUrl;
    public String downloadUrl;
    public String introduction;
    /**
     * Both lists start as empty lists rather than null. The Parcel constructor relies on
     * screenshotList already existing, because field initializers run before its body.
     */
    public ArrayList<String> screenshotList = new ArrayList<>();
    public ArrayList<String> thumbnailList = new ArrayList<>();
    public String fileMd5;
    public boolean isAutoDownload;
    public int versionCode;
    public String uuid;
    public String adPosId;

    public AppDetails() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them. Adding, removing or reordering a
     * field on one side without the other shifts every later read.
     */
    public AppDetails(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        downloadTimes = in.readLong();
        corpName = in.readString();
        singleWord = in.readString();
        pkgSize = in.readLong();
        iconUrl = in.readString();
        downloadUrl = in.readString();
        introduction = in.readString();
        // readStringList fills the list it is given instead of returning a new one. thumbnailList
        // is neither written nor read, so a rebuilt copy keeps its empty initial list.
        in.readStringList(screenshotList);
        fileMd5 = in.readString();
        // The flag travels as text: true is written as "true" and read back with Boolean.valueOf.
        // That yields true only for "true", ignoring case, and false for anything else, including
        // null.
        isAutoDownload = Boolean.valueOf(in.readString());
        versionCode = in.readInt();
        uuid = in.readString();
        adPosId = in.readString();
    }

    /**
     * The Parcelable contract requires a static field named exactly CREATOR. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates an array of nulls.
     */
    public static final Creator<AppDetails> CREATOR = new Creator<AppDetails>() {
        @Override
        public AppDetails createFromParcel(Parcel in) {
            return new AppDetails(in);
        }

        @Override
        public AppDetails[] newArray(int size) {
            return new AppDetails[size];
        }
    };


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(downloadTimes);
        dest.writeString(corpName);
        dest.writeString(singleWord);
        dest.writeLong(pkgSize);
        dest.writeString(iconUrl);
        dest.writeString(downloadUrl);
        dest.writeString(introduction);
        dest.writeStringList(screenshotList);
        dest.writeString(fileMd5);
        // Mirrors the string form read in the constructor, so writing a boolean directly here
        // would need a matching change there.
        dest.writeString(String.valueOf(isAutoDownload));
        dest.writeInt(versionCode);
        dest.writeString(uuid);
        dest.writeString(adPosId);
    }

    // Used by the browser's details page (com.bc.activities): the ad type (names the cached APK
    // file), the delay in seconds before an automatic download, and whether the button shows the
    // package size. Not written to the parcel, so they keep their defaults across processes.
    public int adType;
    public long autoDownloadDelayTime;
    /**
     * Given the note above, a copy rebuilt from a parcel has adType 0, autoDownloadDelayTime 0 and
     * showPkgSize true, whatever the sender set.
     */
    public boolean showPkgSize = true;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public long getAutoDownloadDelayTime() {
        return autoDownloadDelayTime;
    }

    public void setAutoDownloadDelayTime(long autoDownloadDelayTime) {
        this.autoDownloadDelayTime = autoDownloadDelayTime;
    }

    public boolean isShowPkgSize() {
        return showPkgSize;
    }

    public void setShowPkgSize(boolean showPkgSize) {
        this.showPkgSize = showPkgSize;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(long downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getSingleWord() {
        return singleWord;
    }

    public void setSingleWord(String singleWord) {
        this.singleWord = singleWord;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * The getters return the stored list itself, so changes made through the result show up in
     * this object.
     */
    public ArrayList<String> getScreenshotList() {
        return screenshotList;
    }

    /**
     * Stores the given list by reference, not as a copy.
     */
    public void setScreenshotList(ArrayList<String> screenshotList) {
        this.screenshotList = screenshotList;
    }

    public ArrayList<String> getThumbnailList() {
        return thumbnailList;
    }

    public void setThumbnailList(ArrayList<String> thumbnailList) {
        this.thumbnailList = thumbnailList;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public boolean isAutoDownload() {
        return isAutoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        isAutoDownload = autoDownload;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
