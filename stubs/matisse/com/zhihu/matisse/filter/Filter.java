/* Replacement of Matisse for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.zhihu.matisse.filter;

/**
 * Base of the app's selection filters (utils.GifSizeFilter). The system picker used by this
 * replacement cannot apply filters, so nothing here is abstract and filters are only kept.
 */
public abstract class Filter {
    /**
     * Matisse's Filter declares abstract constraintTypes() and filter() methods, which this stub
     * lacks.
     */
    public static final int MIN = 0;
    public static final int MAX = Integer.MAX_VALUE;
    /** 1024, for sizes written as 5 * K * K bytes. */
    public static final int K = 1024;
}
