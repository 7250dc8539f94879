/*
 * Shows a draggable floating ball on the game's resumed activities and swaps it for a content
 * panel when the ball is tapped. init fetches the ball settings, registers lifecycle callbacks so
 * each resume decides again whether to attach the ball, and asks for the remind state. The INIT
 * instance holds the ball view, the panel and the decor view, while the current activity, the
 * enabled flag, the base URL and the remind flag are static fields shared across calls.
 * showContentDialog and openShowActivity do nothing until showFloatForActivity has set decorView.
 */
package app.biz;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.listener.FloatDataListener;
import com.lenovo.game.listener.FloatViewActionListener;
import com.lenovo.game.ui.LeDragFloatView;
import com.lenovo.game.ui.LeFloatContentDialog;
import com.lenovo.game.ui.LeGameAcShowActivity;
import com.lenovo.game.utility.LogUtil;

public enum FloatBallManager {

    INIT;

    public LeDragFloatView dragFloatView;
    public LeFloatContentDialog contentDialog;

    /**
     * Static, though showFloatForActivity writes it through this, so it holds the last activity
     * set up there for the whole process; isActivityAlive and openShowActivity read it.
     */
    public static Activity currentActivity;
    public ViewGroup decorView;
    /**
     * Set true when a ball is attached and never reset in this class, so it records that a ball
     * was attached at least once.
     */
    public static boolean floatAttached;

    public static String baseUrl = "https://suspendedball.test.example/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * True only for a stored activity that is neither finishing nor destroyed;
     * Activity.isDestroyed needs API 17 or later.
     */
    public static boolean isActivityAlive() {
        return (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed());
    }

    public static String setBaseUrl(String url) {
        baseUrl = url;
        return url;
    }

    public static boolean floatEnabled;

    public static boolean setFloatEnabled(boolean isShow) {
        floatEnabled = isShow;
        return isShow;
    }

    public static boolean isFloatEnabled() {
        return floatEnabled;
    }

    /**
     * Runs three independent steps: the ball-data request, the lifecycle registration and the
     * remind request. Both requests answer asynchronously, so a resume before onInitBack still
     * sees floatEnabled false and adds no ball; onInitBack then calls showFloatForActivity itself.
     * Each further call registers another set of lifecycle callbacks, so each resume would then
     * run once per call.
     */
    public void init(final Activity context) {

        FloatRemindManager.INIT.requestFloatData(context, new FloatDataListener<String>() {
            @Override
            public void onInitBack(boolean enabled, String url) {
                // Keeps the default base URL when the server sends an empty url or the text null
                // in any letter case, e.g. NULL.
                if (!TextUtils.isEmpty(url) && !TextUtils.equals(url.toLowerCase(), "null")) {
                    setBaseUrl(url);
                }
                AnalyticsDataHelper.event_SdkNew("SDK_001");
                setFloatEnabled(enabled);
                if (isFloatEnabled()) {
                    AnalyticsDataHelper.event_FloatBall("Suspended_ball_001");
                }
                // Uses the activity passed to init, not whichever activity is resumed when the
                // answer arrives.
                showFloatForActivity(context);
            }
        });

        context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A screen the filter rejects gets the existing ball detached instead of a new
                // one.
                boolean canShow = FloatActivityFilter.INIT.canShowFloat(activity);
                if (!canShow) {
                    removeDragFloatView();
                } else {
                    showFloatForActivity(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // loadRemindMaxId returns the stored id JSON or a built-in default. The answer only sets
        // remindFlag, and requestRemind may call back twice, first with false and then with true.
        String maxId = FloatRemindManager.INIT.loadRemindMaxId(context);
        FloatRemindManager.INIT.requestRemind(context, maxId, new FloatDataListener<Object>() {
            @Override
            public void onRemindBack(boolean remind, Object data) {
                remindFlag = remind;
            }
        });
    }

    /**
     * Only detaches the ball; the view stays in dragFloatView, and the next showFloatForActivity
     * replaces it with a new view.
     */
    public void removeDragFloatView() {
        if (null != dragFloatView && dragFloatView.hasParent()) {
            dragFloatView.remove();
        }
    }

    public static boolean remindFlag;

    /**
     * The parameter shadows the static field, so this.currentActivity means the stored activity
     * and the bare name means the argument.
     */
    public final void showFloatForActivity(Activity currentActivity) {

        String currentName = currentActivity.getClass().getSimpleName();
        LogUtil.i("FloatBiz", "----onActivityResumed-----" + currentName);

        // Matched by whole simple name, so only these SDK screens get no ball.
        String unShowFloatActs = "FlexibleActivity,QuiteActivity,AdvertisementActivity,PayActionActivity,PayPhoneCardActivity,PayH5Activity,H5PayActivity,H5AuthActivity,LeGameAcShowActivity,PsLoginActivity,LgPsLoginCommonActivity";

        // Checks against 11 names; e.g. a resumed PayH5Activity returns here and leaves any ball
        // from the previous screen as it is.
        if (java.util.Arrays.asList(unShowFloatActs.split(",")).contains(currentName)) {
            return;
        }
        // Resuming the same activity keeps its ball while it is attached or the panel is open; a
        // ball taken off (as by an account switch) is added again.
        if (null != this.currentActivity && this.currentActivity == currentActivity && dragFloatView != null
                && (dragFloatView.hasParent() || contentDialog != null && contentDialog.isShowing())) {
            return;
        }
        // Stored before the enabled check, so the activity and decor view follow the newest
        // resumed screen even while the ball is off.
        this.currentActivity = currentActivity;
        decorView = (ViewGroup) currentActivity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getGlobalVisibleRect(rect);

        if (isFloatEnabled()) {
            // The previous view is detached before it is replaced, so this manager keeps at most
            // one ball attached.
            if (dragFloatView != null) {
                dragFloatView.remove();
            }
            LogUtil.i("FloatBiz", "--dragFloatView--addParent-----");
            dragFloatView = new LeDragFloatView(currentActivity, decorView, new FloatViewActionListener() {
                @Override
                public void onClick() {
                    showContentDialog();
                    AnalyticsDataHelper.event_FloatBall("Suspended_ball_002");
                }
            });
            dragFloatView.addParent();
            floatAttached = true;
        }
    }

    /**
     * Does nothing unless a decor view was set and the stored activity is still usable. The ball
     * is detached while the panel shows, and onPopupDismiss adds it back only if the ball is still
     * enabled, so turning it off in the meantime keeps it hidden.
     */
    public final void showContentDialog() {
        if (null != decorView && null != this.currentActivity && !this.currentActivity.isFinishing() && !this.currentActivity.isDestroyed()) {
            if (dragFloatView != null) {
                dragFloatView.remove();
            }
            contentDialog = new LeFloatContentDialog(currentActivity, new FloatViewActionListener() {
                @Override
                public void notifyUpdateRemind(boolean flag) {
                    // The ball is detached while the panel is open, so remind updates sent during
                    // that time are not passed on.
                    if (dragFloatView != null && dragFloatView.hasParent()) {
                        dragFloatView.notifyReminds(flag);
                    }
                }

                @Override
                public void onPopupDismiss() {
                    if (isFloatEnabled()) {
                        if (dragFloatView != null && !dragFloatView.hasParent()) {
                            dragFloatView.addParent();
                        }
                    }
                }
            });
            contentDialog.showPopup();
        }
    }

    /**
     * Opens the detail screen from the stored activity and needs the same conditions as the panel.
     */
    public void openShowActivity(String url) {
        if (null != decorView && isActivityAlive()) {
            LeGameAcShowActivity.startActivity(currentActivity, url);
        }
    }

}
