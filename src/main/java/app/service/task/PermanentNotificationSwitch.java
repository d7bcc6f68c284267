/*
 * Stores the on/off state of the permanent notification under SWITCH_KEY, in the preference
 * service that ServiceCallerBase chooses.
 */
package app.service.task;

import android.os.RemoteException;

public class PermanentNotificationSwitch extends ServiceCallerBase {

    public static final String SWITCH_KEY = "switch_permanent_Notification";

    public static PermanentNotificationSwitch getInstance(){
        return PermanentNotificationSwitchHolder.getInstance();
    }


    private static class PermanentNotificationSwitchHolder {
        private static PermanentNotificationSwitch instance = new PermanentNotificationSwitch();

        public static PermanentNotificationSwitch getInstance() {
            return instance;
        }
    }

    private PermanentNotificationSwitch() {
    }

    public void setPermanentNotificationEnabled(boolean enabled) {
        try {
            // On the remote path, this first call can start a bind and return null; the write is
            // then dropped.
            if (getThirdService() == null)
                return;
            getThirdService().setBoolean(SWITCH_KEY, enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isPermanentNotificationEnabled() {
        try {
            if (getThirdService() == null)
                return false;
            // Returns true when the key was never written. It returns false when no preference
            // service is available or the call fails.
            return getThirdService().getBoolean(SWITCH_KEY, true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
