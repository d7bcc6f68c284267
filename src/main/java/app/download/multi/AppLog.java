package app.download.multi;

import app.common.log.Logger;

/**
 * Logger of the download engine: AppLog.logger.info(tag, msg) and info(tag, msg, important). The tag
 * may be a String or any object (its class's simple name is used). Important lines go to info, the
 * rest to debug.
 */
public class AppLog {

    public static final AppLog logger = new AppLog();

    public void info(Object tag, String msg) {
        info(tag, msg, false);
    }

    public void info(Object tag, String msg, boolean important) {
        String name = tag instanceof String ? (String) tag : (tag == null ? "Download" : tag.getClass().getSimpleName());
        if (important) {
            Logger.info(name, msg);
        } else {
            Logger.debug(name, msg);
        }
    }
}
