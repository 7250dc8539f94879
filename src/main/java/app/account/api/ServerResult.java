/*
 * Mutable holder for a failure flag, a status and a text; failed has no accessor and is used
 * directly.
 */
package app.account.api;

public class ServerResult {

    public boolean failed;
    public String status;
    public String text;


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
