/*
 * Scores how likely the device is an emulator using independent probes. The probes look for known
 * emulator files and system properties, CPU model strings, kernel version text, missing battery
 * readings, no GPS provider, and an unreadable CPU frequency. The result is 1 if any probe hits
 * and 0 otherwise. Each probe is a private static helper that falls back to an empty, null, zero
 * or false result on failure. isEmulator counts the hits and logs each intermediate result along
 * with the elapsed time.
 */
package com.jaltelio.QDReader.framework.core.tool;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

// 检测模拟器
public class EmulatorUtil {

    /**
     * The running score i starts at 0 and each positive probe adds one, but the file and property
     * probe contributes at most 1 however many entries match. If a probe throws, the remaining
     * probes are skipped and the score so far is kept; for example, no GPS provider alone gives
     * i=1 and a return of 1.
     */
    public static int isEmulator(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        int i = 0;
        try {
            int antiFileCount = checkAntiFiles();
            if (antiFileCount > 0) {
                i = 1;
            }
            Log.d("QDReader", "emulator[" + i + "] checkAntiFile:" + antiFileCount);
            String cpuinfo = getCpuInfo();
            // Desktop x86 processor names or "AMD" in the cpuinfo value count as one hit.
            if (cpuinfo.contains("Genuine Intel(R)") || cpuinfo.contains("Intel(R) Core(TM)") ||
                    cpuinfo.contains("Intel(R) Pentium(R)") || cpuinfo.contains("Intel(R) Xeon(R)") ||
                    cpuinfo.contains("AMD")) {
                i++;
            }
            Log.d("QDReader", "emulator[" + i + "] getCpuinfo:" + cpuinfo);
            String kv = getKernelVersion();
            // The kernel version text is matched case-sensitively against these lowercase markers.
            if (kv.contains("qemu+") || kv.contains("tencent") || kv.contains("virtualbox")) {
                i++;
            }
            Log.d("QDReader", "emulator[" + i + "] getKernelVersion:" + kv);
            String bt = getBatteryTemp(context);
            // Null and empty both count; getBatteryTemp returns null for a missing broadcast or a
            // non-positive reading.
            if (TextUtils.isEmpty(bt)) {
                i++;
            }
            Log.d("QDReader", "emulator[" + i + "] getBatteryTemp:" + bt);
            String bv = getBatteryVolt(context);

            if (TextUtils.isEmpty(bv)) {
                i++;
            }
            Log.d("QDReader", "emulator[" + i + "] getBatteryVolt:" + bv);
            boolean hasGPSDevice = hasGPSDevice(context);
            if (!hasGPSDevice) {
                i++;
            }
            Log.d("QDReader", "emulator[" + i + "] hasGPSDevice:" + hasGPSDevice);
            // "0M" arises only when the highest frequency found is below 1000 kHz, which includes
            // the 0 returned when no core file is readable.
            String cs = convertCPUSize(getCpuMaxFrequency());
            if ("0M".equals(cs)) {
                i++;
            }
            Log.d("QDReader", "emulator[" + i + "] getCpuMaxFrequency:" + cs);
        } catch (Exception e) {
            Logger.exception(e);
        }
        Log.d("QDReader", "emulator use time:" + (System.currentTimeMillis() - currentTimeMillis));
        return i > 0 ? 1 : 0;
    }

    /**
     * Returns how many of the listed files and system properties are present; isEmulator only
     * checks whether the count is above zero.
     */
    private static int checkAntiFiles() {
        int i = 0;
        if (fileExists("/system/bin/qemu_props")) {
            i = 1;
        }
        if (fileExists("/system/bin/androVM-prop")) {
            i++;
        }
        if (fileExists("/system/bin/microvirt-prop")) {
            i++;
        }
        if (fileExists("/system/lib/libdroid4x.so")) {
            i++;
        }
        if (fileExists("/system/bin/windroyed")) {
            i++;
        }
        if (fileExists("/system/bin/microvirtd")) {
            i++;
        }
        if (fileExists("/system/bin/nox-prop")) {
            i++;
        }
        if (fileExists("/system/bin/ttVM-prop")) {
            i++;
        }
        if (fileExists("/system/bin/droid4x-prop")) {
            i++;
        }
        if (fileExists("/data/.bluestacks.prop")) {
            i++;
        }
        if (propertiesExists("init.svc.vbox86-setup")) {
            i++;
        }
        if (propertiesExists("init.svc.droid4x")) {
            i++;
        }
        if (propertiesExists("init.svc.qemud")) {
            i++;
        }
        if (propertiesExists("init.svc.su_kpbs_daemon")) {
            i++;
        }
        if (propertiesExists("init.svc.noxd")) {
            i++;
        }
        if (propertiesExists("init.svc.ttVM_x86-setup")) {
            i++;
        }
        if (propertiesExists("init.svc.xxkmsg")) {
            i++;
        }
        if (propertiesExists("init.svc.microvirtd")) {
            i++;
        }
        if (propertiesExists("ro.kernel.android.qemud")) {
            i++;
        }
        if (propertiesExists("androVM.vbox_dpi")) {
            i++;
        }
        if (propertiesExists("androVM.vbox_graph_mode")) {
            i++;
        }
        return i;
    }

    private static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Any reflection failure leaves value null, so the property is reported as absent; an empty
     * string also counts as absent.
     */
    private static boolean propertiesExists(String key) {
        // Reads the Android system property (as getprop does) through android.os.SystemProperties.
        String value = null;
        try {
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            Logger.exception(e);
        }
        if (!TextUtils.isEmpty(value)) {
            Log.d("QDReader", "GetProperty:" + value);
        }
        return !TextUtils.isEmpty(value);
    }

    /**
     * 获取CPU 型号
     */
    private static String getCpuInfo() {
        String cpuinfo = "";
        Process process = null;
        BufferedReader input = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            input = new BufferedReader(ir);
            String line;
            // The last line containing "hardware" or "model name" (case-insensitive) with exactly
            // one colon wins; for example, "Hardware : abc" gives "abc" after trimming, and lines
            // with more colons are skipped.
            while ((line = input.readLine()) != null) {
                if (line.toLowerCase().contains("hardware") || line.toLowerCase().contains("model name")) {
                    String[] array = line.split(":");
                    if (array.length == 2) {
                        cpuinfo = array[1];
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            closeQuietly(input, process);
        }
        return cpuinfo.trim();
    }

    /**
     * 获取 kernel version
     */
    private static String getKernelVersion() {
        StringBuilder builder = new StringBuilder();
        Process process = null;
        BufferedReader input = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/version");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            input = new BufferedReader(ir);
            String line;
            // Lines are concatenated without separators before the result is trimmed.
            while ((line = input.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            closeQuietly(input, process);
        }
        return builder.toString().trim();
    }

    /**
     * Either argument may be null; the reader is closed first, ignoring IOException, and then the
     * process is destroyed.
     */
    private static void closeQuietly(BufferedReader input, Process process) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * 获取CPU最大频率（单位KHZ）
     */
    private static int getCpuMaxFrequency() {
        File file = new File("/sys/devices/system/cpu");
        if (!file.exists()) {
            return 0;
        }
        // Filter to only list the devices we care about
        File[] listFiles = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        });
        if ((listFiles == null) || (listFiles.length <= 0)) return 0;
        List<Integer> frequencyList = new ArrayList<>();
        int maxFrequency = 0;
        for (File coreFile : listFiles) {
            String path = coreFile.getAbsolutePath();
            try {
                // A missing file reads as "0"; an empty file gives "", whose parse failure is
                // caught and simply skips that core.
                String n1 = readFile(path + "/cpufreq/cpuinfo_max_freq");
                String n2 = readFile(path + "/cpufreq/cpuinfo_min_freq");
                String n3 = readFile(path + "/cpufreq/scaling_cur_freq");
                // For each core, the largest of the max, min and current frequencies is kept; for
                // example, max 1800000, min 300000 and current 1200000 give 1800000.
                maxFrequency = Math.max(Integer.parseInt(n1), Integer.parseInt(n2));
                maxFrequency = Math.max(maxFrequency, Integer.parseInt(n3));
                if (maxFrequency > 0) {
                    frequencyList.add(maxFrequency);
                }
            } catch (final Throwable e) {
                Log.d("QDReader", Log.getStackTraceString(e));
            }
        }
        if (frequencyList.isEmpty()) {
            return 0;
        }
        // Sorting ascending and taking the last element yields the largest core value; for
        // example, 1800000 and 2400000 give 2400000.
        Collections.sort(frequencyList);
        return frequencyList.get(frequencyList.size() - 1);
    }

    /**
     * Snaps MHz values strictly within 40 of each hundred from 400 to 1000 to that label; other
     * values are printed as they are, so 850 MHz falls between bands and stays "850M".
     */
    private static String convertCPUSize(int kHZ) {
        // kHz 转 MHz
        int cpuMHZ = kHZ / 1000;
        String cpuSize = "";
        if (cpuMHZ > 360 && cpuMHZ < 440) {
            cpuSize = "400M";
        } else if (cpuMHZ > 460 && cpuMHZ < 540) {
            cpuSize = "500M";
        } else if (cpuMHZ > 560 && cpuMHZ < 640) {
            cpuSize = "600M";
        } else if (cpuMHZ > 660 && cpuMHZ < 740) {
            cpuSize = "700M";
        } else if (cpuMHZ > 760 && cpuMHZ < 840) {
            cpuSize = "800M";
        } else if (cpuMHZ > 860 && cpuMHZ < 940) {
            cpuSize = "900M";
        } else if (cpuMHZ > 960 && cpuMHZ < 1040) {
            cpuSize = "1G";
        } else {
            // Outside the bands, values below 1000 MHz print as whole megahertz and larger ones as
            // gigahertz to one decimal, so 2400 gives "2.4G" and 1040 gives "1.0G". String.format
            // uses the default locale for the decimal mark.
            if (cpuMHZ < 1000) {
                cpuSize = String.format("%dM", cpuMHZ);
            } else {
                float ghz = cpuMHZ / 1000f;
                cpuSize = String.format("%.1fG", ghz);
            }
        }
        return cpuSize;
    }

    /**
     * 检查重力传感器
     */
    private static boolean checkGravity(Context context) {
        boolean result = false;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : sensorList) {
            if (sensor.getType() != Sensor.TYPE_GRAVITY) {
                continue;
            }
            result = true;
            break;
        }
        return result;
    }

    private static String getBatteryTemp(Context context) {
        if (context == null) {
            return null;
        }
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return null;
        }
        // The extra is in tenths of a degree Celsius, so 305 becomes "30.5°C"; missing or
        // non-positive values give null.
        int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        if (temp > 0) {
            return String.format("%.1f°C", temp / 10f);
        }
        return null;
    }

    private static String getBatteryVolt(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return null;
        }
        // A missing or non-positive voltage gives null, which isEmulator counts as a hit.
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        if (voltage > 0) {
            return String.valueOf(voltage);
        }
        return null;
    }

    /**
     * 是否有GPS
     */
    private static boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) {
            return false;
        }
        // True only if the GPS provider appears among all providers, whether enabled or not.
        final List<String> providers = mgr.getAllProviders();
        if (providers == null) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns the file's lines concatenated, or "0" when the file does not exist or an IOException
     * occurs while reading.
     */
    private static String readFile(String fileName) {
        StringBuilder fileData = new StringBuilder();
        File file = new File(fileName);
        if (file.exists()) {
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                String line = null;
                while ((line = br.readLine()) != null) {
                    fileData.append(line);
                }
                br.close();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
                return "0";
            }
        } else {
            fileData.append("0");
        }
        return fileData.toString();
    }
}
