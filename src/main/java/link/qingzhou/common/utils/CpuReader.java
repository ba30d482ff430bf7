/*
 * Reads the first line of /proc/stat, which holds the summed CPU counters, and compares it with
 * the totals kept from the previous call.
 */
package link.qingzhou.common.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU use in percent since the previous call, from the totals in /proc/stat.
 */
public class CpuReader {
    private static long lastTotal;
    private static long lastIdle;

    public static synchronized float getCpuRate() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
            String[] parts = reader.readLine().trim().split("\\s+");
            reader.close();
            long total = 0;
            // Sums every counter after the cpu label; parts[4], the fourth counter, is idle time.
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            long idle = Long.parseLong(parts[4]);
            long totalDiff = total - lastTotal;
            long idleDiff = idle - lastIdle;
            lastTotal = total;
            lastIdle = idle;
            // This is the busy share of the interval: if the total rises by 400 and idle by 300,
            // the result is 25. The first call measures from 0, so it gives the rate since boot.
            return totalDiff <= 0 ? 0 : 100f * (totalDiff - idleDiff) / totalDiff;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
