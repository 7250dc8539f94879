/*
 * Process-wide entry point that hands Runnables to one shared PriorityExecutor. Each task is first
 * wrapped in a PriorityRunnable with its Priority.
 */
package app.http;

import java.util.concurrent.ExecutorService;

public class TaskExecutor {

    public static TaskExecutor instance;

    public static ExecutorService executor;

    public static synchronized TaskExecutor getInstance(){
        if(instance==null) {
            //double check lock
            synchronized (TaskExecutor.class) {
                if(instance==null) {
                    instance = new TaskExecutor();
                }
                // Runs while the instance is first created, so the executor exists before any
                // caller receives the instance.
                initExecutor();
            }
        }
        return instance;
    }


    public static void initExecutor() {
        if (executor == null) {
            executor = new PriorityExecutor();
        }

    }

    public void execute(Priority priority, Runnable task) {
        if (priority == null) {
            priority = Priority.NORMAL;
        }

        // A null task is ignored without error, and so is any task sent before getInstance has
        // created the executor.
        if (task != null && executor != null) {
            executor.execute(new PriorityRunnable(priority, task));
        }
    }
}
