/*
 * Binder service through which other processes register an IAppDetailInterface callback under
 * their process name. init must run before registrations, because it derives the two process names
 * whose registrations are skipped. register stores each callback in a map keyed by name and
 * appends the name to a list only once, so the list keeps first-registration order.
 * getFirstInterface uses that order, and register and getFirstInterface share the instance lock.
 */
package com.zalnenor.aidl;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import app.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppDetailInterfaceRegister extends IAppDetailInterfaceRegister.Stub {
    public static final String TAG = "AppDetailInterfaceRegister";

    public Context mContext;
    public static AppDetailInterfaceRegister mInstance = null;
    public Map<String, IAppDetailInterface> interfaceMap = new ConcurrentHashMap<>();
    public List<String> processNameList = new ArrayList<>();

    public static String PROCESS_NAME_WEBVIEW;

    public static String PROCESS_NAME_FILE_DOWNLOADER;

    public static AppDetailInterfaceRegister getInstance() {
        if (mInstance == null) {
            mInstance = new AppDetailInterfaceRegister();
        }
        return mInstance;
    }

    public synchronized IAppDetailInterface getFirstInterface() {
        if (!processNameList.isEmpty()) {
            String firstProcessName = processNameList.get(0);
            Logger.info(TAG, "getFirstInterface. firstProcessName:" + firstProcessName);
            return interfaceMap.get(firstProcessName);
        } else {
            return null;
        }
    }

    public List<IAppDetailInterface> getInterfaces() {
        List<IAppDetailInterface> interfaceList = new ArrayList<>();
        for (IAppDetailInterface interfaceObj : interfaceMap.values()) {
            interfaceList.add(interfaceObj);
        }
        return interfaceList;
    }

    /**
     * With the package name com.example.app, this sets com.example.app.webview and
     * com.example.app:filedownloader; one joins with a dot and the other with a colon.
     */
    public void init(Context context) {
        mContext = context;
        String packageName = mContext.getPackageName();
        PROCESS_NAME_WEBVIEW = packageName + ".webview";
        PROCESS_NAME_FILE_DOWNLOADER = packageName + ":filedownloader";
    }

    @Override
    public synchronized void register(String processName, IAppDetailInterface appDetailInterface) throws RemoteException {
        Logger.e(TAG, "register. processName:" + processName + " appDetailInterface:" + appDetailInterface);
        // process需要过滤
        if (TextUtils.equals(PROCESS_NAME_WEBVIEW, processName) || TextUtils.equals(PROCESS_NAME_FILE_DOWNLOADER, processName)) {
            // Before init both names are null, and TextUtils.equals treats two nulls as equal, so
            // a null processName also returns here.
            return;
        }

        // A second register for the same name replaces the earlier callback but keeps the name's
        // original place in the list.
        interfaceMap.put(processName, appDetailInterface);

        if (!processNameList.contains(processName)) {
            Logger.e(TAG, "register. add processName:" + processName);
            processNameList.add(processName);
        } else {
            Logger.e(TAG, "register. already exist in process name list. processName:" + processName);
        }
    }
}
