/*
 * Prints what a full launch produces rather than asserting anything. Each engine call goes through
 * send, which echoes the call and then the new lines under the Unity and PlaySDK tags. The field
 * seen counts log lines already printed across calls, so each send prints only lines logged since
 * the previous one. The switches set for server 1001 before launch are what the final queries
 * report, and order-1 is never marked paid, so the pay step tracks no purchase.
 */
package com.dravirel.bfqst;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.beltaren.gp.server.PublisherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric: the launcher activity, its permission asked and granted,
 * then the game activity, driven as the engine would drive it. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Index of the next log line to print; it starts at 0, so the first send also prints lines
     * logged during launch.
     */
    private int seen;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The guest account for this run is made for this Android id.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "start-device");
        // The publisher's switches for game server 1001: Facebook on, other payments on.
        PublisherServer.setSwitches("1001", true, false, true, false);

        // The manifest's launcher intent, so the gate starts as the system would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity gate = Robolectric.buildActivity(AuthorizationActivity.class, launch).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(gate).getNextStartedActivityForResult();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        System.out.println("asked: " + asked.intent.getAction() + " " + permission + "; the user grants it");
        // Granting before the answer matters because GamePermission.Request checks the permission
        // again instead of reading grantResults.
        shadowOf(app).grantPermissions(permission);
        // Takes the permission request off the started list, so the next getNextStartedActivity
        // returns the game's intent.
        shadowOf(gate).getNextStartedActivity(); // the request itself
        shadowOf(gate).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));

        Intent started = shadowOf(gate).getNextStartedActivity();
        System.out.println("started: " + started.getComponent().getClassName() + ", gate finishing: " + gate.isFinishing());
        // The game is built from the intent the gate started, not a fresh one.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, started).setup().get();

        send(game, "LoginRequest", "");
        // A type 103 with real_server applies server 1001's switches, which the queries below then
        // report.
        send(game, "SubmitExtendData", "{\"type\":\"103\",\"role_id\":\"role-1\",\"real_server\":\"1001\"}");
        send(game, "PayRequest", "{\"real_server\":\"1001\",\"role_id\":\"role-1\",\"order_num\":\"order-1\"}");
        send(game, "OpenGooglePay", "");
        System.out.println("store page: " + shadowOf(game).getNextStartedActivity().getDataString());
        // 1001 has the same switches as s1 in GameTest, so IsShowFB should print 2 and
        // SupportOtherPay 1.
        for (String query : new String[]{"IsTWArea", "IsShowFB", "SupportOtherPay"}) {
            System.out.println(query + " = " + game.CallIntFunc(query, ""));
        }
        System.out.println("OBBPath = " + game.CallStringFunc("OBBPath", ""));
    }

    private void send(UnityPlayerActivity game, String method, String param) {
        System.out.println("engine -> " + method + " " + param);
        game.callMethodCallback(method, param);
        var logs = ShadowLog.getLogs();
        // ShadowLog keeps every line of the test, so starting at seen skips lines already printed.
        for (; seen < logs.size(); seen++) {
            ShadowLog.LogItem item = logs.get(seen);
            if (item.tag.equals("Unity") || item.tag.equals("PlaySDK")) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
    }
}
