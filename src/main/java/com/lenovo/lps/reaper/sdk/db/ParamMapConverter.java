/*
 * Stores a ParamMap as its string form and rebuilds it with buildStringtoParam when it is read
 * back.
 */
package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class ParamMapConverter {

    public Object convertToDatabaseValue(Object entityProperty){
        return ((ParamMap)entityProperty).toString();
    }

    public Object convertToEntityProperty(Object databaseValue){
        return ParamMap.buildStringtoParam((String)databaseValue);
    }
}
