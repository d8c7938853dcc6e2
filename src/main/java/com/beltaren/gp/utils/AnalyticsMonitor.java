/*
 * Reports game events to AppsFlyer and Facebook App Events through one shared instance. init
 * remembers the current activity and builds the instance on the first call. Construction
 * configures AppsFlyer and starts tracking, so init must run before getInstance. trackLogin keeps
 * a per-user preference flag: a user's first login sends registration plus login, and later logins
 * send login alone. Every tracking method works from the Context it is given rather than the
 * stored activity.
 */
package com.beltaren.gp.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsMonitor {
    /**
     * Weak so the monitor does not keep a finished activity alive; getInstance reads it only when
     * no instance exists yet.
     */
    private static WeakReference<Activity> activity;
    private static AnalyticsMonitor instance = null;

    /**
     * Each call replaces the remembered activity, but the constructor runs only once, so later
     * activities do not reconfigure AppsFlyer; the re-check under the class lock keeps two
     * concurrent first calls from building two instances.
     */
    public static AnalyticsMonitor init(Activity activity) {
        AnalyticsMonitor.activity = new WeakReference<>(activity);

        if (instance == null) {
            synchronized (AnalyticsMonitor.class) {
                if (instance == null) {
                    instance = new AnalyticsMonitor(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to init with the remembered activity, so an earlier init call must already have
     * set that reference.
     */
    public static AnalyticsMonitor getInstance() {
        if (instance == null) {
            synchronized (AnalyticsMonitor.class) {
                if (instance == null) {
                    init(activity.get());
                }
            }
        }

        return instance;
    }


    public AnalyticsMonitor(Activity mactivity) {
        LogUtil.d("LanucherMonitor=========================");
        // The Android ID, debug logging and the currency from GameInfo are all set before
        // startTracking is called.
        AppsFlyerLib.getInstance().setAndroidIdData(getAndroidId(mactivity));

        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().setCurrencyCode(GameInfo.getInstance().currencyCode);
        AppsFlyerLib.getInstance().startTracking(mactivity.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
    }


    // 支付相关的: amount 为支付金额，空值时不上报
    public void trackPurchase(Context context, String payType,
                               String amount, String chaneId) {
        // An empty string, the text "null"/"NULL" or any other non-numeric text skips both reports.
        if (amount.equals("") || amount.equals("null") || amount.equals("NULL"))
            return;
        // spend is the parsed value used for Facebook, while AppsFlyer receives the original
        // amount text unchanged.
        BigDecimal spend;
        try {
            spend = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            return;
        }

        //Appflyer Purchase
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", amount);
        AppsFlyerLib.getInstance().trackEvent(context,
                "af_purchase", eventValue);

        //Facebook Purchase
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217,
        // and by then the AppsFlyer event has already been sent.
        Currency currency = Currency.getInstance(GameInfo.getInstance().currencyCode);
        logger.logPurchase(spend, currency);



    }
    /**
     * Sends a checkout-start event with no amount to both AppsFlyer and Facebook.
     */
    public void trackCheckout(Context context) {
        //Appflyer checkout
        HashMap<String, Object> eventValue = new HashMap<>();
        AppsFlyerLib.getInstance().trackEvent(context,
                "af_initiated_checkout", eventValue);

        //facebook CHECKOUT_PROGRESS
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("fb_mobile_initiated_checkout");
    }

    /**
     * Only AppsFlyer receives the ID.
     */
    public void setUserId(String userId) {
        //AF
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    //玩家登录，统计
    public void trackLogin(Context context, String userId, String real_server_id) {
        setUserId(userId);

        // The key is per user, e.g. firestLoginGame_42, and a missing key defaults to "1", which
        // means first login; real_server_id is not used.
        String firstLogin = (String) Preferences.get(context, "firestLoginGame_" + userId, "1");
        //第一次登录注册
        if (firstLogin.equals("1")) {
            LogUtil.d("打点注册和登录");
            // The flag is written before the events are sent, so every later login by this user
            // takes the else branch.
            Preferences.put(context, "firestLoginGame_" + userId, "0");

            //注册
            HashMap<String, Object> eventRegisterValue = new HashMap<>();
            AppsFlyerLib.getInstance().trackEvent(context,
                    "Registration", eventRegisterValue);
            AppEventsLogger mLogger = AppEventsLogger.newLogger(context);
            mLogger.logEvent("fb_mobile_complete_registration");


            // appsflyer 登录
            HashMap<String, Object> eventValue = new HashMap<>();
            AppsFlyerLib.getInstance().trackEvent(context,
                    "af_login", eventValue);


            //Facebook 登录
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent("fb_mobile_complete_login");



        } else {
            LogUtil.d("打点登录");

            // appsflyer 登录
            HashMap<String, Object> eventValue = new HashMap<>();
            AppsFlyerLib.getInstance().trackEvent(context,
                    "af_login", eventValue);

            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent("fb_mobile_complete_login");

        }
    }
    /**
     * 打点注册
     * @param context
     * @param userId
     */
    public void trackRegistration(Context context,String userId,String real_server_id){

        //注册
        HashMap<String, Object> eventRegisterValue = new HashMap<>();
        // Sends the same registration pair as trackLogin's first-login branch, but neither reads
        // nor updates the first-login flag.
        AppsFlyerLib.getInstance().trackEvent(context,
                "Registration", eventRegisterValue);
        AppEventsLogger mLogger = AppEventsLogger.newLogger(context);
        mLogger.logEvent("fb_mobile_complete_registration");
    }


    /**
     * Reads the Secure setting and tries System only when that is null; the result can still be
     * null.
     */
    public String getAndroidId(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (str == null)
            str = Settings.System.getString(context.getContentResolver(), "android_id");
        return str ;
    }

}
