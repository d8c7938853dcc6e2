/*
 * Gives do-nothing defaults for the calls and lifecycle hooks that EngineActivity forwards, so a
 * subclass overrides only what it handles, and any name it leaves out answers 0, false or an empty
 * string.
 */
package Common;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Base of the platform that the engine calls by method name. EngineActivity hands it its
 * lifecycle callbacks; every default does nothing.
 */
public class PlatformBase {

    /**
     * Set only by Init, so a subclass must call Init before it uses the activity.
     */
    protected EngineActivity mActivity;

    public void Init(EngineActivity activity) {
        mActivity = activity;
    }

    public int CallIntFunc(String method_name, String method_param) { return 0; }

    public Boolean CallBoolFunc(String method_name, String method_param) { return false; }

    public String CallStringFunc(String method_name, String method_param) { return ""; }

    public void callMethodCallback(String method_name, String method_param) {}

    public void onStart() {}
    public void onRestart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onNewIntent(Intent intent) {}
    public void onWindowFocusChanged(boolean hasFocus) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
