package app.http;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool whose waiting tasks are taken by priority (see PriorityRunnable). Only
 * PriorityRunnable tasks may be queued, which is what TaskExecutor hands in.
 */
public class PriorityExecutor extends ThreadPoolExecutor {

    private static final int POOL_SIZE = 5;

    public PriorityExecutor() {
        super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "http-task-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        allowCoreThreadTimeOut(true);
    }
}
