/*
 * Only the two-argument constructor exists, so it is built by XML inflation and keeps
 * RoundImageView's clipping unchanged.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Fixed-height card image (the layouts set the height and centerCrop) with all four corners
 * rounded, as RoundImageView.
 */
public class RoundHImageView extends RoundImageView {

    public RoundHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
