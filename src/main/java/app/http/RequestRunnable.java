/*
 * Runs a queued request on a TaskExecutor worker. It prepares the body before connecting, so GET
 * parameters reach the URL. It then sends through FormSender when files are set, or through
 * readStream otherwise, and hands success or error to the handler.
 */
package app.http;

import android.text.TextUtils;

public class RequestRunnable implements Runnable {

    public final HttpRequest request;

    public RequestRunnable(HttpRequest request) {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        final String body = HttpRequest.getRequestBody(request);
        // open the connection
        HttpRequest.startConnect(request, request.getUrl());
        String resp = null;
        // use file to send
        if (HttpRequest.getFiles(request) != null) {
            resp = new FormSender(
                    HttpRequest.getConnection(request),
                    HttpRequest.getFiles(request),
                    body,
                    HttpRequest.getCallback(request)).send();
        } else {
            // normal send
            resp = HttpRequest.readResponse(request,body);
        }
        // any error
        if (!TextUtils.isEmpty(resp)) {
            HttpRequest.handleResponse(request, resp, false);
        } else {
            HttpRequest.notifyErrorFor(request, false);
        }
        // Posted after the success or error post, so on the handler's thread onFinish comes after
        // those callbacks.
        HttpRequest.getHandler(request).post(new FinishRunnable(this));
    }

}
