/* Replacement of XPopup for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * Title, content, cancel and confirm. When getImplLayoutId() (bindLayoutId unless a subclass
 * overrides it) is 0 the views are built in code; otherwise that layout is inflated and its views are found by the id names tv_title, tv_content, tv_cancel,
 * tv_confirm (any missing one is simply skipped). The views exist right after construction, so
 * getContentTextView() works before show().
 * Cancel calls the OnCancelListener, confirm the OnConfirmListener; then the popup dismisses.
 * Subclasses may change title/content/cancelText/confirmText/listeners/isHideCancel before show();
 * they are applied to the views in onCreate() (and by the setters once the views exist).
 */
public class ConfirmPopupView extends CenterPopupView {
    protected int bindLayoutId;
    protected CharSequence title;
    protected CharSequence content;
    protected CharSequence hint;
    protected CharSequence cancelText = "取消";
    protected CharSequence confirmText = "确定";
    protected OnConfirmListener confirmListener;
    protected OnCancelListener cancelListener;
    public boolean isHideCancel;
    protected TextView tv_title;
    protected TextView tv_content;
    protected TextView tv_cancel;
    protected TextView tv_confirm;

    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        ViewGroup holder = getPopupContentView(); // inflates getImplLayoutId() when it is not 0
        if (getImplLayoutId() == 0) {
            buildDefaultViews(holder);
        } else {
            tv_title = findByName("tv_title");
            tv_content = findByName("tv_content");
            tv_cancel = findByName("tv_cancel");
            tv_confirm = findByName("tv_confirm");
        }
        if (tv_cancel != null) tv_cancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        if (tv_confirm != null) tv_confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            if (popupInfo == null || popupInfo.autoDismiss) dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        applyTexts();
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        applyTexts();
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        applyTexts();
        return this;
    }

    public TextView getTitleTextView() {
        return tv_title;
    }

    public TextView getContentTextView() {
        return tv_content;
    }

    public TextView getCancelTextView() {
        return tv_cancel;
    }

    public TextView getConfirmTextView() {
        return tv_confirm;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        applyTexts();
    }

    /** Copies the texts and isHideCancel onto the views; empty title/content hide their view. */
    protected void applyTexts() {
        setTextOrHide(tv_title, title);
        setTextOrHide(tv_content, content);
        if (tv_cancel != null) {
            if (!TextUtils.isEmpty(cancelText)) tv_cancel.setText(cancelText);
            tv_cancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
        }
        if (tv_confirm != null && !TextUtils.isEmpty(confirmText)) tv_confirm.setText(confirmText);
    }

    private static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) return;
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private TextView findByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View view = id == 0 ? null : findViewById(id);
        return view instanceof TextView ? (TextView) view : null;
    }

    /** The code-built body: a white rounded column; its index 2 is where an input field goes. */
    private void buildDefaultViews(ViewGroup holder) {
        Context c = getContext();
        int pad = XPopupUtils.dp2px(c, 20);
        LinearLayout column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(XPopupUtils.dp2px(c, 12));
        column.setBackground(bg);

        tv_title = new TextView(c);
        tv_title.setTextSize(18);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setTextColor(0xFF333333);
        tv_title.setGravity(Gravity.CENTER);
        column.addView(tv_title, matchWrap(0));

        tv_content = new TextView(c);
        tv_content.setTextSize(15);
        tv_content.setTextColor(0xFF666666);
        column.addView(tv_content, matchWrap(pad / 2));

        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        tv_cancel = new Button(c);
        tv_cancel.setAllCaps(false);
        tv_cancel.setText(cancelText);
        buttons.addView(tv_cancel);
        tv_confirm = new Button(c);
        tv_confirm.setAllCaps(false);
        tv_confirm.setText(confirmText);
        buttons.addView(tv_confirm);
        column.addView(buttons, matchWrap(pad / 2));

        holder.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    static LinearLayout.LayoutParams matchWrap(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        return lp;
    }
}
