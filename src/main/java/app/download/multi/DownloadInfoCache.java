package app.download.multi;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The DownloadInfo objects of the downloads started in this process, by id, so that the timing
 * fields (startTime, endTime, maxSpeed) and the status survive the rows being re-read.
 */
public class DownloadInfoCache {

    private static final DownloadInfoCache INSTANCE = new DownloadInfoCache();

    public final ConcurrentHashMap<Long, DownloadInfo> infos = new ConcurrentHashMap<Long, DownloadInfo>();

    public static DownloadInfoCache getInstance() {
        return INSTANCE;
    }

    public DownloadInfo get(long id) {
        return infos.get(id);
    }

    public void put(DownloadInfo info) {
        infos.put(info.id, info);
    }

    public void updateStatus(long id, int status) {
        DownloadInfo info = infos.get(id);
        if (info != null) {
            info.status = status;
        }
    }
}
