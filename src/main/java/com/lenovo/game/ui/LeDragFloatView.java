/*
 * Shows a floating ball over an activity in a full-screen frame and places it by its left and top
 * margins. Dragging moves it within clamped bounds. A touch shorter than 200 ms also reports a
 * click. Release slides the ball to the nearest screen edge and repositions the remind badge.
 * Every placement goes through resetLayout, which stores the position in static fields so a new
 * instance reopens where the last one was. Bounds come from the layout listener. On first setup,
 * unless FloatBallManager.floatAttached is set, the ball plays a slide-out-and-back animation.
 */
package com.lenovo.game.ui;

import app.biz.FloatBallManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.game.listener.FloatViewActionListener;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.utility.SDKUtility;

public class LeDragFloatView extends LeGameBaseView {

    public FloatViewActionListener mActionListener;
    /**
     * Distances from the ball to each screen edge, filled by animationSlide and compared again in
     * resetRemindsLayout to pick the badge gravity.
     */
    public int leftLength = 0, rightLength = 0, topLength = 0, bottomLength = 0;

    public FrameLayout dragView;
    public ImageView iv_drag_float;
    public View lenovo_game_iv_drag_float_remind;

    /**
     * touchX/touchY are the finger's offset inside the ball at press. curX/curY are the current
     * margins. maxX/maxY are the largest margins that keep the ball inside the parent; the layout
     * listener sets them.
     */
    public int width, height, touchX, touchY, curX, curY, maxX, maxY;
    /**
     * Static and written by every resetLayout call, so the last position outlives this view; zero
     * is treated as "unset" by initData.
     */
    public static int lastX, lastY;
    public boolean isLandSpace, isInit;

    public long downTime=0;
    public Activity mActivity;
    public LeDragFloatView(Activity activity, ViewGroup parent, FloatViewActionListener listener) {
        super(activity, parent, ResourceProxy.getLayout(activity, "com_lenovo_game_drag_float"));
        mActionListener = listener;
        mActivity = activity;
    }

    private void initData() {
        dragView.measure(0, 0);
        width = dragView.getWidth();
        height = dragView.getHeight();
        // Default spot is a fifth of the free height down, half tucked past the left edge; for
        // example, width 100 gives curX -50.
        curY = maxY / 5;
        curX = -width / 2;
        // Restores the saved position, pulling it back if it lies beyond the current bounds, as
        // after a rotation.
        if (lastY == 0) {
            lastY = curY;
        } else if (lastY > maxY) {
            lastY = maxY;
        }
        if (lastX == 0) {
            lastX = curX;
        } else if (lastX > maxX) {
            lastX = maxX - width;
        }
        resetLayout(lastX, lastY);
        // Keeps the working position equal to what was just laid out, since later animations start
        // from curX/curY.
        curX = lastX;
        curY = lastY;
    }


    /**
     * After a 1 s delay, slides the ball right for 1 s in 10 ms ticks. With width 100, speed is
     * 0.1 px/ms and each tick adds 2 px to the offset; curX is not changed, so the offset is
     * measured from the start.
     */
    private void goAnimation() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final float distance = width;
                final float speed = distance / 1000;
                new CountDownTimer(1000, 10) {
                    int count, offset = 0;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        count++;
                        offset = (int) (20 * speed * count);
                        resetLayout(curX + offset, curY);
                    }

                    @Override
                    public void onFinish() {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                          backAnimation(curX+offset,distance);
                            }
                        }, 1500);
                    }
                }.start();
            }
        }, 1000);
    }
    /**
     * Moves left from curXback at the same per-tick rate, then snaps exactly to curX/curY and
     * shows or hides the badge per FloatBallManager.remindFlag.
     */
    final void backAnimation(final int curXback , final float distance){
        final float speed = distance / 1000;
        new CountDownTimer(1000, 10) {
            int count, offset=0;

            @Override
            public void onTick(long millisUntilFinished) {
                count++;
                 offset = (int) (20 * speed * count);
                resetLayout(curXback- offset , curY);
            }

            @Override
            public void onFinish() {
                resetLayout(curX, curY);
                notifyReminds(FloatBallManager.remindFlag);
            }
        }.start();
    }


    private void initAnimation() {
        if (contentView != null && !FloatBallManager.floatAttached) {
            goAnimation();
        }
    }

    /**
     * Uses screen size rather than parent size for the distances. Each matching edge is tested on
     * its own; every target leaves half the ball past that edge, for example -width/2 for the
     * left.
     */
    private void animationSlide() {
        if (contentView != null) {
            leftLength = curX;
            rightLength = SDKUtility.getScreenWidth(getContext()) - curX - width;
            topLength = curY;
            bottomLength = SDKUtility.getScreenHeight(getContext()) - curY - height;
            int min = SDKUtility.getMin(new int[]{leftLength, rightLength, topLength, bottomLength});
            if (min == bottomLength) {//down
                resetAnimation(min, curX, maxY + height / 2);
            }
            if (min == topLength) {//up
                resetAnimation(min, curX, 0 - height / 2);
            }
            if (min == rightLength) {//right
                resetAnimation(min, maxX + width / 2, curY);
            }
            if (min == leftLength) {//left
                resetAnimation(min, 0 - width / 2, curY);
            }
        }
    }

    /**
     * Splits the move into x and y speeds over 300 ms; each 10 ms tick grows the offsets by 20
     * times the speed. The local height shadows the field inside this method.
     */
    private void resetAnimation(final int min, final int curXall, final int curYall) {
        final float distance = curXall - curX;
        final float height = curYall - curY;
        final float speed = distance / 300;
        final float speedTwo = height / 300;

        new CountDownTimer(300, 10) {
            int count, offsetX = 0, offsetY = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                count++;
                offsetX = (int) (20 * speed * count);
                offsetY = (int) (20 * speedTwo * count);
                resetLayout(curX + offsetX, curY + offsetY);
            }

            @Override
            public void onFinish() {
                // Sets the exact target, because the integer tick offsets stop short or overshoot,
                // and keeps it as the ball's position for the next slide.
                resetLayout(curXall, curYall);
                curX = curXall;
                curY = curYall;
                // Runs only after the slide ends, so the edge distances compared there are the
                // ones computed before the slide.
                resetRemindsLayout(min);
            }
        }.start();
    }

    /**
     * Turns the badge toward the screen interior: docked at the top puts it at the bottom, at the
     * right at the start, at the left at the end. Docking at the bottom leaves the gravity as it
     * was.
     */
    private void resetRemindsLayout(int min) {
        if (lenovo_game_iv_drag_float_remind != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lenovo_game_iv_drag_float_remind.getLayoutParams();
            if (params != null) {
                if (min == topLength) {
                    params.gravity = Gravity.BOTTOM;
                }
                if (min == rightLength) {
                    params.gravity = Gravity.START;
                }
                if (min == leftLength) {
                    params.gravity = Gravity.END;
                }
            }
        }
    }


    public void addParent() {
        // Fills the parent so the ball's margins are measured against the whole area, then raises
        // it above sibling views.
        addToParent(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.bringToFront();
    }

    public void resetLayout(int newLeftMargin, int newTopMargin) {
        // Builds fresh WRAP_CONTENT params on each call, so only the two margins carry position.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = newLeftMargin;
        params.topMargin = newTopMargin;
        contentView.bringToFront();
        dragView.setLayoutParams(params);
        lastX = newLeftMargin;
        lastY = newTopMargin;
    }

    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Raw screen coordinates of the previous event, refreshed after every event at the end of
        // onTouch.
        private int mLastX = 0, mLastY = 0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Orientation is read at press and decides whether moves get the portrait
                    // offset.
                    isLandSpace = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    downTime= SystemClock.elapsedRealtime();
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Places the ball so the finger keeps its press offset, using the previous
                    // event's raw point. The result is clamped to 0..maxX and 0..maxY.
                    curX = mLastX - touchX;
                    curY = mLastY - touchY;
                    if (curX < 0) {
                        curX = 0;
                    }
                    if (curX > maxX) {
                        curX = maxX;
                    }
                    if (curY < 0) {// y > 0
                        curY = 0;
                    }
                    if (curY > maxY) {
                        curY = maxY;
                    }
                    // In portrait, the half-height lift is applied after clamping, so curY can
                    // drop to -height/2.
                    if (!isLandSpace) {
                        curY = curY - height / 2;
                    }
                    resetLayout(curX, curY);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release within 200 ms of the press counts as a click, but the edge slide
                    // still runs.
                    if (SystemClock.elapsedRealtime() - downTime < 200 && mActionListener != null  ){
                        mActionListener.onClick();
                    }
                    animationSlide();
                    break;
                default:
                    break;
            }
            mLastX = (int) event.getRawX();
            mLastY = (int) event.getRawY();
            // Consumes every event so the drag keeps receiving moves.
            return true;
        }
    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        super.initView();
        dragView = (FrameLayout) findView(ResourceProxy.getId(mContext, "lenovo_game_fl_drag_parent"));
        iv_drag_float = (ImageView) findView(ResourceProxy.getId(mContext, "lenovo_game_iv_drag_float_ball"));
        lenovo_game_iv_drag_float_remind = findView(ResourceProxy.getId(mContext, "lenovo_game_iv_drag_float_remind"));
        dragView.setOnTouchListener(onTouchListener);
        // Runs before the first layout, while width is still 0.
        initAnimation();
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final boolean landscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                // Uses width and height from the last initData, which are 0 before the first one.
                maxX = parentView.getWidth() - width;
                maxY = parentView.getHeight() - height;
                // A rotation re-runs initData so the saved position is clamped to the new bounds.
                if (landscape != isLandSpace) {
                    isLandSpace = landscape;
                    initData();

                }
                if (!isInit) {
                    initData();
                }
                isInit = true;

            }
        });
        // Initial badge state follows the global flag; notifyReminds changes it later.
        lenovo_game_iv_drag_float_remind.setVisibility(FloatBallManager.remindFlag?View.VISIBLE:View.GONE);
    }

    public void notifyReminds(boolean isShow) {
        if (lenovo_game_iv_drag_float_remind != null) {
            lenovo_game_iv_drag_float_remind.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }
}
