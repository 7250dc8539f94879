/*
 * Holds a bound account's name and status as plain strings, readable as public fields or through
 * getters and setters; toString joins both on one line.
 */
package com.lenovo.lsf.lenovoid.net;

/**
 * 绑定账号的信息类
 */
public class BindAccountInfo {
    /**
     * 绑定的名字
     */
    public String bindName;
    
    /**
     * 绑定状态
     */
    public String bindStatus;
    
    public String getBindName() {
        return bindName;
    }
    public void setBindName(String bindName) {
        this.bindName = bindName;
    }
    public String getBindStatus() {
        return bindStatus;
    }
    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }
    @Override
    public String toString() {
        // Null fields print as the word null, e.g. bindName = null , bindStatus = 1.
        StringBuffer sb = new StringBuffer();
        sb.append("bindName = ")
            .append(bindName)
            .append(" , bindStatus = ")
            .append(bindStatus);
        return sb.toString();
    }
    
}
