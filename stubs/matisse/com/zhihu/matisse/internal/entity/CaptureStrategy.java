/* Replacement of Matisse for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.zhihu.matisse.internal.entity;

/** Kept only: the system picker used by this replacement offers no camera capture. */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
