/* Replacement of ExpandLayout for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.zld.expandlayout;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows at most 4 lines while collapsed, with a "全文" (expand) / "收起" (collapse)
 * toggle under it when the text is longer than that. Tapping the toggle flips the state and calls
 * OnExpandListener.expandChange(); the caller keeps the state and passes it back to setText.
 */
public class ExpandLayout extends LinearLayout {
    public interface OnExpandListener {
        void expandChange();
    }

    private static final int COLLAPSED_LINES = 4;
    private final TextView contentView;
    private final TextView toggleView;
    private CharSequence text = "";
    private boolean expanded;
    private OnExpandListener listener;
    private CharSequence measuredText;
    private int measuredWidth = -1;
    private int measuredLines;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(0xFF333333);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setTextColor(0xFF3F6FB5);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        toggleView.setPadding(0, pad, pad * 4, pad);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(v -> {
            expanded = !expanded;
            requestLayout();
            if (listener != null) listener.expandChange();
        });
        addView(toggleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text, boolean expanded, OnExpandListener listener) {
        this.text = text == null ? "" : text;
        this.expanded = expanded;
        this.listener = listener;
        contentView.setText(this.text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                - contentView.getCompoundPaddingLeft() - contentView.getCompoundPaddingRight();
        boolean overflow = false;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            if (width != measuredWidth || measuredText != text) {
                StaticLayout layout = new StaticLayout(text, contentView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                        contentView.getLineSpacingMultiplier(), contentView.getLineSpacingExtra(),
                        contentView.getIncludeFontPadding());
                measuredLines = layout.getLineCount();
                measuredWidth = width;
                measuredText = text;
            }
            overflow = measuredLines > COLLAPSED_LINES;
        }
        // Only touch the children when something changes, so layout settles in one pass.
        int maxLines = overflow && !expanded ? COLLAPSED_LINES : Integer.MAX_VALUE;
        if (contentView.getMaxLines() != maxLines) contentView.setMaxLines(maxLines);
        int visibility = overflow ? VISIBLE : GONE;
        if (toggleView.getVisibility() != visibility) toggleView.setVisibility(visibility);
        String label = expanded ? "收起" : "全文";
        if (!label.contentEquals(toggleView.getText())) toggleView.setText(label);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
