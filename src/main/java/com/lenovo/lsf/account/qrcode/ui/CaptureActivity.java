/*
 * Runs the QR scanner screen. It opens the camera once the preview surface exists, hands decoding
 * to a ScanDecodeHandler and reacts to each decoded text. A "prefix:value" text whose prefix is
 * not http or https starts LoginByQrCodeTask, which opens WebLoginConfirmActivity with request
 * code 11; any other text shows a hint dialog. CameraManager is set up by init in onCreate, its
 * driver is closed in every onPause and it is released in onDestroy. hasSurface decides whether
 * onResume opens the camera directly or leaves that to surfaceCreated.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lenovo.lsf.account.qrcode.camera.CameraManager;
import com.lenovo.lsf.account.qrcode.view.ViewfinderView;
import com.lenovo.lsf.account.scan.decoding.ScanDecodeHandler;
import com.lenovo.lsf.account.scan.decoding.ScanInactivityTimer;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.data.ResponseParser;
import com.lenovo.lsf.lenovoid.ui.BaseActivity;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoIdLog;

import java.io.IOException;

public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    /**
     * True between surfaceCreated and surfaceDestroyed; it lets onResume reuse a surface that
     * survived a pause.
     */
    public boolean hasSurface;
    public ScanInactivityTimer inactivityTimer;
    public boolean vibrate;
    public SurfaceView surfaceView;
    public ScanDecodeHandler captureHandler;
    public ViewfinderView viewfinderView;
    /**
     * With the value 2 on Android 5.0 or later, onResume sets or clears the light status bar flag
     * according to lightStatusBar.
     */
    public int uiVisibilityMode = 2;
    public boolean lightStatusBar = false;
    /**
     * onPause removes pending message 1 and onDestroy removes message 2 from this handler, so
     * neither runs after those steps.
     */
    public Handler handler = new CaptureMessageHandler(this);

    public static Handler getMessageHandler(CaptureActivity activity) {
        return activity.handler;
    }

    public static ScanDecodeHandler getDecodeHandler(CaptureActivity activity) {
        return activity.captureHandler;
    }

    /**
     * These three lookups are identical: each resolves a string resource id by name through
     * ResponseParser.
     */
    public static int getStringId(CaptureActivity activity, String key) {
        return ResponseParser.getResourceId(activity, "string", key);
    }

    public static int getHintStringId(CaptureActivity activity, String key) {
        return ResponseParser.getResourceId(activity, "string", key);
    }

    public static int getErrorStringId(CaptureActivity activity, String key) {
        return ResponseParser.getResourceId(activity, "string", key);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // This must come before setContentView, because Android rejects window feature requests
       // once content is added.
       requestWindowFeature(Window.FEATURE_NO_TITLE);
        LenovoIdLog.info("CaptureActivity", "onCreate");
        setContentView(ResponseParser.getResourceId(this, "layout", "scan_main"));

        // This runs before any CameraManager.get() call in initCamera, onPause or onDestroy.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(ResponseParser.getViewId(CaptureActivity.this, "id", "viewfinder_view"));
        hasSurface = false;
        // The timer is fed on each decode in handleDecode and shut down in onDestroy.
        inactivityTimer = new ScanInactivityTimer(this);
        // The back view is optional in the layout; when it is present, a click finishes the
        // activity.
        View view = findViewById(ResponseParser.getViewId(CaptureActivity.this, "id", "img_qrocde_back"));
        if (view != null) {
            view.setOnClickListener(new FinishClickListener(this));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // light or dark status bar icons
        if (uiVisibilityMode==2 && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            View decorView=getWindow().getDecorView();
            if(decorView!=null){
                int vis=decorView.getSystemUiVisibility();
                if(lightStatusBar){
                    // Only the light status bar bit changes; the OR here and the AND-NOT below
                    // keep every other visibility bit as it was.
                    vis|=View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }else{
                    vis&=~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
        Log.d("CaptureActivity", "onResume");
        Log.d("CaptureActivity", "onResume hasSurface = " + hasSurface);
        // The preview view is looked up again on every resume, and its holder is either used at
        // once or registered for surface callbacks.
        surfaceView = ((SurfaceView) findViewById(ResponseParser.getViewId(CaptureActivity.this, "id", "preview_view")));

        SurfaceHolder holder = surfaceView.getHolder();
        // If the surface survived a pause, the camera opens now; otherwise surfaceCreated opens it
        // once the surface exists.
        if (hasSurface) {
            initCamera(holder, surfaceView);
        } else {
            holder.addCallback(CaptureActivity.this);
            // Camera preview on older Android versions needs the push-buffer surface type; newer
            // versions ignore this setting.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Set on every resume; while it is true, handleDecode vibrates for 200 ms on each decode.
        vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("CaptureActivity", "onPause");
        long start = System.currentTimeMillis();
        if (handler != null) {
            handler.removeMessages(1);
        }
        Log.d("CaptureActivity", "onPause1");
        // The decode handler is stopped and cleared before the driver closes. Clearing it lets
        // initCamera build a new one on the next resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        Log.d("CaptureActivity", "onPause2");

        // The driver is closed on every pause, so the next resume has to open it again through
        // initCamera.
        CameraManager.get().closeDriver();

        long now = System.currentTimeMillis();
        LenovoIdLog.trace("CaptureActivity", "close camera time used = " + String.valueOf(now - start));
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        if (handler != null) {
            handler.removeMessages(2);
        }

        getApplication();
        // This pairs with CameraManager.init in onCreate and comes after the timer shutdown and
        // the message removal.
        CameraManager.release();
        super.onDestroy();
    }

    /**
     * Opens the camera on the holder and creates the decode handler if none exists. A null holder
     * or an already open camera returns with no change. If openDriver throws an IOException or
     * RuntimeException, a toast is shown, the activity finishes and no decode handler is made.
     */
    private void initCamera(SurfaceHolder holder, View view) {
        if (holder == null) {
            return;
        }
        // This stops a second open when onResume and surfaceCreated both reach this method for the
        // same surface.
        if (CameraManager.get().isOpen()) {
            Log.w("CaptureActivity",
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        boolean isInit=true;
        try {
            CameraManager.get().openDriver(holder, CaptureActivity.this, view);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.i("CaptureActivity", ioe.toString());
            isInit=false;
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.i("CaptureActivity", e.toString());
            isInit=false;
        }
        if(!isInit){
            Toast.makeText(CaptureActivity.this, ResponseParser.getResourceId(this, "string", "qr_scanner_hint_3"),
                    Toast.LENGTH_LONG).show();
            CaptureActivity.this.finish();
            return;
        }
        // The handler is created only after a successful open; onPause sets it back to null, so
        // each resume gets a fresh one.
        if (captureHandler == null) {
            captureHandler=new ScanDecodeHandler(CaptureActivity.this, null, null);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Only the first callback after the surface is destroyed opens the camera; later calls while
     * hasSurface is true do nothing.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            Log.d("CaptureActivity", "surfaceCreated hasSurface = " + hasSurface);
            initCamera(holder, surfaceView);
        }
    }

    /**
     * The camera is not closed here; onPause does that.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        Log.d("CaptureActivity", "surfaceDestroyed hasSurface = " + hasSurface);
    }

    public ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    public Handler getCaptureHandler() {
        return this.captureHandler;
    }

    public void drawViewfinder() {
        this.viewfinderView.clearOverlay();
    }

    /**
     * Feeds the inactivity timer, shows the captured bitmap over the viewfinder and may vibrate.
     * It then sends the text either to the login path or to the hint dialog.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        String msg = result.getText();
        Log.d("CaptureActivity", "handleDecode... msg is: " + msg);

        inactivityTimer.onActivity();
        this.viewfinderView.setOverlay(barcode);
        if (this.vibrate) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
        }
        String[] strs= msg.split(":");
        // a "prefix:value" code that is not an http or https link starts the web login
        if (strs!=null && strs.length>1 && !strs[0].equalsIgnoreCase("http") && !strs[0].equalsIgnoreCase("https")){
            // Without a network, only the network error is shown and this scan result is not used
            // again.
            if(!ResponseParser.isNetworkAvailable(CaptureActivity.this)){
                ResponseParser.showNetworkError(CaptureActivity.this);
            }else{
                String userName = LenovoIDApi.getUserName(this);
                // The whole decoded text, prefix included, is sent as the QR value.
                LoginByQrCodeTask task = new LoginByQrCodeTask(this, msg, userName);
                task.execute(new Void[0]);
            }
        }else{
            DialogUtils.showDialog(CaptureActivity.this, null, ResponseParser.getResourceId(this, "string", "qr_scanner_hint_4"),null, ResponseParser.getResourceId(this, "string", "lenovouser_btn_ok"),
                    -1, false, new ScanHintDialogCallback(this), false,true);
        }
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 11 is the confirm screen started by LoginByQrCodeTask. Results 12 from
    	// ConfirmLoginTask and 13 from CancelLoginTask close the scanner too, while any other
    	// result leaves it open.
    	if (requestCode==11 &&
        		(resultCode==12 || resultCode==13)){
    		this.finish();
    	}
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }

}
