/*
 * Main-thread callback telling the task's listener that the ad has not been shown.
 */
package app.biz;

public class AdNotShownCheck implements Runnable {
    public final AdShowTask task;

    public AdNotShownCheck(AdShowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.isAdShowed(false);
    }
}
