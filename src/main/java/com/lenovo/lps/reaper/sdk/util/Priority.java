package com.lenovo.lps.reaper.sdk.util;

/**
 * Event priority. LV0 is high priority: EventCache flushes on it. Stored through PriorityConverter
 * (LV0 as 0, LV1 as 1), which equals the ordinal.
 */
public enum Priority {
    LV0, LV1
}
