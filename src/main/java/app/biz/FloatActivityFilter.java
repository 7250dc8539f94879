package app.biz;

import android.app.Activity;

/**
 * Decides, for each resumed activity, whether the float ball may stay: not while the server has
 * switched the ball off or the activity is closing.
 */
public enum FloatActivityFilter {
    INIT;

    public boolean canShowFloat(Activity activity) {
        return FloatBallManager.isFloatEnabled() && !activity.isFinishing();
    }
}
