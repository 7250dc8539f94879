package com.lenovo.lsf.account.qrcode.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera (legacy android.hardware.Camera) on the scan screen's SurfaceView, gives
 * the centred scan rectangle and hands single preview frames to the decoder.
 */
public final class CameraManager {
    private static CameraManager cameraManager;

    public final Context context;
    public Camera camera;
    public boolean previewing;
    public Rect framingRect;
    public Rect framingRectInPreview;
    public Point screenSize;
    public Point previewSize;
    public Handler previewHandler;
    public int previewMessage;

    /** Hands one preview frame to the handler that asked for it. */
    public final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null && previewSize != null) {
                handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public static void release() {
        if (cameraManager != null) {
            cameraManager.closeDriver();
            cameraManager = null;
        }
    }

    /**
     * Opens the camera and shows its preview on the holder. Throws IOException when the device
     * has no camera; Camera.open throws RuntimeException when the camera is busy or refused.
     */
    public void openDriver(SurfaceHolder holder, Activity activity, View view) throws IOException {
        if (camera == null) {
            camera = Camera.getNumberOfCameras() > 0 ? Camera.open() : null;
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        try {
            camera.setPreviewDisplay(holder);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
        } catch (IOException | RuntimeException e) {
            closeDriver();
            throw e;
        }
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            screenSize = new Point(view.getWidth(), view.getHeight());
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
        }
        framingRect = null;
        framingRectInPreview = null;
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        previewHandler = null;
    }

    /** The next preview frame goes to handler as message what (arg1 width, arg2 height, obj data). */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** The centred square on the screen that the user aims the code into, or null while closed. */
    public Rect getFramingRect() {
        if (framingRect == null && screenSize != null) {
            int side = Math.min(screenSize.x, screenSize.y) * 5 / 8;
            int left = (screenSize.x - side) / 2;
            int top = (screenSize.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The framing rectangle in preview-frame pixels, scaled by the long sides. */
    public Rect getFramingRectInPreview() {
        Rect frame = getFramingRect();
        if (framingRectInPreview == null && frame != null && previewSize != null) {
            int previewLong = Math.max(previewSize.x, previewSize.y);
            int screenLong = Math.max(screenSize.x, screenSize.y);
            int side = Math.min(frame.width() * previewLong / screenLong,
                    Math.min(previewSize.x, previewSize.y));
            int left = (previewSize.x - side) / 2;
            int top = (previewSize.y - side) / 2;
            framingRectInPreview = new Rect(left, top, left + side, top + side);
        }
        return framingRectInPreview;
    }

    /** The part of a YUV preview frame inside the framing rectangle, for zxing. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
