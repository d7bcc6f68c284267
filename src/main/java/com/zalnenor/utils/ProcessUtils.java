/*
 * Reports facts about the current process: how many seconds it has been running, measured two
 * ways, and its process name. getProcEtimeByProc reads /proc/<pid>/stat and /proc/uptime, while
 * getProcEtimeByPs parses the elapsed-time output of the ps command. Both return -1 when the value
 * cannot be obtained.
 */
package com.zalnenor.utils;

import android.app.ActivityManager;
import android.content.Context;

import app.common.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils {
    public ProcessUtils() {
    }

    /**
     * Elapsed seconds are system uptime minus process start time. Returns -1 on any exception,
     * when either value is not positive, or when the difference is negative.
     */
    public static double getProcEtimeByProc() {
        try {
            RandomAccessFile ps = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            String pStat = ps.readLine();
            ps.close();
            String[] procStats = pStat.split(" ");
            // Field 21 is the process start time since boot in clock ticks; here it is divided by
            // 100 to give seconds.
            double sTime = procStats.length > 21 ? Integer.valueOf(procStats[21]) / 100.0D : 0.0D;
            if (sTime <= 0.0D) {
                return -1.0D;
            } else {
                RandomAccessFile uptimeFile = new RandomAccessFile("/proc/uptime", "r");
                String upTime = uptimeFile.readLine();
                uptimeFile.close();
                String[] uptimeStats = upTime.split(" ");
                double uptimeSeconds = uptimeStats.length > 0 ? Double.valueOf(uptimeStats[0]) : 0.0D;
                if (uptimeSeconds <= 0.0D) {
                    return -1.0D;
                } else {
                    // Subtracting BigDecimals built from Double.toString gives the decimal
                    // difference, e.g. 1000.5 - 950.3 = 50.2, without the trailing digits a plain
                    // double subtraction can leave.
                    BigDecimal big1 = new BigDecimal(Double.toString(uptimeSeconds));
                    BigDecimal big2 = new BigDecimal(Double.toString(sTime));
                    double result = big1.subtract(big2).doubleValue();
                    return !(result >= 0.0D) ? -1.0D : result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1.0D;
        }
    }

    public static int getProcEtimeByPs() {
        int totalSeconds;
        try {
            // ps prints etime as [[dd-]hh:]mm:ss. All output is read before waitFor, so the child
            // process cannot block on a full pipe.
            Process proc = Runtime.getRuntime().exec("ps -p " + android.os.Process.myPid() + " -o etime=");
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            char[] buffer = new char[4096];
            StringBuffer result = new StringBuffer();

            int read;
            while((read = in.read(buffer)) > 0) {
                result.append(buffer, 0, read);
            }

            in.close();
            proc.waitFor();
            String timeString = result.toString().trim();
            // Turning the day separator into ':' puts days in a fourth field: "1-02:03:04" gives
            // ((1*24+2)*60+3)*60+4 = 93784 seconds.
            timeString = timeString.replace("-", ":");
            String[] timeParts = timeString.split(":");
            // Empty output splits into one empty part, whose parse throws and ends in -1.
            if (timeParts != null && timeParts.length != 0) {
                if (timeParts.length > 3) {
                    totalSeconds = ((Integer.valueOf(timeParts[0]) * 24 + Integer.valueOf(timeParts[1])) * 60 + Integer.valueOf(timeParts[2])) * 60 + Integer.valueOf(timeParts[3]);
                } else if (timeParts.length == 3) {
                    totalSeconds = (Integer.valueOf(timeParts[0]) * 60 + Integer.valueOf(timeParts[1])) * 60 + Integer.valueOf(timeParts[2]);
                } else if (timeParts.length == 2) {
                    totalSeconds = Integer.valueOf(timeParts[0]) * 60 + Integer.valueOf(timeParts[1]);
                } else {
                    totalSeconds = Integer.valueOf(timeParts[0]);
                }
                return totalSeconds;
            } else {
                return -1;
            }
        } catch (Exception e) {
            Logger.e("getProcessEtime", e.getMessage());
            totalSeconds = -1;
            return totalSeconds;
        }
    }

    public static String getProcessName(Context context) {
        return getProcessName(context, android.os.Process.myPid());
    }

    /**
     * Scans the running app processes for pid and returns "unknown_process" when none matches.
     * "activity" is the ActivityManager service name.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        List procs = am.getRunningAppProcesses();
        Iterator iterator = procs.iterator();

        while(iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo)iterator.next();
            if (process.pid == pid) {
                return process.processName;
            }
        }

        return "unknown_process";
    }


}
