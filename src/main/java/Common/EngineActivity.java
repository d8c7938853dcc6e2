/*
 * Carries every engine call and each overridden lifecycle callback through to the object in
 * mPlatform. A subclass must assign mPlatform in onCreate, as UnityPlayerActivity does after
 * super.onCreate, because every later callback dereferences it. The four Call methods return the
 * platform's answer unchanged, so a name the platform does not handle yields PlatformBase's
 * defaults: 0, false or an empty string.
 */
package Common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game's activity base. It holds the platform that the game activity gives it, hands its own
 * callbacks to it, and carries the engine's calls through to it.
 */
public class EngineActivity extends Activity {

    /**
     * Null until the subclass assigns it; a forwarded call or callback before that throws
     * NullPointerException.
     */
    protected PlatformBase mPlatform;

    public int CallIntFunc(String method_name, String method_param) {
        return mPlatform.CallIntFunc(method_name, method_param);
    }

    public Boolean CallBoolFunc(String method_name, String method_param) {
        return mPlatform.CallBoolFunc(method_name, method_param);
    }

    public String CallStringFunc(String method_name, String method_param) {
        return mPlatform.CallStringFunc(method_name, method_param);
    }

    /**
     * Returns nothing to the engine; the tests read answers back as engine messages instead.
     */
    public void callMethodCallback(String method_name, String method_param) {
        mPlatform.callMethodCallback(method_name, method_param);
    }

    /**
     * Each override calls the Activity's own handler first, as Android requires for these
     * callbacks, and only then lets the platform react.
     */
    @Override
    protected void onStart() { super.onStart(); mPlatform.onStart(); }

    @Override
    protected void onRestart() { super.onRestart(); mPlatform.onRestart(); }

    @Override
    protected void onResume() { super.onResume(); mPlatform.onResume(); }

    @Override
    protected void onPause() { super.onPause(); mPlatform.onPause(); }

    @Override
    protected void onStop() { super.onStop(); mPlatform.onStop(); }

    @Override
    protected void onDestroy() { super.onDestroy(); mPlatform.onDestroy(); }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlatform.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) { super.onNewIntent(intent); mPlatform.onNewIntent(intent); }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mPlatform.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPlatform.onActivityResult(requestCode, resultCode, data);
    }
}
