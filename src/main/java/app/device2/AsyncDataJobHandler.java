/*
 * Runs background jobs on one shared low-priority looper thread, obtained through getInstance.
 * Callers queue work through enqueue-based helpers or post, and handleMessage dispatches on
 * Message.what, unpacking an Object[] payload. Query jobs hand their Cursor back as a Message to a
 * caller-supplied Handler. attach must supply a Context before any job does work, since
 * handleMessage drops every job while context is null. onDestroy tears the thread down and clears
 * the singleton, so the next getInstance starts a fresh thread.
 */
package app.device2;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Pair;

import app.browser.core.Destroyable;
import app.browser.core.LifecycleManager;
import app.browser.util.TabStateStore;
import app.common.log.Logger;
import app.core.browser.download.task.DownloadQuery;
import browser.store.BookmarkDao;
import browser.store.BrowserContract;

import java.util.ArrayList;
import java.util.HashSet;

public class AsyncDataJobHandler extends HandlerThread implements Handler.Callback, Destroyable {
    public static final String LOG_TAG = "ASYNCJOB";
    /**
     * Job codes travel in Message.what; each enqueue caller and its handleMessage case must agree
     * on the Object[] layout in message.obj.
     */
    public static final int JOB_SEND_DATA = 10001;
    public static final int JOB_QUERY_VISITS = 10010;


    public static final int JOB_RUN_RUNNABLE = 10012;
    public static final int JOB_QUERY_CURSOR = 10013;

    /**
     * Reserved codes match a case but do nothing, so handleMessage returns false for them.
     */
    public static final int JOB_RESERVED_10020 = 10020;
    public static final int JOB_NOTIFY_HANDLER = 10021;
    public static final int JOB_CLEAR_CACHE = 10022;
    public static final int JOB_RESERVED_10024 = 10024;

    /**
     * Guards both creation of instance and the teardown in onDestroy, so a new instance is never
     * built halfway through a destroy.
     */
    public static Object LOCK = new Object();
    public Handler handler = null;
    public HashSet<String> pendingTags = new HashSet<>();
    public static AsyncDataJobHandler instance;

    // Messages queued while the handler is not available yet
    public ArrayList<Pair<Long, Message>> delayedMessages = null;
    /**
     * Set only by attach and cleared by onDestroy; handleMessage refuses to run jobs while it is
     * null.
     */
    public Context context;
    public boolean initialized = false;

    /**
     * start() comes before getLooper() because getLooper blocks until the new thread's looper
     * exists, so handler is bound to this background thread before the constructor returns.
     */
    public AsyncDataJobHandler() {
        super("AsyncDataJobHandler", Process.THREAD_PRIORITY_BACKGROUND);
        start();
        handler = new Handler(getLooper(), this);
    }

    /**
     * After onDestroy sets instance to null, the next call builds and starts a brand-new thread.
     */
    public static final synchronized AsyncDataJobHandler getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AsyncDataJobHandler();
            }
            return instance;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onLooperPrepared() {
        synchronized (this) {
            if (delayedMessages != null) {
                for (Pair<Long, Message> msgPair : delayedMessages) {
                    handler.sendMessageDelayed(msgPair.second, msgPair.first.intValue());
                }
                delayedMessages.clear();
                delayedMessages = null;
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        long start = 0;
        boolean handled = false;
        if (DebugConfig.ENABLED) {
            start = System.currentTimeMillis();
            Logger.debug(LOG_TAG, String.format("Start handle async job %d", message.what));
        }

        Context context = this.context;
        if (context == null) {
            Logger.debug(LOG_TAG, "No context, quit handling job");
            return handled;
        }

        try {
            // A payload that is not an Object[], or has too few entries, throws here and is caught
            // below, still counting as handled.
            Object args[] = (Object[]) message.obj;
            switch (message.what) {
                case JOB_SEND_DATA: {
                    handled = true;
                    // queueSave packs {context, key, value, name, extra1, extra2, extra3, handler,
                    // updateBooks}, so save receives key, value and name as its second to fourth
                    // arguments and the Handler from index 7.
                    BookmarkDao.save(((Context) args[0]), (String) args[1], (String) args[2], (String) args[3], (String) args[4], (String) args[5], (String) args[6], (Handler) args[7]);
                }
                break;
                case JOB_QUERY_VISITS:
                    handled = true;
                    // Selects history rows with visits >= 0 and created > 0; the Cursor goes to
                    // the caller's Handler with what left at 0, and the receiver takes over the
                    // open cursor.
                    Cursor visitsCursor = context.getContentResolver().query(
                            BrowserContract.HistoryTable.contentUri, BrowserContract.HistoryTable.projection,
                            "visits >= 0 AND created > 0",
                            null, null);
                    Message msg1 = new Message();
                    msg1.obj = visitsCursor;
                    ((Handler) args[0]).sendMessage(msg1);
                    break;
                case JOB_RESERVED_10020:
                    break;
                case JOB_RUN_RUNNABLE:
                    handled = true;
                    Runnable r = (Runnable) args[0];
                    // A throwing Runnable is only logged, so the job still counts as handled and
                    // the thread keeps running.
                    try {
                        r.run();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case JOB_QUERY_CURSOR:
                    handled = true;
                    Cursor cursor = DownloadQuery.getInstance().query();
                    Message msg3 = new Message();
                    msg3.what = 1;
                    msg3.obj = cursor;
                    ((Handler) args[0]).sendMessage(msg3);
                    break;
                case JOB_NOTIFY_HANDLER:
                    Message msg = new Message();
                    // Sends a bare signal with what 10009 and no payload to the Handler in
                    // args[0].
                    msg.what = 10009;
                    ((Handler) args[0]).sendMessage(msg);
                    handled = true;
                    break;
                case JOB_CLEAR_CACHE:
                    TabStateStore.clearSavedTabs(context);
                    handled = true;
                    break;
                case JOB_RESERVED_10024:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            handled = true;
        }
        if (DebugConfig.ENABLED) {
            Logger.debug(LOG_TAG, String.format("End handle async job %d, taken time in ms: %d",
                    Integer.valueOf(message.what), Long.valueOf(System.currentTimeMillis() - start)));
        }

        return handled;
    }

    @Override
    public void onDestroy() {
        synchronized (LOCK) {
            synchronized (this) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (delayedMessages != null) {
                    delayedMessages.clear();
                }
            }
            quit();
            handler = null;
            delayedMessages = null;
            pendingTags.clear();
            pendingTags = null;
            context = null;
            instance = null;
        }
    }

    public void clearCache(Context context) {
        enqueue(JOB_CLEAR_CACHE, new Object[]{context}, 0L);
    }

    /**
     * Runs the Runnable directly, outside the job switch, so it gets no exception catch; after
     * destroy it is logged and dropped.
     */
    public void post(Runnable runnable) {
        Handler handler = this.handler;
        if (handler == null) {
            Logger.error("AsyncDataJobHandler", "AsyncDataJobHandler post method have error");
            return;
        }
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, int delay) {
        Handler handler = this.handler;
        if (handler == null) {
            Logger.error("AsyncDataJobHandler", "AsyncDataJobHandler post method have error");
            return;
        }
        handler.postDelayed(runnable, delay);
    }

    /**
     * Must precede any real work because handleMessage needs the context; it also registers this
     * object with LifecycleManager.
     */
    public void attach(Context context) {
        initialized = true;
        this.context = context;
        LifecycleManager.getInstance().register(this);
    }

    /**
     * The handler is read under the same lock onDestroy and onLooperPrepared use; when it is null
     * the message is kept with its delay for replay instead of being lost.
     */
    private final void enqueue(int job, Object pendingObj, long delay) {
        Message msg = new Message();
        msg.what = job;
        msg.obj = pendingObj;
        Handler handler;
        synchronized (this) {
            handler = this.handler;
            if (handler == null) {
                if (delayedMessages == null) {
                    delayedMessages = new ArrayList<>(5);
                }
                delayedMessages.add(new Pair<>(Long.valueOf(delay), msg));
                return;
            }
        }
        // A zero delay sends immediately rather than scheduling.
        if (delay != 0L) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }

    }

    public void queueSave(Context context, String name, String key, String value, String extra1, String extra2, String extra3, boolean updateBooks, Handler messageHandler) {
        // An empty key drops the request without queuing anything.
        if (!StringUtils.isEmpty(key)) {
            enqueue(JOB_SEND_DATA, new Object[]{context, key, value, name, extra1, extra2, extra3, messageHandler, updateBooks}, 0L);
        }
    }

    public void requestCursor(Handler handler) {
        enqueue(JOB_QUERY_CURSOR, new Object[]{handler}, 0L);
    }

    /**
     * Unlike postDelayed, this goes through the job switch, so exceptions are caught, and it is
     * queued rather than dropped while the handler is null.
     */
    public void runJobDelayed(Runnable runnable, long delay) {
        enqueue(JOB_RUN_RUNNABLE, new Object[]{runnable}, delay);
    }

}
