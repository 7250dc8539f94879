/*
 * Matches the whole name, so cpu0 and cpu12 pass while cpufreq, cpuidle and a bare cpu do not.
 */
package com.lenovo.lps.reaper.sdk.usage;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries (cpu0, cpu1, ...) of /sys/devices/system/cpu/.
 */
public class CpuCoreFileFilter implements FileFilter {

    public final HardwareInfo hardwareInfo;

    public CpuCoreFileFilter(HardwareInfo hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public boolean accept(File file) {
        return Pattern.matches("cpu[0-9]+", file.getName());
    }
}
