/*
 * Checked exception HttpHelper uses to report request creation and sending failures.
 */
package app.account.api;

public class RequestException extends Exception {

    public RequestException(String message, int code) {
        super(message);
    }

    public RequestException(String message) {
        super(message);
    }
}
