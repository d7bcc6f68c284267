package com.zalnenor.report;

/**
 * One app the feed's ads sent to install and that is still waiting to be seen installed
 * (CloverReportDB): its package, when and from which process the install started, whether the
 * check for a dead installing process is done (stopCheck 1), the monitor URLs to call once it is
 * installed (joined by "*#;#*"), the APK's MD5 and size, and the ad's position ids.
 */
public class ReportInstalledBean {
    public static final String URL_SEPARATOR = "*#;#*";

    public String pkg;
    public long time;
    public long pid;
    public int stopCheck;
    public String reportUrls;
    public String appMd5;
    public long appSize;
    public String adPosid;
    public String adsensePosid;
    public String adSilentI;

    public String getPkg() {
        return pkg;
    }

    public long getTime() {
        return time;
    }

    public long getPid() {
        return pid;
    }

    public int getStopCheck() {
        return stopCheck;
    }

    public String getReportUrls() {
        return reportUrls;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public long getAppSize() {
        return appSize;
    }

    public String getAdPosid() {
        return adPosid;
    }

    public String getAdsensePosid() {
        return adsensePosid;
    }

    public String getAdSilentI() {
        return adSilentI;
    }

    @Override
    public String toString() {
        return "ReportInstalledBean{pkg=" + pkg + ", time=" + time + ", pid=" + pid + ", stopCheck=" + stopCheck
                + ", appSize=" + appSize + ", adPosid=" + adPosid + "}";
    }
}
