/*
 * A centred popup that puts one fixed notice into its layout's text view. When its only button is
 * tapped, it closes itself and gives the same text to the callback, so the caller receives exactly
 * what was shown.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.elvono.designerplatform.R;
import com.elvono.designerplatform.callback.RecyclerCallback;

/**
 * Centred notice that a submission was received and awaits review. Its button closes the popup
 * and then calls callback.onItemClick with the notice text.
 */
public class CircleDialogPopup extends CenterPopupView {
    private static final String NOTICE = "提交成功，请等待审核";
    /**
     * Called with no null check on the button tap, so callers must pass a non-null callback.
     */
    private final RecyclerCallback<String> callback;

    public CircleDialogPopup(Context context, RecyclerCallback<String> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_circle_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_content)).setText(NOTICE);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dismiss();
            callback.onItemClick(NOTICE);
        });
    }
}
