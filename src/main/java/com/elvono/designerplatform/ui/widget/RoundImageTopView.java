/*
 * Changes only cornerRadii, which RoundImageView.onDraw reads on each frame: the top-left and
 * top-right corners get radius r and the bottom two stay square.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RoundImageView with only the two top corners rounded, for images sitting on top of a card.
 */
public class RoundImageTopView extends RoundImageView {

    public RoundImageTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] cornerRadii(float r) {
        return new float[]{r, r, r, r, 0, 0, 0, 0};
    }
}
