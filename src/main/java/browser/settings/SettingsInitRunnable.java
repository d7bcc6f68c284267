/*
 * Performs the one-time background initialisation for a BrowserSettings instance, then wakes every
 * thread blocked in waitForInit. It raises pendingValue on larger heaps, builds ManagedSettings
 * around the app cache path, and rewrites a stored text_size choice into text_zoom. A failure
 * while building ManagedSettings is caught, so the flag is still set afterwards.
 */
package browser.settings;

import app.user.MemoryUtils;
import app.common.log.Logger;

public class SettingsInitRunnable implements Runnable {
    public final BrowserSettings settings;
    
    public SettingsInitRunnable(BrowserSettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void run() {
        // pendingValue is raised from its default of 1 to 5 only when getMaxMemory exceeds
        // 16777216.
        if (MemoryUtils.getMaxMemory() > 16777216L) {
            BrowserSettings.setPendingValue(this.settings, 5);
        }
        
        try {
            BrowserSettings.setManagedSettings(this.settings,
                    new ManagedSettings(BrowserSettings.getContext(this.settings),
                    new ManagedSettings.CacheConfig(BrowserSettings.getCachePath(this.settings)),
                    new ManagedSettings.CacheStore(BrowserSettings.getCachePath(this.settings))));
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        catch(Error e) {
            e.printStackTrace();
        }

        // Convert the stored text size setting into a text zoom value
        if (BrowserSettings.getPrefs(settings).contains("text_size")){
            String textSize = settings.getTextSizeSetting();
            if (textSize.equals("SMALLER")){
                settings.setTextZoom(75);
            }else if (textSize.equals("NORMAL")){
                Logger.verbose("sapphire","case Normal = " + textSize);
                settings.setTextZoom(100);
            }else if (textSize.equals("LARGER")){
                settings.setTextZoom(150);
            }else if (textSize.equals("LARGEST")){
                settings.setTextZoom(200);
            } else if (textSize.equals("80") ){
                settings.setTextZoom(80);
            }else if (textSize.equals("90") ){
                settings.setTextZoom(90);
            }else if (textSize.equals("100") ){
                settings.setTextZoom(100);
            }else if (textSize.equals("110") ){
                settings.setTextZoom(110);
            }else if (textSize.equals("120") ){
                settings.setTextZoom(120);
            }else if (textSize.equals("130") ){
                settings.setTextZoom(130);
            }else if (textSize.equals("140") ){
                settings.setTextZoom(140);
            }else if (textSize.equals("150") ){
                settings.setTextZoom(150);
            }else if (textSize.equals("160") ){
                settings.setTextZoom(160);
            }else if (textSize.equals("170") ){
                settings.setTextZoom(170);
            }else if(textSize.equals("180") ){
                settings.setTextZoom(180);
            }

        }

        // The flag is set and waiters are notified under the same monitor that waitForInit waits
        // on, so no wake-up is lost.
        synchronized(BrowserSettings.class) {
            BrowserSettings.setInitialized(true);
            BrowserSettings.class.notifyAll();
        }
    }
    
}
