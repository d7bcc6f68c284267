/*
 * Lazily creates one shared manager whose constructor makes sure the directory at FILTER_DIR
 * exists, creating any missing parents. It also defines FilterListSource, an interface for a
 * source that reports a version string and reads and writes a count.
 */
package app.device2;

import java.io.File;

/**
 * 过滤列表更新管理
 */
public class FilterListManager {
    public static final String TAG = "FilterListUpdateManager";
    public static FilterListManager instance;

    public static FilterListManager getInstance() {
        if (instance == null) instance = new FilterListManager();
        return instance;
    }

    public FilterListManager() {
        File path = new File(FILTER_DIR);
        if (!path.exists() || !path.isDirectory()) {
            path.mkdirs();
        }
    }

    public interface FilterListSource {
        String getVersion();
        int getCount();
        void setCount(int count);
    }

    public static final String FILTER_DIR = "/data/data/com.lornelio.browser/files/";

}
