/*
 * Builds its list in onCreate: a VerticalRecyclerView with a LinearLayoutManager and a
 * CouponItemRecycler over the given coupons. The caller's callback is handed to that adapter
 * rather than called here. The sheet itself only wires the close view and bounds its own height
 * through getMaxHeight.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ym.com.network.model.CouponListModel;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.elvono.designerplatform.R;
import com.elvono.designerplatform.callback.MultipleRecyclerCallback;
import com.elvono.designerplatform.ui.adapter.CouponItemRecycler;

import java.util.ArrayList;

/**
 * Bottom sheet listing the coupons that can be claimed. Tapping a coupon passes the adapter's type
 * and the coupon to the caller's callback; the sheet stays open. tv_close closes it.
 */
public class CouponPopup extends BottomPopupView {
    /**
     * Kept by reference and passed to the adapter in onCreate.
     */
    private final ArrayList<CouponListModel> data;
    private final MultipleRecyclerCallback<CouponListModel> callback;

    public CouponPopup(Context context, ArrayList<CouponListModel> data, MultipleRecyclerCallback<CouponListModel> callback) {
        super(context);
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        VerticalRecyclerView recyclerView = findViewById(R.id.recyclerView);
        CouponItemRecycler adapter = new CouponItemRecycler(getContext(), data);
        adapter.setRecyclerCallback(callback);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Example: a 2000 px window allows at most 1400 px. The int cast truncates, so a 1999 px
     * window gives 1399.3 and then 1399.
     */
    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 70% of window height, as PickerPopup does.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .7f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_coupon;
    }
}
