// Stand-in for Firebase's FirebaseMessagingService: b hands an incoming intent to the app's handler.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void b(Intent intent) {
        handleIntent(intent);
    }

    public abstract void handleIntent(Intent intent);

    // The body run once an intent's work is done: the service stops itself.
    public void a(Intent intent) {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
