/*
 * Handles Firebase token refreshes. When the FirebaseInstanceId singleton is available, it reads
 * the current token, logs it at debug level, passes it to saveToken and registers it with
 * AppsFlyer as the uninstall-tracking token.
 */
package com.beltaren.gp.push;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();

        if (firebaseInstanceId != null) {
            String refreshedToken = firebaseInstanceId.getToken();
            //Log the token
            Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
            saveToken(refreshedToken);

            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
        }
    }

    private void saveToken(String refreshedToken) {
    }


}
