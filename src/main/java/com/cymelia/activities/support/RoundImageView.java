/*
 * Draws the image in two passes. onDraw clips the canvas to a circle and lets ImageView draw
 * inside it, then strokes a ring on the same circle outside the clip. The constructor fixes the
 * ring's width, and SetBorderColor sets its colour and triggers a redraw.
 */
package com.cymelia.activities.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to a circle, inside a coloured ring.
 */
public class RoundImageView extends ImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset and reused on each draw, so onDraw allocates no new path.
     */
    private final Path mClipPath = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, so on a density 2 screen the ring is 6 px wide.
        mBorderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void SetBorderColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
        SetBorderColor(Color.parseColor(colorString));
    }

    public void SetBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is subtracted so the ring stays inside the view. In a 100 by 80 px view
        // with a 6 px stroke, the radius is 40 - 3 = 37 and the ring reaches exactly to the edge.
        float radius = Math.min(cx, cy) - mBorderPaint.getStrokeWidth() / 2;
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restored before the ring is drawn so that the clip does not cut the stroke.
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, mBorderPaint);
    }
}
