/*
 * The group stores no current selection: every check walks the whole view tree under it, so
 * buttons in nested layouts are treated the same as direct children. addView feeds each new
 * subtree to hookButtons, and from then on childListener and uncheckOthers enforce the rule each
 * time a button turns on.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that keeps one RadioButton checked among all RadioButtons inside it, also ones
 * nested in other layouts. Buttons are picked up when they (or a layout holding them) are added,
 * from XML or with addView. Checking one unchecks the others and reports its id.
 * The group sets each button's OnCheckedChangeListener itself.
 */
public class MyRadioGroup extends LinearLayout {
    private OnCheckedChangeListener onCheckedChangeListener;
    /** Set while the group unchecks the other buttons, so those changes are not handled again. */
    private boolean protectFromCheckedChange;

    /**
     * Shared by all hooked buttons. Example: with A checked, tapping B sends B true, which
     * unchecks A; A's false event then returns at once.
     */
    private final CompoundButton.OnCheckedChangeListener childListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (protectFromCheckedChange || !isChecked) {
                        return;
                    }
                    uncheckOthers(buttonView);
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, buttonView.getId());
                    }
                }
            };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one listener; a later call replaces it, and null stops the reports.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * Every addView overload ends here. A button that arrives already checked unchecks the others
     * but is not reported, as nobody checked it.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        hookButtons(child);
    }

    /**
     * Depth-first; any listener a button already had is replaced. Views added later inside a
     * nested layout are not hooked, since only this group's addView starts the walk.
     */
    private void hookButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(childListener);
            // Within one added subtree, the first checked button in walk order unchecks the rest
            // before they are reached. A later addView bringing a checked button unchecks those
            // added before it.
            if (button.isChecked()) {
                uncheckOthers(button);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * The finally clears the flag even if a listener run by setChecked throws, so later taps are
     * still handled.
     */
    private void uncheckOthers(CompoundButton checked) {
        protectFromCheckedChange = true;
        try {
            uncheckOthers(this, checked);
        } finally {
            protectFromCheckedChange = false;
        }
    }

    private static void uncheckOthers(ViewGroup group, CompoundButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                if (child != checked && ((RadioButton) child).isChecked()) {
                    ((RadioButton) child).setChecked(false);
                }
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }

    /**
     * checkedId is the view id of the button that turned on, or View.NO_ID if it has none.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
