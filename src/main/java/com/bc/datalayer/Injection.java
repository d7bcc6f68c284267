package com.bc.datalayer;

import com.bc.account.datalayer.schedulers.BaseSchedulerProvider;
import com.bc.account.datalayer.schedulers.SchedulerProvider;

/**
 * Entry point of the data layer for the app: hands out the DataManager that runs the server
 * requests and the schedulers they are subscribed and observed on.
 */
public class Injection {

    /**
     * The shared DataManagerImpl singleton.
     */
    public static DataManager providerDataManager() {
        return DataManagerImpl.getInstance();
    }

    /**
     * io() for the request, ui() (the Android main thread) for the observer.
     */
    public static BaseSchedulerProvider provideSchedulerProvider() {
        return SchedulerProvider.getInstance();
    }
}
