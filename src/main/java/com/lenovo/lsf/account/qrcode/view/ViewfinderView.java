/*
 * Draws the scanner overlay on the camera preview: a dark mask outside the framing rectangle from
 * CameraManager, a tip above and below that rectangle, white corner brackets, and a scan-line
 * bitmap that slides down through the frame. The mask turns darker while an overlay bitmap is set
 * through setOverlay, and clearOverlay restores it; both repaint at once. onDraw keeps the scan
 * line's position in scanLineTop between frames and schedules its own repaint of the frame region
 * every 50 ms, so the line keeps moving as long as a framing rectangle exists. Points passed to
 * addResultPoint are only collected in a set.
 */
package com.lenovo.lsf.account.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.lenovo.lsf.account.qrcode.camera.CameraManager;
import com.lenovo.lsf.lenovoid.data.ResponseParser;
import com.lenovo.game.utility.SDKUtility;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview.
 */
public final class ViewfinderView extends View {
    /**
     * One paint is reused for the mask, the corner brackets and the scan-line bitmap, and onDraw
     * sets its colour before each use.
     */
    public final Paint maskPaint;
    /**
     * A non-null value switches the mask to overlayMaskColor; onDraw reads only whether it is set.
     */
    public Bitmap overlayBitmap;
    public final int maskColor;
    public final int overlayMaskColor;
    public final int frameColor;
    public Collection<ResultPoint> possibleResultPoints;
    public Bitmap scanLineBitmap;
    /**
     * Y of the scan-line bitmap's top edge in view pixels; it may sit above frame.top, and then
     * only the part inside the frame is drawn.
     */
    public int scanLineTop;
    /**
     * Stays false until the first onDraw that has a framing rectangle positions the line.
     */
    public boolean scanLineInitialized;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        maskPaint = new Paint();
        Resources resources = getResources();
        maskColor = Color.parseColor("#60000000");
        overlayMaskColor = Color.parseColor("#b0000000");
        Color.parseColor("#99000000");
        frameColor = Color.parseColor("#FFFFFFFF");
        possibleResultPoints = new HashSet<ResultPoint>(5);
        // Looked up by name. The drawable must be a BitmapDrawable for the cast below, and a null
        // drawable leaves scanLineBitmap null, so onDraw skips the line.
        int scanLineResId = ResponseParser.findResourceId(context, "drawable", "com_lenovo_lsf_qrcode_scan_line");
        Drawable scanLineDrawable = resources.getDrawable(scanLineResId);

        if (scanLineDrawable != null) {
            scanLineBitmap = ((BitmapDrawable) scanLineDrawable).getBitmap();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        // With no framing rectangle nothing is drawn and no repaint is scheduled, so the animation
        // stops until something else invalidates the view.
        if (frame == null) {
            return;
        }

        if (!scanLineInitialized) {
            scanLineInitialized = true;

            if (scanLineBitmap != null) {
                // Starts the line fully above the frame so it slides in from the top; for example,
                // frame.top 100 and a 20 px bitmap give 80.
                scanLineTop = frame.top - scanLineBitmap.getHeight();
            } else {
                scanLineTop = frame.top;
            }
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        maskPaint.setColor(overlayBitmap != null ? this.overlayMaskColor : maskColor);
        // Draw the exterior (i.e. outside the framing rect) darkened
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        // The left strip ends at frame.left, and the right and bottom strips start one pixel past
        // frame.right and frame.bottom, so the frame's own edge columns and rows stay unmasked.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);
        TextPaint textPaint;
        StaticLayout staticLayout;
        canvas.save();

        // Moves the origin to the frame's horizontal centre, 40 dp above its top, where the
        // centre-aligned paint places the tip; save and restore undo the translation.
        canvas.translate(frame.left + frame.width() / 2, frame.top -
                SDKUtility.dip2px(getContext(), 40.0F));
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(SDKUtility.dip2px(getContext(), 14.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        String topTip = getResources().getString(ResponseParser.getResourceId(getContext(), "string", "qr_code_top_tip"));
        staticLayout = new StaticLayout(topTip, textPaint, canvas.getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        staticLayout.draw(canvas);
        canvas.restore();

        canvas.save();
        // Same layout as the top tip, placed 29 dp below the frame's bottom.
        canvas.translate(frame.left + frame.width() / 2, frame.bottom + SDKUtility.dip2px(
                getContext(), 29.0F));
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(SDKUtility.dip2px(getContext(), 14.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        String bottomTip = getResources().getString(ResponseParser.getResourceId(getContext(), "string", "qr_code_bottom_tip"));
        staticLayout = new StaticLayout(bottomTip, textPaint, canvas.getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        staticLayout.draw(canvas);
        canvas.restore();

        // Corner brackets are in raw pixels, not dp: each arm is 50 px long and 7 px thick and
        // lies inside the frame.
        maskPaint.setColor(frameColor);

        // 左上角水平部分
        canvas.drawRect(frame.left, frame.top, frame.left + 50, frame.top + 7, maskPaint);
        // 右上角水平部分
        canvas.drawRect(frame.right - 50, frame.top, frame.right, frame.top + 7, maskPaint);
        // 左下角水平部分
        canvas.drawRect(frame.left, frame.bottom - 7, frame.left + 50, frame.bottom, maskPaint);
        // 右下角水平部分
        canvas.drawRect(frame.right - 50, frame.bottom - 7, frame.right, frame.bottom, maskPaint);
        // 左上角竖直部分
        canvas.drawRect(frame.left, frame.top, frame.left + 7, frame.top + 50, maskPaint);
        // 左下角竖直部分
        canvas.drawRect(frame.left, frame.bottom - 50, frame.left + 7, frame.bottom, maskPaint);
        // 右上角竖直部分
        canvas.drawRect(frame.right - 7, frame.top, frame.right, frame.top + 50, maskPaint);
        // 右下角竖直部分
        canvas.drawRect(frame.right - 7, frame.bottom - 50, frame.right, frame.bottom, maskPaint);

        if (scanLineBitmap != null) {
            // Moves down 8 px per frame; once the top passes frame.bottom it wraps back to just
            // above the frame.
            scanLineTop = scanLineTop + 8;
            if (scanLineTop > frame.bottom) {
                scanLineTop = frame.top - scanLineBitmap.getHeight();
            }
            Rect src = new Rect();
            src.left = 0;
            src.right = scanLineBitmap.getWidth();
            src.top = 0;
            Rect dst = new Rect();
            dst.left = frame.left;
            dst.right = frame.right;
            dst.top = scanLineTop;
            // Clips the bitmap at the top of the frame. With frame.top 100, bitmap height 20 and
            // scanLineTop 88, src.top is 12 and dst.top is 100; since 400 - 88 > 20, the bottoms
            // are 20 and 108, so only the lower 8 rows show.
            if (scanLineTop > frame.top) {
                src.top = 0;
                dst.top = scanLineTop;

            } else {
                src.top = frame.top - scanLineTop;
                dst.top = frame.top;
            }
            // Near the bottom the bitmap is cut instead: with frame.bottom 400 and scanLineTop
            // 392, src rows 0 to 8 fill dst 392 to 400. Across, the full bitmap width is scaled to
            // the frame's width.
            if (frame.bottom - scanLineTop > scanLineBitmap.getHeight()) {
                src.bottom = scanLineBitmap.getHeight();
                dst.bottom = scanLineTop + scanLineBitmap.getHeight();
            } else {
                src.bottom = frame.bottom - scanLineTop;
                dst.bottom = frame.bottom;
            }
            canvas.drawBitmap(scanLineBitmap, src, dst, maskPaint);
        }
        // Request another update at the animation interval, but only
        // repaint the laser line,
        // not the entire viewfinder mask.
        postInvalidateDelayed(50, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void clearOverlay() {
        overlayBitmap = null;
        invalidate();
    }

    /**
     * Only the reference is kept; the repaint switches the mask colour.
     */
    public void setOverlay(Bitmap overlay) {
        overlayBitmap = overlay;
        invalidate();
    }

    /**
     * Stored in a set, so a point equal to one already held is not added again; onDraw does not
     * read the set.
     */
    public void addResultPoint(ResultPoint resultPoint) {
        possibleResultPoints.add(resultPoint);
    }
}
