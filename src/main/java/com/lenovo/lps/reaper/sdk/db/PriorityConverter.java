/*
 * Maps Priority to a stored integer: LV0 is 0 and every other value is 1. On read, 0 gives LV0 and
 * any other number gives LV1, so a stored 7 comes back as LV1.
 */
package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.util.Priority;

public class PriorityConverter{

    public Priority priorityFromInt(Integer intValue){
        if (intValue.intValue() == 0) {
            return Priority.LV0;
        }
        return Priority.LV1;
    }

    public Integer intFromPriority(Priority entityProperty){
        if (entityProperty == Priority.LV0) {
            return 0;
        }
        return 1;
    }

    public Object convertToDatabaseValue(Object entityProperty){
        return intFromPriority((Priority)entityProperty);
    }

    public Object convertToEntityProperty(Object databaseValue) {
        return priorityFromInt((Integer)databaseValue);
    }
}
