/* Stand-in for the JPush push service (the SDK is not on Maven Central and push needs JPush's servers): only the members the app calls; nothing is sent anywhere. */
package cn.jpush.android.api;

import android.content.Context;

/** Registration calls are accepted and do nothing: there is no push server here. */
public final class JPushInterface {
    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * The JPush SDK starts its push connection here; this stub's empty body connects to nothing.
     */
    public static void init(Context context) {
    }

    /** sequence is the caller's request number; no callback is delivered. */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
