package com.lenovo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lenovo.lsf.account.qrcode.camera.CameraManager;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.GameServer;
import standin.IdService;
import standin.PayServer;
import standin.QrLoginService;
import standin.StandInServers;

/**
 * Runs the example game under Robolectric against the in-process stand-in servers: builds each
 * Activity the SDK starts, hands results back, prints each screen, and lets a run type and tap.
 * Steps come from -Dhost.steps (';'-separated): a game call (doInit, doAutoLogin, doPay,
 * doCheckRealAuth, doQuit), "type:idName=text", "tap:idName or text", "back", "screen",
 * "wait:ms", "game:setting" (see gameSetting), "pay:setting" (see paySetting), "account:name=password"
 * (an ID-service account), "sms:idName=phone" / "captcha:idName" (type the SMS / picture code the
 * stand-in ID service issued), "webqr" (a new web-login code of the stand-in), "qr:text" / "qr:web"
 * (the open scanner's camera sees text / that code as a QR code), "qrstate" (the code's state at
 * the stand-in), "js:method[=argument]" (the open float-ball panel's page script calls its bridge).
 * -Dhost.log=false leaves out the SDK's log lines.
 * Start: mvn -B -q test -Dtest=HostLauncher [-Dhost.steps=...]
 */
@RunWith(RobolectricTestRunner.class)
public class HostLauncher {

    public static StandInServers servers;
    public static ExampleGameActivity game;
    /** The screens, the game at the bottom. */
    public static final List<Screen> stack = new ArrayList<Screen>();
    static Object shownDialog;
    /** The web-login code of the last "webqr" step. */
    static String webCode;

    public static void main(String[] args) {
        JUnitCore.main(HostLauncher.class.getName());
    }

    @Test
    public void run() throws Exception {
        start();
        try {
            for (String step : System.getProperty("host.steps", "doInit").split(";")) {
                step(step.trim());
            }
            com.lenovo.lps.reaper.sdk.AnalyticsTracker tracker = com.lenovo.lps.reaper.sdk.AnalyticsTracker.getInstance();
            if (tracker.eventStore != null) { // the analytics store (the rest waits in its cache)
                System.out.println("[host] analytics: " + tracker.eventStore.countEvents() + " EVENT rows");
            }
        } finally {
            servers.stop();
        }
    }

    /**
     * Starts the stand-in servers, writes the address settings and opens the game; a test under
     * Robolectric may call it, then step(...), then servers.stop().
     */
    public static void start() throws IOException {
        if (Boolean.parseBoolean(System.getProperty("host.log", "true"))) {
            ShadowLog.stream = System.out; // the SDK's log lines
        }
        servers = StandInServers.start(0);
        StandInSettings.apply(RuntimeEnvironment.getApplication(), servers.baseUrl);
        // an installed game is signed: its login sends the signature
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        System.out.println("[host] stand-in servers at " + servers.baseUrl);
        stack.clear();
        shownDialog = null;
        open(Robolectric.buildActivity(ExampleGameActivity.class), null, -1);
        game = (ExampleGameActivity) top();
    }

    /** Runs one step, then lets the SDK's work settle. */
    public static void step(String step) {
        if (step.isEmpty()) {
            return;
        }
        System.out.println("[host] step " + step);
        if (step.startsWith("type:")) {
            int eq = step.indexOf('=');
            type(step.substring(5, eq), step.substring(eq + 1));
        } else if (step.startsWith("game:")) {
            gameSetting(step.substring(5));
        } else if (step.startsWith("pay:")) {
            paySetting(step.substring(4));
        } else if (step.startsWith("account:")) {
            int eq = step.indexOf('=');
            servers.get(IdService.class).addAccount(step.substring(8, eq), step.substring(eq + 1));
        } else if (step.startsWith("sms:")) {
            int eq = step.indexOf('=');
            type(step.substring(4, eq), servers.get(IdService.class).smsCode(step.substring(eq + 1)));
        } else if (step.startsWith("captcha:")) {
            // the picture loader fetches a code twice: wait for the picture the screen shows
            View picture = find(top().getWindow().getDecorView(), "iv_imagecode");
            for (int i = 0; i < 100 && picture instanceof ImageView && com.nostra13.universalimageloader.core
                    .ImageLoader.getInstance().getLoadingUriForView((ImageView) picture) != null; i++) {
                settle(100);
            }
            type(step.substring(8), servers.get(IdService.class).lastCaptcha());
        } else if (step.startsWith("tap:")) {
            tap(step.substring(4));
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(step.substring(5)));
        } else if (step.equals("back")) {
            top().onBackPressed();
        } else if (step.equals("screen")) {
            print(screen());
        } else if (step.equals("webqr")) {
            webCode = servers.get(QrLoginService.class).newWebLoginCode();
            System.out.println("[host] web-login code " + webCode);
        } else if (step.startsWith("qr:")) {
            showQr(step.equals("qr:web") ? webCode : step.substring(3));
        } else if (step.startsWith("js:")) {
            panelScript(step.substring(3));
        } else if (step.equals("qrstate")) {
            System.out.println("[host] web-login code " + webCode + ": "
                    + servers.get(QrLoginService.class).state(webCode));
        } else {
            game.call(step);
        }
        settle(1500);
    }

    /**
     * A game-server setting for the game's app id: limit=1|2|3 (login limit type), realname=1|2|3
     * (login real-name force level), ad=adwordid[:type] (an advert of that slot; a login
     * advert's type 0 photo, 1 V-coin, 2 activation code), apps=5|7 (a quit advert
     * with a grid of two games), addiction=type (the
     * heartbeat's answer).
     */
    static void gameSetting(String setting) {
        GameServer server = servers.get(GameServer.class);
        String appId = game.appId();
        String value = setting.substring(setting.indexOf('=') + 1);
        if (setting.startsWith("limit=")) {
            server.setLoginLimit(appId, Integer.parseInt(value), "");
        } else if (setting.startsWith("realname=")) {
            server.setRealNameForce(appId, Integer.parseInt(value), 1);
        } else if (setting.startsWith("ad=")) {
            String[] ad = value.split(":"); // a login advert's type after a colon
            server.addAd(appId, ad[0], "ad-" + ad[0], ad.length > 1 ? Integer.parseInt(ad[1]) : 0);
        } else if (setting.startsWith("apps=")) {
            String icon = servers.baseUrl + "ad/";
            JSONObject ad = server.addAd(appId, value, "ad-" + value, 0);
            try {
                ad.put("app", "[{\"name\":\"Game One\",\"iconAddr\":\"" + icon + "one.png\"},"
                        + "{\"name\":\"Game Two\",\"iconAddr\":\"" + icon + "two.png\"}]");
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        } else if (setting.startsWith("addiction=")) {
            server.setHeartbeat(appId, true, 5, Integer.parseInt(value), "");
        }
    }

    /**
     * A pay-server setting for every user: voucher=fen, limit=fen (spending limit). Billing stays
     * unpaid in a run: only a test's own call marks an order paid.
     */
    static void paySetting(String setting) {
        PayServer server = servers.get(PayServer.class);
        int fen = setting.contains("=") ? Integer.parseInt(setting.substring(setting.indexOf('=') + 1)) : 0;
        try {
            if (setting.startsWith("voucher=")) {
                server.addVoucher(PayServer.ANY, fen, false);
            } else if (setting.startsWith("limit=")) {
                server.setSpendingLimit(PayServer.ANY, fen);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A call of the float-ball panel's page script on its "callJava" bridge: "method" or
     * "method=argument" (e.g. openOutLinkUrl=address, saveMaxUpdateID=json).
     */
    static void panelScript(String call) {
        Dialog panel = ShadowDialog.getLatestDialog();
        View web = panel == null || !panel.isShowing() ? null : find(panel.getWindow().getDecorView(), "lenovo_game_wv_drag_float");
        if (!(web instanceof WebView)) {
            throw new IllegalStateException("no float-ball panel open");
        }
        Object bridge = shadowOf((WebView) web).getJavascriptInterface("callJava");
        int eq = call.indexOf('=');
        try {
            Object answer = eq < 0 ? bridge.getClass().getMethod(call).invoke(bridge)
                    : bridge.getClass().getMethod(call.substring(0, eq), String.class).invoke(bridge, call.substring(eq + 1));
            System.out.println("[host] callJava." + call + " -> " + answer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no bridge call " + call, e);
        }
    }

    /**
     * The open scanner's camera sees text as a QR code: adds the camera if there is none, creates
     * the preview surface and, once the scanner asks for a frame, delivers it.
     */
    static void showQr(String text) {
        if (!(top() instanceof CaptureActivity)) {
            throw new IllegalStateException("no scanner open");
        }
        if (Camera.getNumberOfCameras() == 0) {
            addCamera();
        }
        openSurface((CaptureActivity) top());
        long end = System.currentTimeMillis() + 10000;
        while (CameraManager.get() != null && CameraManager.get().camera != null
                && CameraManager.get().previewHandler == null && System.currentTimeMillis() < end) {
            settle(100);
        }
        if (CameraManager.get() == null || CameraManager.get().previewHandler == null) {
            throw new IllegalStateException("the scanner asks for no camera frame");
        }
        Camera camera = CameraManager.get().camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
    }

    /** Adds the back camera (Robolectric's ShadowCamera), turned as on a phone held upright. */
    public static void addCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Creates the scanner's preview surface, as the window does once it shows it. */
    public static void openSurface(CaptureActivity scanner) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(scanner.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** A white camera frame (NV21) with text as a zxing-made QR code in its centre (none for null). */
    public static byte[] qrFrame(String text, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        if (text != null) {
            BitMatrix code;
            try {
                code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 180, 180);
            } catch (WriterException e) {
                throw new IllegalArgumentException(e);
            }
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        frame[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return frame;
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The root view the player sees: the showing dialog of the top Activity, else the top Activity. */
    public static View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null && owner(dialog) == top()) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /** The Activity a dialog was made for. */
    static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public static void type(String name, String text) {
        View view = find(screen(), name);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no text field " + name);
        }
        ((EditText) view).setText(text);
    }

    public static void tap(String name) {
        View view = find(screen(), name);
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + name);
        }
        // a finger's down and up on the view's centre, through the screen's root
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        if (root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
                && root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))) {
            return;
        }
        // not laid out for a touch: a label inside a clickable row (e.g. a grid item) passes a click to the row
        while (!view.performClick() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
    }

    /** The shown view whose id name or text is name. */
    public static View find(View view, String name) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (name.equals(idName(view)) || view instanceof TextView
                && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Idles the main looper, following started and finished Activities, until quietMs pass with
     * nothing to do (the background HTTP work posts back to it).
     */
    public static void settle(long quietMs) {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < quietMs && System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= follow();
            Object dialog = ShadowDialog.getLatestDialog();
            if (dialog != shownDialog && dialog != null && ((Dialog) dialog).isShowing()) {
                shownDialog = dialog;
                print(screen());
                busy = true;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                // the looper's clock follows, so delayed work (polling, toasts) runs too
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
        }
    }

    /** Builds the next Activity the SDK started, or closes a finished one; true if it did. */
    static boolean follow() {
        Activity top = top();
        if (top == null) {
            return false;
        }
        ShadowActivity shadow = shadowOf(top);
        Intent intent = shadow.getNextStartedActivity();
        if (intent != null) {
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            int requestCode = forResult != null && forResult.intent == intent ? forResult.requestCode : -1;
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                stack.get(stack.size() - 1).controller.pause();
                open(Robolectric.buildActivity(cls, intent), intent, requestCode);
            } catch (Exception e) {
                System.out.println("[host] cannot open " + intent + ": " + e);
            }
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            Screen closed = stack.remove(i);
            ShadowActivity closedShadow = shadowOf(activity);
            if (activity == top) {
                closed.controller.pause();
            }
            closed.controller.stop().destroy();
            System.out.println("[host] closed " + activity.getClass().getSimpleName()
                    + " result " + closedShadow.getResultCode());
            if (i > 0 && closed.requestCode >= 0) {
                shadowOf(stack.get(i - 1).controller.get()).receiveResult(closed.intent,
                        closedShadow.getResultCode(), closedShadow.getResultIntent());
            }
            if (activity == top && !stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.resume();
                print(screen());
            }
            return true;
        }
        return false;
    }

    static void open(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
        stack.add(new Screen(controller, intent, requestCode));
        try {
            controller.setup();
        } catch (RuntimeException e) {
            stack.remove(stack.size() - 1);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.resume();
            }
            throw e;
        }
        print(screen());
    }

    /** Prints the shown views of a screen: class, #id, "text". */
    public static void print(View root) {
        Activity top = top();
        boolean dialog = top == null || root != top.getWindow().getDecorView();
        System.out.println("[screen] " + (top == null ? "" : top.getClass().getName())
                + (dialog ? " (dialog)" : ""));
        print(root, "  ");
    }

    static void print(View view, String indent) {
        if (view == null || !view.isShown()) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (id != null || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + (id != null || !text.isEmpty() ? "  " : ""));
            }
        }
    }

    static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            Resources res = view.getResources();
            return "android".equals(res.getResourcePackageName(view.getId())) ? null
                    : res.getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** An Activity on the stack and the start that made it. */
    public static class Screen {
        public final ActivityController<? extends Activity> controller;
        public final Intent intent;
        public final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }
}
