/*
 * getItemOffsets reads the space field on every layout pass. Both constructors and the same-named
 * setter write that field, so the gap follows the last value written before the list lays out.
 * Only the top offset is ever set.
 */
package com.elvono.designerplatform.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical gap of space px between consecutive items of a list (none above the first item). The
 * gap can be set after construction with the method SpacesItemDecoration(int), which callers use as
 * {@code new SpacesItemDecoration()} followed by {@code decoration.SpacesItemDecoration(20)}.
 * Unlike MyItemDecoration it works with any layout manager.
 */
public class SpacesItemDecoration extends MyItemDecoration {
    private int space;

    public SpacesItemDecoration() {
        // Same default as MyItemDecoration(): 1 px.
        this(1);
    }

    public SpacesItemDecoration(int space) {
        super(space);
        this.space = space;
    }

    /**
     * Sets the gap in px. Named like the class on purpose: the callers call it as a method.
     */
    public void SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // position > 0 also rules out NO_POSITION, which is -1, so a row with no adapter position
        // gets no gap.
        outRect.set(0, position > 0 ? space : 0, 0, 0);
    }
}
