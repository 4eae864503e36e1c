/*
 * Works in two steps that must agree. getItemOffsets reserves a strip of height px under each
 * qualifying item, and onDraw fills that strip with paint between the list's left and right
 * padding. Both apply the same position test, so no strip is left blank and no row is painted
 * over.
 */
package com.elvono.designerplatform.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for vertical lists: a line heightPx tall in the given colour below every item except the
 * last. Unlike MyItemDecoration it works with any layout manager.
 */
public class RecyclerSpace extends MyItemDecoration {
    private final int height;
    private final Paint paint;

    public RecyclerSpace(int heightPx, int color) {
        super(heightPx, color);
        this.height = heightPx;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // This is the adapter's item count, not the number of views on screen, so the final item
        // is found even when rows are scrolled away. Example: 5 items give positions 0 to 3 a
        // strip and position 4 none.
        int count = state.getItemCount();
        // The last item gets no divider below it.
        outRect.set(0, 0, 0, (position != RecyclerView.NO_POSITION && position < count - 1) ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the bottom margin and translationY, so the line moves with its row during
            // item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
