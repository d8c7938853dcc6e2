/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService, which Maven Central
 * no longer serves. Started for com.google.firebase.INSTANCE_ID_EVENT, it calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Unlike Firebase, where the instance id gets its context from FirebaseApp, this stub's
        // getToken works only after this onCreate has run.
        FirebaseInstanceId.context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
