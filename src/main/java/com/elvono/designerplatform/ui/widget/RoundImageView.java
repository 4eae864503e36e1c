/*
 * Each onDraw rebuilds the clip. The ConfigApp radius is turned into pixels, the padded bounds go
 * into clipRect, cornerRadii gives per-corner radii that subclasses override, and the image is
 * drawn inside a saved canvas state. The path and rectangle are fields reused on every frame, so
 * they are not reallocated.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.elvono.designerplatform.ConfigApp;

/**
 * ImageView whose drawing is clipped to a rectangle with rounded corners of ConfigApp.radius dp.
 * The clip follows the padded content area, so padding stays outside the rounded image.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Corner radii in px, in Path order: top-left, top-right, bottom-right, bottom-left, each as an
     * x/y pair. All four corners are rounded here.
     */
    protected float[] cornerRadii(float r) {
        return new float[]{r, r, r, r, r, r, r, r};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts dp to px by density. Example: a radius of 8 on a 3.0 density screen gives 24
        // px.
        float r = ConfigApp.INSTANCE.getRadius() * getResources().getDisplayMetrics().density;
        clipRect.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadii(r), Path.Direction.CW);
        // Restoring to this count drops the clip after super.onDraw, so it does not carry into
        // later drawing on this canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
