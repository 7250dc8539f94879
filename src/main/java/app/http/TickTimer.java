package app.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTick(1..count), one call every intervalMs on the main thread, then onFinish one
 * interval after the last tick. pause() holds the next step until resume(), which waits one
 * interval again; cancel() stops it for good, without onFinish.
 */
public abstract class TickTimer {

    public final int count;
    public final long intervalMs;
    public final boolean autoCancel;
    public int currCount;
    public boolean paused;
    public boolean cancelled;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (currCount >= count) {
                cancelled = true;
                onFinish();
                return;
            }
            onTick(++currCount);
            schedule();
        }
    };

    public TickTimer(int count, long intervalMs, boolean autoCancel) {
        this.count = count;
        this.intervalMs = intervalMs;
        this.autoCancel = autoCancel;
    }

    public abstract void onTick(int currCount);

    public void onFinish() {
    }

    public synchronized void start() {
        handler.removeCallbacks(step);
        currCount = 0;
        paused = false;
        cancelled = false;
        schedule();
    }

    public synchronized void pause() {
        paused = true;
        handler.removeCallbacks(step);
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
            schedule();
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(step);
    }

    private synchronized void schedule() {
        if (!paused && !cancelled) {
            handler.removeCallbacks(step);
            handler.postDelayed(step, intervalMs);
        }
    }
}
