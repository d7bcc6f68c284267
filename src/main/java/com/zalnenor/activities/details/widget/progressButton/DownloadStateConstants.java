/*
 * Integer codes for a download button's states, running from INVALID (-1, the initial state) and
 * NORMAL (0) through the download, pause, retry and install stages to OPEN (7).
 */
package com.zalnenor.activities.details.widget.progressButton;

public class DownloadStateConstants {
    public static final int INVALID = -1;// 无效状态，默认初始状态
    public static final int NORMAL = 0;// 普通状态
    public static final int PENDING = 1;// 等待，未下载时
    public static final int PROGRESS = 2;// 下载中
    public static final int PAUSE = 3;// 暂停
    public static final int RE_TRY = 4;// 重试
    public static final int COMPLETED = 5;// 下载完成（准备安装）
    public static final int INSTALLING = 6;// 安装中
    public static final int OPEN = 7;//打开
}
