package com.qq.reader.apm.matrix.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * CPU figures for issue reports, read from /proc. Where the system hides a file the rate is 0.
 */
public class MatrixUtil {
    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");
    private static final long SAMPLE_MILLIS = 100;

    /** Number of cores listed under /sys/devices/system/cpu, at least the JVM's count. */
    public static int getNumOfCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> CPU_DIR.matcher(name).matches());
        int n = cpus == null ? 0 : cpus.length;
        return Math.max(n, Runtime.getRuntime().availableProcessors());
    }

    /**
     * Two samples taken 100 ms apart: index 0 is the share of time the whole device was busy,
     * index 1 the share this process used, both between 0 and 1.
     */
    public static double[] getCurrentCpuRate() {
        double[] rates = new double[2];
        long[] total1 = readTotalCpu();
        long app1 = readAppCpu();
        try {
            Thread.sleep(SAMPLE_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return rates;
        }
        long[] total2 = readTotalCpu();
        long app2 = readAppCpu();
        if (total1 == null || total2 == null) {
            return rates;
        }
        long all = total2[0] - total1[0];
        long idle = total2[1] - total1[1];
        if (all <= 0) {
            return rates;
        }
        rates[0] = (all - idle) / (double) all;
        if (app1 >= 0 && app2 >= 0) {
            rates[1] = (app2 - app1) / (double) all;
        }
        return rates;
    }

    /** {total jiffies, idle jiffies} from the first line of /proc/stat, or null. */
    private static long[] readTotalCpu() {
        String line = readFirstLine("/proc/stat");
        if (line == null || !line.startsWith("cpu")) {
            return null;
        }
        String[] parts = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < parts.length; i++) {
            total += Long.parseLong(parts[i]);
        }
        long idle = parts.length > 4 ? Long.parseLong(parts[4]) : 0;
        return new long[]{total, idle};
    }

    /** utime + stime of this process from /proc/self/stat, or -1. */
    private static long readAppCpu() {
        String line = readFirstLine("/proc/self/stat");
        if (line == null) {
            return -1;
        }
        // The command name in brackets may hold spaces; fields are counted after it.
        String[] parts = line.substring(line.lastIndexOf(')') + 2).split(" ");
        if (parts.length < 13) {
            return -1;
        }
        return Long.parseLong(parts[11]) + Long.parseLong(parts[12]);
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
