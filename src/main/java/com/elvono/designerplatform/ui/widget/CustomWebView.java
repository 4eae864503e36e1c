/*
 * WebView whose constructors pass their context through a helper that, on older Android versions,
 * swaps it for a context built on a fresh default Configuration.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    /**
     * Each constructor applies getFixedContext before the superclass runs, including the two forms
     * used when the view is inflated from XML.
     */
    public CustomWebView(Context context) {
        super(getFixedContext(context));
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
    }

    // Below API 23 the WebView is built on a context with a fresh default configuration.
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
