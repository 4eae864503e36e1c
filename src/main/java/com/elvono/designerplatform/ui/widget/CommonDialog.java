/*
 * Shows a full-width dialog with no title bar over the owning Activity, with a close image and an
 * action image. Tapping outside or on the close image just dismisses it; the action image
 * dismisses it and then reports 1 to the callback.
 */
package com.elvono.designerplatform.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elvono.designerplatform.R;
import com.elvono.designerplatform.callback.RecyclerCallback;

public class CommonDialog extends Dialog {
    private RecyclerCallback<Integer> recyclerCallback;
    private Activity context;

    public CommonDialog(Activity context,RecyclerCallback<Integer> recyclerCallback) {
        super(context, R.style.share_activity_styles);
        this.context = context;
        this.recyclerCallback = recyclerCallback;
        this.setOwnerActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_new_ticket, null);
        this.setContentView(contentView);

        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.dialog_bg)));
        // Applied after setContentView, so the window fills the width of its parent and wraps its
        // height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView.findViewById(R.id.dialog_new_ticket_close_img).setOnClickListener(v -> {
            super.dismiss();
        });
        contentView.findViewById(R.id.dialog_new_ticket_img).setOnClickListener(v -> {
            super.dismiss();
            // Dismissal comes first, so the callback runs while the dialog is already closing; the
            // value passed is always 1.
            recyclerCallback.onItemClick(1);
        });

    }


    @Override
    public void show() {
        super.show();
    }
}
