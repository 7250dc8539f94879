package com.lenovo.lsf.account.scan.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.lenovo.lsf.account.qrcode.camera.CameraManager;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Map;

/**
 * Runs on the main thread for the scan screen: starts the preview, sends each preview frame to a
 * decode thread (zxing, QR codes by default) and hands a decoded code to the activity. A frame
 * that holds no code makes it ask for the next one.
 */
public final class ScanDecodeHandler extends Handler {
    public static final int DECODE = 1;
    public static final int DECODE_SUCCEEDED = 2;
    public static final int DECODE_FAILED = 3;

    public final CaptureActivity activity;
    public final HandlerThread decodeThread;
    public final Handler decodeHandler;
    public final MultiFormatReader reader = new MultiFormatReader();
    /** false once a code was found, until the preview restarts. */
    public boolean scanning;

    public ScanDecodeHandler(final CaptureActivity activity, Collection<BarcodeFormat> formats,
                             String charset) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                formats == null || formats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : formats);
        if (charset != null) {
            hints.put(DecodeHintType.CHARACTER_SET, charset);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                if (activity.getViewfinderView() != null) {
                    activity.getViewfinderView().addResultPoint(point);
                }
            }
        });
        reader.setHints(hints);
        decodeThread = new HandlerThread("ScanDecodeThread");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED) {
            scanning = false;
            Object[] found = (Object[]) message.obj;
            activity.handleDecode((Result) found[0], (Bitmap) found[1]);
        } else if (message.what == DECODE_FAILED) {
            if (scanning) {
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            }
        }
    }

    /** Asks for frames again, e.g. after the hint for a code that is no login code. */
    public void restartPreviewAndDecode() {
        if (!scanning) {
            scanning = true;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            activity.drawViewfinder();
        }
    }

    /** Decode thread: one frame. */
    void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = CameraManager.get() == null ? null
                : CameraManager.get().buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), 0,
                    source.getThumbnailWidth(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            obtainMessage(DECODE_SUCCEEDED, new Object[] {result, thumbnail}).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    /** Stops the preview and the decode thread; no message reaches the activity afterwards. */
    public void quitSynchronously() {
        scanning = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
