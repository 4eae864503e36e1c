/* Stand-in for the JPush push service (the SDK is not on Maven Central and push needs JPush's servers): only the members the app calls. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the app's XService extends; it does nothing and cannot be bound. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
