/*
 * Bottom sheet that lists coupons under a count header and passes the tapped coupon to the
 * caller's callback. The coupon list and the callback are stored at construction and used in
 * onCreate, which builds the adapter, so the list must be non-null by then.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ym.com.network.model.CouponListModel;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.elvono.designerplatform.R;
import com.elvono.designerplatform.callback.RecyclerCallback;
import com.elvono.designerplatform.ui.adapter.CouponRecycler;

import java.util.ArrayList;

public class CouponBottomCommentPopup extends BottomPopupView {
    private ArrayList<CouponListModel> data;
    private RecyclerCallback<CouponListModel> callback;
    private CouponRecycler commonAdapter;
    private Context context;

    public CouponBottomCommentPopup(Context context, ArrayList<CouponListModel> data, RecyclerCallback<CouponListModel> callback) {
        super(context);
        this.data = data;
        this.context = context;
        this.callback = callback;
    }

    VerticalRecyclerView recyclerView;

    @Override
    protected void onCreate() {
        super.onCreate();
        // 初始化操作
        recyclerView = findViewById(R.id.recyclerView);
        TextView count = findViewById(R.id.coupon_count);
        // The header is the coupon count followed by a fixed suffix, so three coupons show
        // "3个优惠券".
        count.setText(data.size() + "个优惠券");
        commonAdapter = new CouponRecycler(context, data, true);
        // The adapter's position is dropped, and only the coupon model reaches the caller's
        // callback.
        commonAdapter.setRecyclerCallback((position, model) -> callback.onItemClick(model));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(commonAdapter);
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 90% of the window height, truncated to whole pixels, so a 2000 px
        // window gives 1800 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .9f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bottom_popup;
    }
}
