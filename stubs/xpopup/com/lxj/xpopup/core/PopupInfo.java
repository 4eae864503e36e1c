/* Replacement of XPopup for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

/** The options an XPopup.Builder collects; a popup shown without a Builder uses these defaults. */
public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    /** Confirm/input/list popups dismiss themselves after a button or item tap. */
    public boolean autoDismiss = true;
    public boolean autoOpenSoftInput = false;
    public boolean autoFocusEditText = true;
    public boolean isRequestFocus = true;
    // Accepted and stored only: no drag, no keyboard offset, no navigation-bar handling here.
    public boolean isMoveUpToKeyboard = true;
    public boolean enableDrag = true;
    /**
     * Never read here, so dismissal never destroys the popup, unlike XPopup when this is true.
     */
    public boolean isDestroyOnDismiss = false;
    public boolean hasNavigationBar = true;
    public XPopupCallback xPopupCallback;
}
