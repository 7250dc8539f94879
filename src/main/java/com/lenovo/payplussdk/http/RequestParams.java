package com.lenovo.payplussdk.http;

import java.util.LinkedHashMap;

/**
 * Parameters of a PayPlus request, in the order they were put.
 */
public class RequestParams extends LinkedHashMap<String, String> {
}
