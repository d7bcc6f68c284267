/*
 * Carries a download's uuid, progress and state between components as a Parcelable, with
 * INVALID_PROGRESS and DOWNLOAD_UNKNOWN as the unset defaults. Instances come either from the
 * Builder, which copies only values that pass its checks, or from CREATOR, which reads a Parcel in
 * the order writeToParcel wrote it. toString prints the state as its constant name rather than its
 * number.
 */
package com.zalnenor.config;

import android.os.Parcel;
import android.os.Parcelable;

public class CloverDownloadInfo implements Parcelable {
    public String uuid;

    public static final int INVALID_PROGRESS = -1;
    public int download_progress = INVALID_PROGRESS;
    public int download_state = DownloadState.DOWNLOAD_UNKNOWN;


    /**
     * State codes are plain ints, so 0 is unused and any value outside -1 and 1 to 8 has no name.
     */
    public interface DownloadState {
        // 下载状态，待下载/可重试, 下载中, 下载暂停, 下载完成, 下载失败, 正在安装, 安装完成, 安装失败
        int DOWNLOAD_UNKNOWN = -1, DOWNLOAD_PENDING = 1,
                DOWNLOADING = 2, DOWNLOAD_PAUSED = 3,
                DOWNLOAD_COMPLETE = 4, DOWNLOAD_FAILED = 5,
                INSTALLING = 6, INSTALLED = 7,
                INSTALL_FAILED = 8;
    }

    private String getDownloadStateDesc(int state) {
        switch (state) {

            case DownloadState.DOWNLOAD_PENDING:
                return "DOWNLOAD_PENDING";

            case DownloadState.INSTALL_FAILED:
                return "INSTALL_FAILED";

            case DownloadState.INSTALLED:
                return "INSTALLED";

            case DownloadState.INSTALLING:
                return "INSTALLING";

            case DownloadState.DOWNLOAD_FAILED:
                return "DOWNLOAD_FAILED";

            case DownloadState.DOWNLOAD_COMPLETE:
                return "DOWNLOAD_COMPLETE";

            case DownloadState.DOWNLOADING:
                return "DOWNLOADING";

            case DownloadState.DOWNLOAD_PAUSED:
                return "DOWNLOAD_PAUSED";

            // DOWNLOAD_UNKNOWN and any unlisted value, for example 0 or 9, both print as
            // DOWNLOAD_UNKNOWN.
            default:
                return "DOWNLOAD_UNKNOWN";
        }
    }

    @Override
    public String toString() {
        return "CloverDownloadInfo{" +
                "uuid='" + uuid + '\'' +
                ", download_progress='" + download_progress + '\'' +
                ", download_state='" + getDownloadStateDesc(download_state) + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order uuid, progress, state must match the reads in the Parcel constructor, or
        // values land in the wrong fields.
        dest.writeString(this.uuid);
        dest.writeInt(this.download_progress);
        dest.writeInt(this.download_state);
    }

    /**
     * Private, so outside code gets instances through the Builder or from a Parcel.
     */
    private CloverDownloadInfo() {
    }

    public static final Creator<CloverDownloadInfo> CREATOR = new Creator<CloverDownloadInfo>() {
        @Override
        public CloverDownloadInfo createFromParcel(Parcel source) {
            return new CloverDownloadInfo(source);
        }

        @Override
        public CloverDownloadInfo[] newArray(int size) {
            return new CloverDownloadInfo[size];
        }
    };

    public CloverDownloadInfo(Parcel in) {
        this.uuid = in.readString();
        this.download_progress = in.readInt();
        this.download_state = in.readInt();
    }

    public static class Builder {
        public String uuid;
        public int progress = INVALID_PROGRESS;
        public int state = DownloadState.DOWNLOAD_UNKNOWN;

        public CloverDownloadInfo create() {
            CloverDownloadInfo info = new CloverDownloadInfo();
            info.uuid = this.uuid;
            // A negative progress, for example setProgress(-5), is dropped and the info keeps
            // INVALID_PROGRESS; 0 and above are copied with no upper limit.
            if(progress >= 0){
                info.download_progress = this.progress;
            }
            // The state is copied unless it equals DOWNLOAD_UNKNOWN, which is already the default;
            // other values, even unnamed ones like 42, are copied unchanged.
            if(state != DownloadState.DOWNLOAD_UNKNOWN){
                info.download_state = this.state;
            }
            return info;
        }

        /**
         * Setters return this so calls chain, for example new
         * Builder().setUuid(id).setState(DOWNLOADING).create().
         */
        public Builder setProgress(int progress) {
            this.progress = progress;

            return this;
        }

        public Builder setState(int state) {
            this.state = state;

            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;

            return this;
        }
    }

}
