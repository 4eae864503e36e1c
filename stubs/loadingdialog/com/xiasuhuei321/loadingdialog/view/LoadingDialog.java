/* Replacement of LoadingDialog for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.xiasuhuei321.loadingdialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A small spinner dialog. show() and close() do nothing (and never throw) when the context is
 * null, is not an Activity, or its Activity is finishing or destroyed.
 */
public class LoadingDialog {
    public enum Speed { SPEED_ONE, SPEED_TWO }

    private final Context context;
    private Dialog dialog;
    private Speed speed = Speed.SPEED_TWO;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    /** Kept only: the platform spinner has one speed. */
    public LoadingDialog setLoadSpeed(Speed speed) {
        this.speed = speed;
        return this;
    }

    public void show() {
        Activity activity = activity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        try {
            if (dialog == null) dialog = create(activity);
            if (!dialog.isShowing()) dialog.show();
        } catch (RuntimeException e) {
            Log.w("LoadingDialog", "show failed", e);
        }
    }

    public void close() {
        if (dialog == null || !dialog.isShowing()) return;
        Activity activity = activity();
        if (activity == null || activity.isDestroyed()) return; // its window is already gone
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.w("LoadingDialog", "close failed", e);
        }
    }

    private Activity activity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static Dialog create(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        FrameLayout box = new FrameLayout(activity);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(pad * 2, pad * 2, Gravity.CENTER));
        dialog.setContentView(box);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
        return dialog;
    }
}
