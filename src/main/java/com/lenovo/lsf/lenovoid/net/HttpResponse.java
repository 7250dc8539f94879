/*
 * Holds a response's status code and raw body bytes, and can also return the body as text.
 */
package com.lenovo.lsf.lenovoid.net;

/**
 * HTTP响应。
 */
public class HttpResponse
{
    /**
     * 状态码。
     */
    public int statusCode;
    
    /**
     * 消息体。
     */
    public byte[] body;
    
    /**
     * 获取消息体的文本。
     * 
     * @return 消息体的文本。
     */
    public String getBodyText()
    {
        // Decodes with the platform default charset; a null body makes this throw
        // NullPointerException.
        return new String(body);
    }
    
    public byte[] getBody()
    {
        return body;
    }
    
}
