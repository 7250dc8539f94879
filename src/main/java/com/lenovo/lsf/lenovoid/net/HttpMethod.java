/*
 * Enumerates the request methods GET, POST and PUT, with no added state.
 */
package com.lenovo.lsf.lenovoid.net;

/**
 * 语义化的HTTP方法。
 */
public enum HttpMethod
{
    GET, POST, PUT

}
