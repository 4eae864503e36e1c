/*
 * Only the two-argument constructor exists, so the view can be inflated from XML but not created
 * in code from a context alone.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The mall's bottom tab bar; a plain BottomNavigationView under the name the layout uses.
 */
public class GapBottomNavigationView extends BottomNavigationView {

    public GapBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
