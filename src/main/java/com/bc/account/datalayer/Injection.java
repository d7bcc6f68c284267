package com.bc.account.datalayer;

import com.bc.account.datalayer.schedulers.BaseSchedulerProvider;
import com.bc.account.datalayer.schedulers.SchedulerProvider;

/**
 * Entry point of the account data layer: the DataManager that runs the account server calls and
 * the schedulers they run on (the same SchedulerProvider com.bc.datalayer.Injection hands out).
 */
public class Injection {

  public static DataManager providerDataManager() {
    return DataManager.getInstance();
  }

  public static BaseSchedulerProvider provideSchedulerProvider() {
    return SchedulerProvider.getInstance();
  }
}
