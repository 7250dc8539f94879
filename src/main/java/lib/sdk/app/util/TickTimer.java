package lib.sdk.app.util;

import android.os.CountDownTimer;

/**
 * Count-down over millisInFuture: onTick(millisUntilFinished) every intervalMs, then onFinish,
 * on the thread (looper) that created it.
 */
public abstract class TickTimer extends CountDownTimer {

    public final boolean flag;

    public TickTimer(long millisInFuture, long intervalMs, boolean flag) {
        super(millisInFuture, intervalMs);
        this.flag = flag;
    }
}
