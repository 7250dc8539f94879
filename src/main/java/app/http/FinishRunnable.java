/*
 * Runs on the handler's thread after a request finishes, passing the request's response to the
 * callback's onFinish.
 */
package app.http;

public class FinishRunnable implements Runnable {
    public final RequestRunnable runnable;

    public FinishRunnable(RequestRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        HttpRequest.getCallback(runnable.request)
                .onFinish(HttpRequest.getResponse(runnable.request));
    }
}
