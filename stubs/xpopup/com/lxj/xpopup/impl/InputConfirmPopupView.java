/* Replacement of XPopup for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * A ConfirmPopupView with an EditText under the content (id name et_input when a layout is bound).
 * Confirm passes the typed text to the OnInputConfirmListener, then the popup dismisses.
 */
public class InputConfirmPopupView extends ConfirmPopupView {
    protected CharSequence inputContent;
    protected OnInputConfirmListener inputConfirmListener;
    protected EditText et_input;

    public InputConfirmPopupView(Context context, int bindLayoutId) {
        super(context, bindLayoutId);
        int id = getResources().getIdentifier("et_input", "id", context.getPackageName());
        View found = getImplLayoutId() == 0 || id == 0 ? null : findViewById(id);
        if (found instanceof EditText) {
            et_input = (EditText) found;
        } else {
            et_input = new EditText(context);
            et_input.setSingleLine(true);
            ViewGroup column = (ViewGroup) (tv_content != null ? tv_content.getParent() : getPopupContentView());
            int index = tv_content != null ? column.indexOfChild(tv_content) + 1 : column.getChildCount();
            column.addView(et_input, index, matchWrap(0));
        }
        if (tv_confirm != null) tv_confirm.setOnClickListener(v -> {
            if (inputConfirmListener != null) inputConfirmListener.onConfirm(et_input.getText().toString());
            if (popupInfo == null || popupInfo.autoDismiss) dismiss();
        });
    }

    public InputConfirmPopupView setListener(OnInputConfirmListener inputConfirmListener, OnCancelListener cancelListener) {
        this.inputConfirmListener = inputConfirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    /** Text the field starts with. */
    public InputConfirmPopupView setInputContent(CharSequence inputContent) {
        this.inputContent = inputContent;
        return this;
    }

    public EditText getEditText() {
        return et_input;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_input.setHint(hint);
        if (inputContent != null) {
            et_input.setText(inputContent);
            et_input.setSelection(et_input.getText().length());
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (popupInfo != null && popupInfo.autoFocusEditText) et_input.requestFocus();
    }
}
