/*
 * Wraps the popup library's ConfirmPopupView. The constructor hands the context and layout id
 * straight to it, and setHideCancel writes the inherited isHideCancel flag before calling
 * applyTexts, so that call already sees the new value.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;

import com.lxj.xpopup.impl.ConfirmPopupView;

/**
 * Confirm dialog with setters for the button texts and the cancel button's visibility, used for
 * the first-run privacy consent on the splash screen. A layoutId of 0 uses the built-in views.
 */
public class AConfirmPopupView extends ConfirmPopupView {

    public AConfirmPopupView(Context context, int layoutId) {
        super(context, layoutId);
    }

    /** true hides the cancel button; false shows it. */
    public void setHideCancel(boolean hideCancel) {
        this.isHideCancel = hideCancel;
        applyTexts();
    }
}
