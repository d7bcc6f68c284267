/*
 * Asks the channel service to load hot words. A null service raises a NullPointerException, which
 * is printed along with any remote failure.
 */
package app.service.task;

import android.os.RemoteException;

public class RemoteSetupTask implements Runnable  {

        public final ChannelProxy channel;
        
        public RemoteSetupTask(ChannelProxy channel) {
            this.channel = channel;
        }
        
        @Override
        public void run() {
            try {
                channel.getFirstService().loadHotWords();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
