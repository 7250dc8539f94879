/*
 * Main-thread callback that reports a finished logout to the listener as success, with an empty
 * message.
 */
package app.biz;

public class LogoutDoneNotifier implements Runnable {
    public final LogoutTask task;

    public LogoutDoneNotifier(LogoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onFinished(true, "");
    }
}
