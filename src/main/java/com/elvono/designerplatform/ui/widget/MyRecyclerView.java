/*
 * Caps the measured width of a RecyclerView at a pixel limit while keeping the measured height.
 * The limit is 240 by default; setMaxWidth changes it, and a negative value turns the cap off.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.elvono.designerplatform.R;

public class MyRecyclerView extends RecyclerView {
    private int mMaxWidth;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs, R.styleable.MyImageView);
        // Raw pixels, not scaled for screen density.
        mMaxWidth = 240;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap is applied after the superclass measures, so only the reported width changes: a
        // measured 300 becomes 240, while 200 stays 200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMaxWidth >= 0) {
            int measuredHeight = getMeasuredHeight();
            int measuredWidth = getMeasuredWidth();
            if (getMeasuredWidth() > mMaxWidth) {
                measuredWidth = mMaxWidth;
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    public void setMaxWidth(int maxWidth)
    {
        this.mMaxWidth = maxWidth;
    }
}
