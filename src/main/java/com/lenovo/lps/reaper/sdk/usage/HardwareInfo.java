/*
 * Takes a one-time snapshot of CPU, memory and storage figures in the constructor, kept in public
 * fields for the getters and toString. collectInfo runs its steps in sequence inside one outer try
 * block. An exception from a step with no handler of its own, such as the storage reads, stops the
 * remaining steps and leaves their fields at null or 0. Values from /proc and the cpufreq files
 * are kept as raw text, while storage sizes are byte counts.
 */
package com.lenovo.lps.reaper.sdk.usage;

import android.os.Environment;
import android.os.StatFs;

import com.lenovo.lps.reaper.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class HardwareInfo {

    // CPU model
    public String cpuModel = null;

    // CPU max frequency
    public String cpuMaxFreq = null;

    // CPU min frequency
    public String cpuMinFreq = null;

    // CPU core size
    public int cpuCores;

    // Total memory
    public String totalMemory = null;

    // ROM total
    public long romTotal = 0;

    // SD card total
    public long sdcardSize = 0;

    // Second SD card total
    public long secondSdcardSize = 0;


    public HardwareInfo() {
        collectInfo();
    }

    private void collectInfo() {
        try {
            LogUtil.debug("HardwareInfo", "init");
            readCpuModel();
            // 计算CPU信息
            String sysCpuPath = "/sys/devices/system/cpu/";
            try {
                File cpusFile = new File(sysCpuPath);
                if (!cpusFile.exists()) {
                    LogUtil.warn("HardwareInfo", "cpu core num file path not exist.");
                } else {
                    // A null listing (I/O error) leaves cpuCores unchanged at 0.
                    File[] cpuFiles = cpusFile.listFiles(new CpuCoreFileFilter(this));
                    if (cpuFiles != null) {
                        cpuCores = cpuFiles.length;
                    }
                }
            } catch (Exception e) {
                LogUtil.error("HardwareInfo", "read cpu core num fail.", e);
            }
            String catPath = "/system/bin/cat";

            // Runs cat as a separate process instead of reading the file directly; null when the
            // file or the command fails.
            cpuMaxFreq = runCommandOutput(catPath, sysCpuPath + "cpu0/cpufreq/cpuinfo_max_freq");
            cpuMinFreq = runCommandOutput(catPath, sysCpuPath + "cpu0/cpufreq/cpuinfo_min_freq");

            // 计算Memory
            readTotalMemory();

            // 计算ROM
            File rootDir = Environment.getDataDirectory();
            StatFs rootstat = new StatFs(rootDir.getPath());
            romTotal = (long) rootstat.getBlockSize() * rootstat.getBlockCount();
            // The primary external storage size is read only when it is mounted; otherwise
            // sdcardSize stays 0.
            if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sdcardstat = new StatFs(sdcardDir.getPath());
                sdcardSize = (long) sdcardstat.getBlockSize() * sdcardstat.getBlockCount();
            }

            // 获取第二sdcard大小
            readSecondSdcardSize();

        } catch (Exception e) {
            LogUtil.error("HardwareInfo", "", e);
        }
    }


    private void readTotalMemory() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo"), "UTF-8"), 4096);
            String readLine = null;
            while ((readLine = bufferedReader.readLine()) != null) {
                if (readLine.trim().startsWith("MemTotal")) {
                    int start = readLine.indexOf(':');
                    if (start != -1) {
                        totalMemory = readLine.trim().substring(start + 1).trim();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.error("HardwareInfo", "read memory fail.", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Scans the siblings of the primary external storage directory. The first one that exists, is
     * readable, writable, a directory and not empty counts as the second card. Example: primary
     * /storage/emulated/0 lists /storage/emulated and skips the primary path. It has no try block,
     * so a null parent throws to collectInfo's outer catch.
     */
    private void readSecondSdcardSize() {
        File externalSdcardDir = null;
        // getExternalStorageDirectory 为第一sdcard的路径（内置sdcard0/sdcard/card-n）
        externalSdcardDir = Environment.getExternalStorageDirectory();

        // 继续获取其他sdcard的路径
        File[] otherSdcardDir = externalSdcardDir.getParentFile().listFiles();
        if (otherSdcardDir == null || otherSdcardDir.length == 0) {
            return;
        }
        // 排除第一个
        for (int i = 0; i < otherSdcardDir.length; i++) {
            if (!otherSdcardDir[i].getAbsolutePath().equals(externalSdcardDir.getAbsolutePath())) {
                LogUtil.debug("HardwareInfo", "other sdcard path: " + otherSdcardDir[i].getAbsolutePath());
                if (otherSdcardDir[i].exists() && otherSdcardDir[i].canRead() && otherSdcardDir[i].canWrite() && otherSdcardDir[i].isDirectory()) {
                    // 验证路径下是否有文件
                    File files[] = otherSdcardDir[i].listFiles();
                    if (files != null && files.length > 0) {
                        // 认为第一个可读写的设备为sdcard
                        StatFs sdcardstat = new StatFs(otherSdcardDir[i].getAbsolutePath());
                        secondSdcardSize = (long) sdcardstat.getBlockSize() * sdcardstat.getBlockCount();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Takes the first line starting with "Hardware" and keeps the text after its colon; cpuModel
     * stays null if no such line exists.
     */
    private void readCpuModel() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo"), "UTF-8"), 4096);
            String readLine = null;
            while ((readLine = bufferedReader.readLine()) != null) {
                if (readLine.trim().startsWith("Hardware")) {
                    int start = readLine.indexOf(':');
                    if (start != -1) {
                        cpuModel = readLine.trim().substring(start + 1).trim();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.error("HardwareInfo", "read cpu model fail.", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The argument is passed as one argv entry with no shell, so no quoting or splitting applies.
     * It returns only the first output line, or null.
     */
    private String runCommandOutput(String executable, String args) {
        String comValue = null;
        Process p = null;
        BufferedReader br = null;
        try {
            p = new ProcessBuilder(new String[] { executable, args }).start();
            br = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            comValue = br.readLine();
        } catch (IOException e) {
            LogUtil.error("HardwareInfo", "execute command fail.", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return comValue;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public String getCpuMaxFreq() {
        return cpuMaxFreq;
    }

    public String getCpuMinFreq() {
        return cpuMinFreq;
    }

    public long getRomTotal() {
        return romTotal;
    }

    public int getCpuCores() {
        return cpuCores;
    }

    public String getTotalMemory() {
        return totalMemory;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("cpuModel: ").append(cpuModel);
        sb.append(", cpuMaxFrequency: ").append(cpuMaxFreq);
        sb.append(", cpuMinFrequency: ").append(cpuMinFreq);
        sb.append(", cpuCores: ").append(cpuCores);
        sb.append(", totalMemmory: ").append(totalMemory);
        sb.append(", romTotal: ").append(romTotal);
        sb.append(", sdcardSize: ").append(sdcardSize);
        sb.append(", secondSdcardSize: ").append(secondSdcardSize);
        // Battery capacity is always reported as 0; no field holds it.
        sb.append(", batteryCapacity: ").append(0);
        return sb.toString();
    }
}
