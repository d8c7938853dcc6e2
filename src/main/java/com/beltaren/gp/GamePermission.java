package com.beltaren.gp;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.beltaren.gp.listener.OnPermissionListener;

/**
 * Asks for the dangerous permissions that the manifest declares. The answer comes back to a
 * fragment of its own, so the calling activity needs no code for it.
 */
public class GamePermission {

    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CODE = 1001;

    public static void init(Activity activity, OnPermissionListener listener) {
        if (granted(activity)) {
            listener.onSuccess();
            return;
        }
        Request request = new Request();
        request.listener = listener;
        activity.getFragmentManager().beginTransaction().add(request, "GamePermission").commitNow();
        request.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    private static boolean granted(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class Request extends Fragment {
        OnPermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            // A refusal leaves the game unstarted and closes the gate.
            if (granted(getActivity())) {
                listener.onSuccess();
            } else {
                getActivity().finish();
            }
        }
    }
}
