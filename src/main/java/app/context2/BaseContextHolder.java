/*
 * Base for singletons that keep one Context, which stays null until a subclass assigns it.
 */
package app.context2;

import android.content.Context;

public abstract class BaseContextHolder {
  Context context = null ;

  public Context getContext() {
    return context;
  }

}
