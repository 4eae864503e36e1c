/*
 * Adds no behaviour to NumberButton: both constructors pass straight through, so the class
 * inflates from XML or builds in code and can be used wherever a NumberButton is expected.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cart-row quantity stepper. It is NumberButton under the name the cart layout and adapter use.
 */
public class NumberButton2 extends NumberButton {

    public NumberButton2(Context context) {
        super(context);
    }

    public NumberButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kotlin does not find NumberButton.OnNumChangeListener through the name NumberButton2, so
     * this subinterface makes NumberButton2.OnNumChangeListener resolve. It adds nothing, and
     * setOnNumChangeListener accepts it.
     */
    public interface OnNumChangeListener extends NumberButton.OnNumChangeListener {
    }
}
