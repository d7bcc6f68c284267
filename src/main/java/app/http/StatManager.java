/*
 * Central statistics uploader. init has to run first, since it sets the context, app id, cache
 * file names, interval and count limits, rebuilds the counters from the cached files and then
 * calls postRest to resend leftovers. Events go out at once through uploadInstant, crash text
 * through uploadCrashLog and typed actions through uploadAction. Each request is a parameter map
 * handed to HttpPoster.sendAsync together with a callback that records traffic and cleans up
 * files. The static accessors let those callbacks read the context and file name and reset the
 * counters after a successful delete.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import app.device.CrashHandler;
import app.device.NetworkTypeUtil;
import app.device.NetworkUtil2;
import app.device.PrefsUtil;
import app.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatManager {
    /**
     * Volatile so that the double-checked getInstance sees a fully built object.
     */
    public static volatile StatManager instance;
    public Context context;
    public String appId;
    /**
     * Lines in the instant file; postRest uploads that file when this is above zero.
     */
    public int traceInstantCount;
    /**
     * Lines in the trace log file; when this is above zero, postRest uploads it with autoTrigger.
     */
    public int traceAutoCount;
    public String traceFileName;
    public String instantFileName;
    public HttpPoster uploader;
    /**
     * Set while a trace upload is in flight so that a second one is skipped; TraceUploadCallback
     * clears it on error or success.
     */
    public boolean uploading;
    public String reportUrl;
    public String traceLogFileName;
    /**
     * Minimum time between trace uploads: 1200000 ms (20 minutes) unless init gets a positive
     * value.
     */
    public int traceIntervalMillis;
    public int traceCountLimit;
    public int traceCount;
    /**
     * Lines appended to the traffic file since the last reset; once this goes above 20 it triggers
     * a traffic upload.
     */
    public int trafficCount;

    public StatManager() {
        super();
        this.traceCount = 0;
        this.trafficCount = 0;
        this.traceInstantCount = 0;
        this.traceAutoCount = 0;
        this.uploading = false;
        this.reportUrl = Constants.defaultChannel;
        this.uploader = new HttpPoster();
    }

    public static int setTraceAutoCount(final StatManager statManager, final int traceAutoCount) {
        return statManager.traceAutoCount = traceAutoCount;
    }

    public static Context getContext(final StatManager statManager) {
        return statManager.context;
    }

    /**
     * Appends one JSON line with the two progress values and the current network type to the
     * traffic file. For example, with the counter at 20 this append makes it 21, which is above
     * 20, so it drops to 0 and the traffic log is sent; ActionUploadCallback later deletes the
     * file.
     */
    private void saveTraffic(final long respTime, final long respSize) {
        String trafficFile;
        final int networkType = NetworkTypeUtil.getNetworkType(this.context);
        final JSONObject traffic = new JSONObject();
        try {
            traffic.put("res_t", respTime);
            traffic.put("res_s", respSize);
            traffic.put("res_n", networkType);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        trafficFile = Constants.trafficKey;
        CacheFileHelper.getInstance(this.context).appendLine(trafficFile, traffic.toString(), true);
        this.trafficCount = this.trafficCount + 1;
        // flush the traffic log once more than 20 entries were recorded
        if(this.trafficCount > 20) {
            this.trafficCount = 0;
            this.uploadAction(Constants.trafficLogKey);
        }
    }

    public static void saveTraffic(final StatManager statManager, final long respTime, final long respSize) {
        statManager.saveTraffic(respTime, respSize);
    }

    private void uploadTraceLog(final boolean autoTrigger) {
        String fileName;
        if(autoTrigger) {
            fileName = this.traceLogFileName;
        }
        else {
            fileName = this.traceFileName;
        }

        // Checked after choosing the file but before building the request, so an overlapping call
        // sends nothing and does not retry on its own.
        if(this.uploading) {
            return;
        }

        // Set before sendAsync so that a call made while this request is pending returns early.
        this.uploading = true;
        final Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.appIdKey, this.appId);
        params.put(Constants.typeKey, Constants.traceLogKey);
        params.put(Constants.fileKey, fileName);
        params.put(Constants.channelKey, this.reportUrl);
        this.uploader.sendAsync(this.context, params, new TraceUploadCallback(this, fileName, autoTrigger));
    }

    public static boolean setUploading(final StatManager statManager, final boolean uploading) {
        return statManager.uploading = uploading;
    }

    public static int setTraceCount(final StatManager statManager, final int traceCount) {
        return statManager.traceCount = traceCount;
    }

    public static String getInstantFileName(final StatManager statManager) {
        return statManager.instantFileName;
    }

    private void uploadCrashLog(final String traceLog) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.contentKey, traceLog);
        params.put(Constants.appIdKey, this.appId);
        params.put(Constants.typeKey, Constants.crashLogKey);
        params.put(Constants.channelKey, this.reportUrl);
        this.uploader.sendAsync(this.context, params, new CrashUploadCallback(this));
    }

    public static int setTraceInstantCount(final StatManager statManager, final int traceInstantCount) {
        return statManager.traceInstantCount = traceInstantCount;
    }

    private void uploadAction(final String type) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.appIdKey, this.appId);
        params.put(Constants.typeKey, type);
        params.put(Constants.channelKey, this.reportUrl);
        this.uploader.sendAsync(this.context, params, new ActionUploadCallback(this, type));
    }

    public static int setTrafficCount(final StatManager statManager, final int trafficCount) {
        return statManager.trafficCount = trafficCount;
    }

    public static StatManager getInstance() {
        if(StatManager.instance == null) {
            Class<StatManager> lock = StatManager.class;
            synchronized(lock) {
                if(StatManager.instance == null) {
                    StatManager.instance = new StatManager();
                }
            }
        }

        return StatManager.instance;
    }

    private void uploadInstant(final String content) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.appIdKey, this.appId);
        params.put(Constants.typeKey, Constants.instantLogKey);
        params.put(Constants.fileKey, this.instantFileName);
        params.put(Constants.channelKey, this.reportUrl);
        params.put(Constants.contentKey, content);
        this.uploader.sendAsync(this.context, params, new InstantUploadCallback(this, content));
    }

    private void uploadIfNeeded() {
        // Returns unless the network is up and either the interval has passed or traceCount has
        // reached traceCountLimit. For example, being connected, 5 minutes after the last upload
        // with the 20-minute default, with traceCount 40 and a limit of 40, gives an upload.
        if(!NetworkUtil2.isNetworkConnected(this.context) || !this.isUploadNeeded() && this.traceCount < this.traceCountLimit) {
            return;
        }

        this.uploadTraceLog(false);
    }

    private boolean isUploadNeeded() {
        final long now = System.currentTimeMillis();
        // With no stored time the default is now, so the interval is 0 and the first run never
        // uploads on time alone; TraceUploadCallback stores the time after each success.
        final long lastUploadTime = PrefsUtil.getLong(this.context, "last_update_trace_log_time", now);
        // abs keeps a clock that moved backwards from yielding a negative interval.
        final long interval = Math.abs(now - lastUploadTime);
        if(Constants.debugEnabled) {
            Logger.debug("BCStatManager", "----checkIsNeedUpload-----interval = " + interval + " mTraceCount = " + this.traceCount);
        }

        if(interval > this.traceIntervalMillis) {
            return true;
        }

        return false;
    }

    private void uploadInstantByFile() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.appIdKey, this.appId);
        params.put(Constants.typeKey, Constants.instantLogKey);
        params.put(Constants.fileKey, this.instantFileName);
        params.put(Constants.channelKey, this.reportUrl);
        this.uploader.sendAsync(this.context, params, new InstantFileUploadCallback(this));
    }

    public void uploadTrace() {
        this.uploadAction(Constants.traceCountKey);
    }

    public void init(final Context context, final String appId, final int intervalMinutes, final int countLimit, final boolean debugEnabled, final String reportUrl) {
        this.context = context;
        // An empty or null app id falls back to a fixed literal, so the file names below can still
        // be built.
        String resolved = TextUtils.isEmpty(appId) ? "default" : appId;
        this.appId = resolved;
        this.traceFileName = Constants.traceFilePrefix + this.appId + Constants.traceFileSuffix;
        this.traceLogFileName = Constants.traceFilePrefix + this.appId + Constants.traceLogFileSuffix;
        this.instantFileName = Constants.traceFilePrefix + this.appId + Constants.instantFileSuffix;
        Constants.debugEnabled = debugEnabled;
        resolved = TextUtils.isEmpty(reportUrl) ? Constants.defaultChannel : reportUrl;
        this.reportUrl = resolved;
        // For example, intervalMinutes 5 gives 300000 ms, and 0 or less gives the 20-minute
        // default. A count limit of 0 or less becomes 40.
        this.traceIntervalMillis = intervalMinutes <= 0 ? 1200000 : intervalMinutes * 60 * 1000;
        this.traceCountLimit = countLimit <= 0 ? 40 : countLimit;
        // Counters are rebuilt from the files left by earlier runs, so postRest sees what is still
        // unsent.
        this.traceCount = CacheFileHelper.getInstance(this.context).countLines(this.traceFileName);
        this.trafficCount = CacheFileHelper.getInstance(this.context).countLines(Constants.trafficKey);
        this.traceInstantCount = CacheFileHelper.getInstance(this.context).countLines(this.instantFileName);
        this.traceAutoCount = CacheFileHelper.getInstance(this.context).countLines(this.traceLogFileName);
        CrashHandler.getInstance().init(context, appId);
        // Runs last because it depends on the counters and names set above.
        this.postRest();
    }

    public void reportCrash(final String exceptionHash) {
        this.uploadCrashLog(exceptionHash);
    }

    public void uploadEvent(final String eventId, final Map<String, Object> extra) {
        JSONObject json;
        String eventExtra = "";
        if(extra != null) {
            json = new JSONObject(extra);
            eventExtra = json.toString();
        }

        // With null extra, the line ends in the separator with no extra part after it.
        this.uploadInstant(eventId + Constants.eventSeparator + eventExtra);
    }

    public void uploadPending() {
        this.uploadAction(Constants.pendingLogKey);
    }

    public void postRest() {
        Logger.info("BCStatManager", "(**OnPostRestLog**) mTraceInstantCount = " + this.traceInstantCount + " mTraceAutoCount = " + this.traceAutoCount + " mTraceCount = " + this.traceCount);
        if(this.traceInstantCount > 0) {
            this.uploadInstantByFile();
        }

        if(this.traceAutoCount > 0) {
            // This sets the uploading flag, so the trace upload from uploadIfNeeded below is
            // skipped while this one is pending.
            this.uploadTraceLog(true);
        }

        this.uploadIfNeeded();
    }
}
