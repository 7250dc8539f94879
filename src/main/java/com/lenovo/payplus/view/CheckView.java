/*
 * Draws inside a square of the view's smaller side at its top-left corner. setChecked stores the
 * state and invalidates, so onDraw repaints with the matching style.
 */
package com.lenovo.payplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Round check mark drawn in code: a blue disc with a white tick when checked, a grey ring when not.
 */
public class CheckView extends View {
    public boolean checked;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckView(Context context) {
        super(context);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Two pixels inside the half size; a 48 px view gives radius 22 and stroke max(2, 4) = 4.
        float r = size / 2 - 2;
        paint.setStrokeWidth(Math.max(2, size / 12));
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? Color.parseColor("#579DFF") : Color.GRAY);
        canvas.drawCircle(size / 2, size / 2, r, paint);
        if (checked) {
            Path tick = new Path();
            // Tick points are fractions of size; at 50 px they are (14,26), (22,34) and (36,18).
            tick.moveTo(size * 0.28f, size * 0.52f);
            tick.lineTo(size * 0.44f, size * 0.68f);
            tick.lineTo(size * 0.72f, size * 0.36f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawPath(tick, paint);
        }
    }
}
