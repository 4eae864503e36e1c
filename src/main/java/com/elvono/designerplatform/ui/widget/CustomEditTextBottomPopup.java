/*
 * Bottom sheet with one comment field, a close control and an add control that hands the typed
 * text to the callback. Its views are wired in onShow rather than onCreate, so the handlers are
 * attached each time the sheet appears.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.elvono.designerplatform.R;
import com.elvono.designerplatform.callback.RecyclerCallback;

public class CustomEditTextBottomPopup extends BottomPopupView {
    private RecyclerCallback<String> callback;

    public CustomEditTextBottomPopup(Context context, RecyclerCallback<String> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onShow() {
        super.onShow();
        TextView btn = findViewById(R.id.pop_add_img);
        // Dismisses first, then reads the field through getComment and passes that text to the
        // callback.
        btn.setOnClickListener(view -> {
            dismiss();
            callback.onItemClick(getComment());
        });
        findViewById(R.id.pop_close_img).setOnClickListener(view -> {
            dismiss();
        });

        ((EditText) findViewById(R.id.et_comment)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The add control is enabled only while the field holds text; until the first
                // edit, its state is whatever the layout sets.
                if(s.toString().isEmpty()) {
                    btn.setEnabled(false);
                } else {
                    btn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_edittext_bottom_popup;
    }

    /**
     * Looks the field up again on every call and returns its current text as a String.
     */
    public String getComment() {
        return ((EditText) findViewById(R.id.et_comment)).getText().toString();
    }
}
