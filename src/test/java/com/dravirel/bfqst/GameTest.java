/*
 * Drives UnityPlayerActivity and the permission gate as the engine and the user would, and checks
 * results through logs and shadows. Messages to the engine are read from the Unity log tag that
 * the UnityPlayer stub writes, and Facebook app events from the FacebookSDK.AppEvents log. Started
 * activities are read with shadowOf. The publisher's server keeps its records in memory, so tests
 * set switches and paid orders on it directly. setUp gives each test Facebook debug logging and
 * the Android id device-1, which keys the guest account.
 */
package com.dravirel.bfqst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import com.beltaren.gp.push.MyFirebaseInstanceIDService;
import com.beltaren.gp.server.PublisherServer;
import com.beltaren.gp.utils.AnalyticsMonitor;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.io.File;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Debug mode plus the APP_EVENTS behavior makes the Facebook SDK write each app event to
        // the log, which fbEvent counts.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Login tests change this id to change which guest account the server hands out.
        setDevice("device-1");
    }

    private void setDevice(String androidId) {
        Settings.Secure.putString(app.getContentResolver(), "android_id", androidId);
    }

    private UnityPlayerActivity game() {
        // setup runs create, start, postCreate, resume and visible, so the platform is created and
        // initialised before the activity is returned.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Log lines of a tag that contain the text. */
    private static long logged(String tag, String text) {
        // Counts matching lines, not occurrences; a text that appears twice in one line counts
        // once.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static long fbEvent(String name) {
        // Looks for the name right after the quoted _eventName key, as the event's JSON appears in
        // the log line.
        return logged("FacebookSDK.AppEvents", "\"_eventName\":\"" + name + "\"");
    }

    private static String lastEngineMessage() {
        var logs = ShadowLog.getLogsForTag("Unity");
        // Null when the engine got no message in this test; otherwise only the newest message.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static String login(UnityPlayerActivity game) {
        // Fails unless the newest engine message is the login answer, and returns the whole
        // message so that two logins compare by uid.
        game.callMethodCallback("LoginRequest", "");
        String msg = lastEngineMessage();
        assertTrue(msg, msg.startsWith("SDKPlatform/LoginRequest {\"uid\":\""));
        return msg;
    }

    @Test
    public void manifestIsPackaged() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals("com.game.p17vn", app.getPackageName());
        assertEquals(1, info.versionCode);
        assertEquals("YOUR_FACEBOOK_APP_ID", info.applicationInfo.metaData.getString("com.facebook.sdk.ApplicationId"));
    }

    @Test
    public void gameStartInitialisesSdks() {
        game();
        // Exactly one init line, so the platform is initialised once per activity creation.
        assertEquals(1, logged("SDKDelegate", "SDKInit Start!"));
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("YOUR_FACEBOOK_APP_ID", FacebookSdk.getApplicationId());
    }

    @Test
    public void gateWithPermissionStartsGame() {
        // With the permission already granted, the gate starts the game and finishes without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity gate = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    private static Activity gateAnswered(boolean grant) {
        Activity gate = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        // Robolectric records the permission request as an activity started for result with
        // ACTION_REQUEST_PERMISSIONS.
        ShadowActivity.IntentForResult asked = shadowOf(gate).getNextStartedActivityForResult();
        // The request is the only activity started until the user answers.
        assertEquals(asked.intent, shadowOf(gate).getNextStartedActivity());
        // Nothing else, in particular not the game, was started before the answer.
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.getAction());
        // The grant must be set before the result arrives, because GamePermission.Request checks
        // checkSelfPermission again rather than reading grantResults.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Delivering the result against the request's own intent routes it back to the requester,
        // as the system's permission dialog would.
        shadowOf(gate).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        return gate;
    }

    @Test
    public void gateAsksAndStartsGameOnlyOnceGranted() {
        // A refusal starts no game and finishes the gate.
        Activity refused = gateAnswered(false);
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(refused.isFinishing());

        // A fresh gate; only the user's answer differs from the refused case.
        Activity granted = gateAnswered(true);
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginSendsUidToEngine() {
        String msg = login(game());
        // The pattern requires a non-empty uid of word characters; the stub server's uid is 16 hex
        // characters.
        assertTrue(msg, msg.matches("SDKPlatform/LoginRequest \\{\"uid\":\"\\w+\"}"));
    }

    @Test
    public void loginWithoutDeviceAccountSendsNothing() {
        // Without an Android id the server gives no uid, so login fails and the engine gets no
        // message.
        setDevice(null);
        game().callMethodCallback("LoginRequest", "");
        assertNull(lastEngineMessage());
    }

    @Test
    public void loginOutMakesNextLoginSignInAgain() {
        UnityPlayerActivity game = game();
        String first = login(game);
        // The device changes before the second login, so an identical answer shows the uid came
        // from Preferences, not the server.
        setDevice("device-2");
        assertEquals("saved account while auto-login is on", first, login(game));
        // LoginOut leaves the next login to ask the server, which now sees device-2 and hands out
        // another uid.
        game.callMethodCallback("LoginOut", "");
        String second = login(game);
        assertFalse(second, first.equals(second));
    }

    @Test
    public void serverSwitchesReachEngineQueries() {
        // Flags in order: isFbShow, isFbEffectShow, isMorePayShow, isEvalShow.
        PublisherServer.setSwitches("s1", true, false, true, false);
        PublisherServer.setSwitches("s3", true, true, false, false);
        UnityPlayerActivity game = game();
        login(game);
        assertEquals(0, game.CallIntFunc("IsShowFB", ""));

        // Type 102, and a type 103 without real_server, both leave the switches unset and log no
        // Facebook login event.
        game.callMethodCallback("SubmitExtendData", "{\"type\":\"102\",\"role_id\":\"r\",\"real_server\":\"s3\"}");
        game.callMethodCallback("SubmitExtendData", "{\"type\":\"103\",\"role_id\":\"r\"}");
        assertEquals(0, game.CallIntFunc("IsShowFB", ""));
        assertEquals(0, fbEvent("fb_mobile_complete_login"));

        game.callMethodCallback("SubmitExtendData", "{\"type\":\"103\",\"role_id\":\"r\",\"real_server\":\"s1\"}");
        // Worked values from these asserts: s1 (Facebook on, effect off, more pay on) gives
        // IsShowFB 2 and SupportOtherPay 1, while s3 (Facebook and effect on, more pay off) gives
        // 1 and 0.
        assertEquals(2, game.CallIntFunc("IsShowFB", ""));
        assertEquals(1, game.CallIntFunc("SupportOtherPay", ""));

        game.callMethodCallback("SubmitExtendData", "{\"type\":\"103\",\"role_id\":\"r\",\"real_server\":\"s3\"}");
        assertEquals(1, game.CallIntFunc("IsShowFB", ""));
        assertEquals(0, game.CallIntFunc("SupportOtherPay", ""));
        // Registration on the uid's first login only, login every time.
        assertEquals(1, fbEvent("fb_mobile_complete_registration"));
        assertEquals(2, fbEvent("fb_mobile_complete_login"));
    }

    @Test
    public void payTracksCheckoutAndOnlyPaidPurchases() {
        UnityPlayerActivity game = game();
        login(game);
        // A request without order_num reaches no checkout tracking.
        game.callMethodCallback("PayRequest", "{\"real_server\":\"s1\",\"role_id\":\"r\"}");
        assertEquals(0, fbEvent("fb_mobile_initiated_checkout"));

        String order = "{\"real_server\":\"s1\",\"role_id\":\"r\",\"order_num\":\"order-7\"}";
        // The order is unpaid, so pay returns null: checkout is tracked, purchase is not.
        game.callMethodCallback("PayRequest", order);
        assertEquals(1, fbEvent("fb_mobile_initiated_checkout"));
        assertEquals(0, fbEvent("fb_mobile_purchase"));

        // After markPaid the same order's pay returns 4.99, so exactly one purchase is logged.
        PublisherServer.markPaid("order-7", "4.99");
        game.callMethodCallback("PayRequest", order);
        assertEquals(1, fbEvent("fb_mobile_purchase"));
    }

    @Test
    public void emptyOrNonNumericPurchaseAmountIsNotTracked() {
        // The activity is built only so that the platform initialises AnalyticsMonitor and the
        // Facebook SDK.
        game();
        // An empty amount, the text null and a comma decimal are each rejected, so no purchase
        // event is logged.
        AnalyticsMonitor.getInstance().trackPurchase(app, "vnPay", "", "order-8");
        AnalyticsMonitor.getInstance().trackPurchase(app, "vnPay", "null", "order-8");
        AnalyticsMonitor.getInstance().trackPurchase(app, "vnPay", "4,99", "order-8");
        assertEquals(0, fbEvent("fb_mobile_purchase"));
    }

    @Test
    public void openGooglePayOpensStorePage() {
        UnityPlayerActivity game = game();
        game.callMethodCallback("OpenGooglePay", "");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The manifest's package name com.game.p17vn gives this URI.
        assertEquals("market://details?id=com.game.p17vn", intent.getDataString());
    }

    @Test
    public void twAreaFollowsDeviceLocale() {
        UnityPlayerActivity game = game();
        // The locale is changed after the activity exists; this works because GameInfo reads it on
        // each call: TAIWAN gives TWD and 1, US gives USD and 0.
        Locale.setDefault(Locale.TAIWAN);
        assertEquals(1, game.CallIntFunc("IsTWArea", ""));
        Locale.setDefault(Locale.US);
        assertEquals(0, game.CallIntFunc("IsTWArea", ""));
    }

    @Test
    public void obbPathAndUnknownQueries() throws Exception {
        UnityPlayerActivity game = game();
        // The expected name is main.<versionCode>.<package>.obb with versionCode 1; the file must
        // exist before OBBPath can return it.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.game.p17vn/main.1.com.game.p17vn.obb");
        assertTrue(obb.getParentFile().mkdirs() && obb.createNewFile());
        assertEquals(obb.getPath(), game.CallStringFunc("OBBPath", ""));
        // Unknown names get empty and zero answers, and CallBoolFunc answers false for IsTWArea
        // here.
        assertEquals("", game.CallStringFunc("Other", ""));
        assertEquals(0, game.CallIntFunc("Other", ""));
        assertFalse(game.CallBoolFunc("IsTWArea", ""));
    }

    @Test
    public void appstoreIdForPrice() {
        // A blank id with price 4.99 maps to com.play.p18.499, the unknown price 4.990 gives an
        // empty id, and a given id is trimmed and wins over the price.
        assertEquals("com.play.p18.499", SDKDelegate.getAppstoreId("4.99", " "));
        assertEquals("", SDKDelegate.getAppstoreId("4.990", ""));
        assertEquals("given.id", SDKDelegate.getAppstoreId("4.99", " given.id "));
    }

    @Test
    public void lifecycleReachesPlatform() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Each step after setup must reach SDKDelegate's log, which shows that EngineActivity
        // forwards it.
        controller.pause().stop().restart().start().resume();
        // Invokes the protected onActivityResult directly with request code 7.
        shadowOf(controller.get()).callOnActivityResult(7, Activity.RESULT_OK, null);
        for (String step : new String[]{"onStart~", "onResume~", "onPause~", "onStop~", "onRestart~", "requestCode:7"}) {
            assertTrue(step, logged("SDKDelegate", step) > 0);
        }
    }

    @Test
    public void tokenRefreshGoesToLogAndAppsFlyer() {
        // create runs the service's onCreate, which sets the context that getToken needs;
        // startCommand with INSTANCE_ID_EVENT then triggers onTokenRefresh.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The first line under this tag carries the token after the prefix.
        String token = ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg.replace("Refreshed token: ", "");
        assertTrue(token.length() > 0);
        // The token must appear after a comma in AppsFlyer's call log line, which ties the
        // AppsFlyer call to the refreshed token.
        assertTrue(logged("AppsFlyer_4.8.13", "updateServerUninstallToken called with: ") > 0);
        assertTrue(logged("AppsFlyer_4.8.13", "," + token) > 0);
    }
}
