// Stand-in for Play services' WearableListenerService, which the wearable data layer (a host service)
// binds and calls: a Service whose onMessageReceived does nothing.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WearableListenerService extends Service {

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Gives no binder, unlike Play services' service, which returns one.
        return null;
    }
}
