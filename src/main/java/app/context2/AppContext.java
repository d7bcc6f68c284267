/*
 * Holds the single application-wide AppContext, which a nested holder class creates eagerly.
 * attach stores the Context, turns on the caller fallback flag and initialises the work scheduler.
 */
package app.context2;

import android.content.Context;

import app.service.task.ServiceCallerBase;
import app.workmanager.WorkScheduler;

public class AppContext extends BaseContextHolder {

  private AppContext() {}

  public static AppContext getInstance() {
    return AppContextHolder.get();
  }

  public void attach(Context ctx) {
    context = ctx;
    ServiceCallerBase.fallbackEnabled = true ;
    WorkScheduler.init();
  }

  private static class AppContextHolder {

    private static AppContext instance = new AppContext();

    public static AppContext get() {
      return instance;
    }
  }
}
