/* Replacement of JPTabBar for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.jpeng.jptabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal-width tabs (icon over title). setTitles/setNormalIcons/setSelectedIcons take
 * resource ids, generate() builds the tabs with the first one selected; tapping a tab selects it.
 */
public class JPTabBar extends LinearLayout {
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int SELECTED_COLOR = 0xFF333333;
    private int[] titles = new int[0];
    private int[] normalIcons = new int[0];
    private int[] selectedIcons = new int[0];
    private int selected;

    public JPTabBar(Context context) {
        this(context, null);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public JPTabBar setTitles(int... titleRes) {
        titles = titleRes == null ? new int[0] : titleRes;
        return this;
    }

    public JPTabBar setNormalIcons(int... iconRes) {
        normalIcons = iconRes == null ? new int[0] : iconRes;
        return this;
    }

    public JPTabBar setSelectedIcons(int... iconRes) {
        selectedIcons = iconRes == null ? new int[0] : iconRes;
        return this;
    }

    public void generate() {
        removeAllViews();
        int count = Math.max(titles.length, normalIcons.length);
        int icon = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()), new LayoutParams(icon, icon));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            if (i < titles.length) title.setText(titles[i]);
            tab.addView(title);
            // Tapping a tab here only recolours the tabs and asks or tells no OnTabSelectListener,
            // unlike the library's JPTabBar, whose tab listener gets onInterruptSelect before the
            // change and onTabSelect after it.
            tab.setOnClickListener(v -> setSelectTab(index));
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        setSelectTab(Math.min(selected, Math.max(0, count - 1)));
    }

    private void setSelectTab(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean on = i == index;
            int[] icons = on && i < selectedIcons.length ? selectedIcons : normalIcons;
            if (i < icons.length) ((ImageView) tab.getChildAt(0)).setImageResource(icons[i]);
            ((TextView) tab.getChildAt(1)).setTextColor(on ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
