/*
 * Sizes an image view from a height-to-width factor read from its styleable attributes. When
 * exactly one side is fixed by the parent, the other side is computed from it before the normal
 * image measurement runs. setRatio replaces the factor for the next measure pass.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.elvono.designerplatform.R;

public class MyImageView extends AppCompatImageView {

    /**
     * Height divided by width; 0 turns the adjustment off and leaves measuring to the superclass.
     */
    private float ratio;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyImageView);
        ratio = typedArray.getFloat(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            if (heightMode != MeasureSpec.EXACTLY && ratio != 0f) {
                // Rounds to the nearest pixel: width 300 with ratio 0.5 gives 150.5, so the exact
                // height is 150.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((width * ratio) + 0.5f), MeasureSpec.EXACTLY);
            }
        } else {
            if (heightMode == MeasureSpec.EXACTLY) {
                if (ratio != 0f) {
                    // Inverse case: height 200 with ratio 0.5 gives 400.5, so the exact width is
                    // 400.
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((height / ratio) + 0.5f), MeasureSpec.EXACTLY);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
