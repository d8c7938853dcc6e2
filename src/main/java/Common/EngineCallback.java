package Common;

import com.unity3d.player.UnityPlayer;

/** Sends answers back to the engine. */
public class EngineCallback {

    public static void Do(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
