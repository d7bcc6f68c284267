/*
 * Reports three memory figures in bytes: the heap limit of this runtime, total device RAM parsed
 * from the first line of /proc/meminfo, and currently available memory as given by
 * ActivityManager.
 */
package app.user;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtils {
    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String firstLine ;
        String[] lineParts ;
        long initial_memory = 0;
        FileReader localFileReader = null;
        try {
            localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            firstLine = localBufferedReader.readLine(); 
            // A first line such as "MemTotal: 3845632 kB" splits into ["MemTotal:", "3845632",
            // "kB"]. Part 1 is kilobytes, and 3845632 × 1024L = 3937927168 bytes; the long literal
            // keeps the product from overflowing int.
            lineParts = firstLine.split("\\s+");
            initial_memory = Integer.valueOf(lineParts[1]).intValue() * 1024L;  
            localBufferedReader.close();

        } catch (Exception e) {
            // the total stays 0 when /proc/meminfo cannot be read
        } finally {
            try {
                // Closing here also covers the case where reading or parsing threw before the
                // buffered reader was closed.
                if(localFileReader != null) {
                    localFileReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return initial_memory;
    }

    /**
     * Asks the system for a MemoryInfo snapshot; availMem is its available memory in bytes.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mInfo);
        return mInfo.availMem;
    }

}
