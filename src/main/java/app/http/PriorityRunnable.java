package app.http;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A task with its priority. Higher priority comes first, and tasks of one priority keep the
 * order in which they were queued.
 */
public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public final Priority priority;
    public final Runnable runnable;
    private final long sequence = SEQUENCE.getAndIncrement();

    public PriorityRunnable(Priority priority, Runnable runnable) {
        this.priority = priority == null ? Priority.NORMAL : priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        int diff = priority.ordinal() - other.priority.ordinal();
        return diff != 0 ? diff : Long.compare(sequence, other.sequence);
    }
}
