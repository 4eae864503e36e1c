/*
 * Bottom sheet that shows one company: banner and logo images loaded by Glide, the name and
 * description as text, and a vertical list of its pictures. The content comes from the model given
 * to the two-argument constructor and is bound once in onCreate. The one-argument constructor
 * leaves the model null, so onCreate then throws NullPointerException when it reads the model.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ym.com.network.model.SimpleCompanyModel;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.elvono.designerplatform.R;
import com.elvono.designerplatform.ui.adapter.CouponRecycler;
import com.elvono.designerplatform.ui.adapter.ShowImageListRecycler;

public class DistrictBottomCompanyPopup extends BottomPopupView {

    private Context context;
    private SimpleCompanyModel data;

    public DistrictBottomCompanyPopup(Context context) {
        super(context);
        this.context = context;
    }
    public DistrictBottomCompanyPopup(Context context, SimpleCompanyModel data) {
        super(context);
        this.data = data;
        this.context = context;
    }

    VerticalRecyclerView recyclerView;
    private CouponRecycler commonAdapter;

    @Override
    protected void onCreate() {
        super.onCreate();
        // 初始化操作
        ImageView bannerImg = findViewById(R.id.top_banner_img);
        ImageView logoImg = findViewById(R.id.top_logo_img);
        TextView title = findViewById(R.id.company_title);
        TextView content = findViewById(R.id.company_content);
        RecyclerView recyclerView = findViewById(R.id.pic_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off on the picture list, so it does not pass its scroll
        // gestures on to a nesting parent.
        recyclerView.setNestedScrollingEnabled(false);
        // When the model has no image list, no adapter is set and the picture list stays empty.
        if(data.getImg() != null)
            recyclerView.setAdapter(new ShowImageListRecycler(getContext(), data.getImg()));
        Glide.with(context).load(data.getCover()).into(bannerImg);
        Glide.with(context).load(data.getLogo()).into(logoImg);
        title.setText(data.getMerchname());
        content.setText(data.getDesc());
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
        // Caps the sheet at 85% of the window height, truncated, so a 2000 px window gives 1700
        // px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bottom_popup_district_company;
    }
}
