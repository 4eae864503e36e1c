/* Replacement of JPTabBar for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    void onTabSelect(int index);

    /** Return true to stop the tap from selecting the tab. */
    boolean onInterruptSelect(int index);
}
