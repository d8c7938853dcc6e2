/*
 * Connects the game to the publisher's account, switch and payment services, and feeds sign-ins
 * and payments into analytics. login answers from the saved uid while auto-login is on and
 * otherwise signs in as the device's guest through PublisherServer. initServiceInfo tracks the
 * role's login, then passes the game server's four switches to the listener. vnPay tracks checkout
 * on every call but tracks a purchase only once the server reports the order paid. The uid and the
 * auto-login flag persist in Preferences, so they outlast the process.
 */
package com.beltaren.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beltaren.gp.listener.OnActiveListener;
import com.beltaren.gp.listener.OnLoginListener;
import com.beltaren.gp.server.PublisherServer;
import com.beltaren.gp.utils.AnalyticsMonitor;
import com.beltaren.gp.utils.GameInfo;
import com.beltaren.gp.utils.LogUtil;
import com.beltaren.gp.utils.Preferences;
import com.facebook.FacebookSdk;

/** The publisher's SDK: sign-in, game-server switches, payment and tracking. */
public class PlaySDK {

    private static final String KEY_UID = "uid";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    /**
     * Built eagerly; the object has no fields of its own, so getInstance only shares one receiver
     * for the calls.
     */
    private static final PlaySDK instance = new PlaySDK();

    public static PlaySDK getInstance() {
        return instance;
    }

    public static void sdkInitialize(Activity activity) {
        AnalyticsMonitor.init(activity);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
    }

    /**
     * Ignores the context; GameInfo reads the default locale's currency again on each call, so
     * Locale.TAIWAN gives TWD and true, and Locale.US gives USD and false.
     */
    public static boolean isTWDCurrency(Context context) {
        return "TWD".equals(GameInfo.getInstance().currencyCode);
    }

    /** Answers with the saved account while auto-login is on, else signs in as the device's guest. */
    public void login(Activity activity, OnLoginListener listener) {
        String uid = (String) Preferences.get(activity, KEY_UID, "");
        // A saved uid is not enough: with auto-login off, the guest sign-in runs again and its uid
        // overwrites the saved one.
        if ((Boolean) Preferences.get(activity, KEY_AUTO_LOGIN, false) && !uid.equals("")) {
            LogUtil.d("auto login " + uid);
            listener.onLoginSuccessful(uid);
            return;
        }
        uid = PublisherServer.guestLogin(AnalyticsMonitor.getInstance().getAndroidId(activity));
        // A null uid counts as a failure and leaves the saved uid and flag as they were.
        if (uid == null) {
            listener.onLoginFailed("no account for this device");
            return;
        }
        LogUtil.d("sign in " + uid);
        // Saving the uid and turning auto-login on makes the next login answer from storage
        // without calling the server.
        Preferences.put(activity, KEY_UID, uid);
        setAutoLoginStauts(activity, true);
        listener.onLoginSuccessful(uid);
    }

    public void setAutoLoginStauts(Context context, boolean on) {
        Preferences.put(context, KEY_AUTO_LOGIN, on);
    }

    public void initServiceInfo(Activity activity, String serverId, String roleId, String uid,
                                OnActiveListener listener) {
        AnalyticsMonitor.getInstance().trackLogin(activity, uid, serverId);
        // Indexes 0 to 3 are read without a length check, so the server must return at least four
        // flags, in the order of OnActiveListener's parameters.
        boolean[] s = PublisherServer.getSwitches(serverId);
        listener.onSuccessful(s[0], s[1], s[2], s[3]);
    }

    public void vnPay(Activity activity, String serverId, String roleId, String uid, String orderNum) {
        AnalyticsMonitor.getInstance().trackCheckout(activity);
        String amount = PublisherServer.pay(serverId, roleId, uid, orderNum);
        LogUtil.d("order " + orderNum + (amount == null ? " unpaid" : " paid " + amount));
        if (amount != null) {
            AnalyticsMonitor.getInstance().trackPurchase(activity, "vnPay", amount, orderNum);
        }
    }

    public void goGooglePlay(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public void onPause() {}

    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
