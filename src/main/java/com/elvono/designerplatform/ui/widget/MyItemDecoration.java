/*
 * Spaces the items of a grid RecyclerView. Each item gets a full space on top, a full space on an
 * outer left or right grid edge, and half a space on sides shared with a neighbouring column, so
 * two neighbours' halves add up to one gap. A fill Paint is built from the space and color at
 * construction; onDraw only runs the default drawing.
 */
package com.elvono.designerplatform.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int color;
    private Paint mPaint;

    public MyItemDecoration() {
        // Defaults to a 1-pixel space and color 0.
        this(1);
    }

    public MyItemDecoration(int space) {
        this(space, 0);
    }

    public MyItemDecoration(int space, int color) {
        this.space = space;
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(this.color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(this.space);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast has no check, so the parent must use a GridLayoutManager or a subclass; any
        // other manager throws ClassCastException here.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        parent.getChildCount();
        int spanCount = manager.getSpanCount();
        // Integer division: space 5 gives halfSpace 2, so neighbouring columns are 4 pixels apart
        // while the outer edges get 5.
        int halfSpace = space / 2;
        int index = parent.getChildAdapterPosition(view);
        if (index < spanCount) {
            // With 3 spans, position 4 is column 1, a middle column, so it gets half a space on
            // both sides. With 1 span every item is column 0 and only gets half a space on its
            // right.
            int col = index % spanCount;
            if (col == 0) {
                // Bottom stays 0; the next row's top offset supplies the vertical gap.
                outRect.set(space, space, halfSpace, 0);
            }else if (col == spanCount - 1) {
                outRect.set(halfSpace, space, space, 0);
            }else {
                outRect.set(halfSpace, space, halfSpace, 0);
            }


        }else {
            int col = index % spanCount;
            if (col == 0) {
                outRect.set(space, space, halfSpace, 0);
            }else if (col == spanCount - 1) {
                outRect.set(halfSpace, space, space, 0);
            }else {
                outRect.set(halfSpace, space, halfSpace, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
    }
}
