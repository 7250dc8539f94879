/*
 * Wraps a result code string from the account server; isSuccess is true only for "200".
 */
package app.account.api;

import android.text.TextUtils;

/**
 * 服务响应
 */
public class ServerResponse {
    /**
     * 未知异常
     */
    public static final ServerResponse UNKNOWN = new ServerResponse("") {
        // UNKNOWN keeps "" in its field, so isSuccess is false, but getCode returns a fixed
        // message.
        @Override public String getCode() {
            return "未知异常";
        }
    };

    public String code;

    public ServerResponse(String code) {
        this.code = code;
    }

    public static ServerResponse fromCode(String code) {
        // An empty or null code maps to the shared UNKNOWN, and any other code gets a new
        // instance.
        return TextUtils.isEmpty(code) ? UNKNOWN : new ServerResponse(code);
    }

    public boolean isSuccess() {
        return "200".equals(code);
    }

    public String getCode() {
        return code;
    }
}
