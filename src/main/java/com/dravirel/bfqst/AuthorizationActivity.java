/*
 * Gates startup on permissions. It asks GamePermission to obtain them and, once the listener
 * reports success, starts UnityPlayerActivity and finishes itself, so Back does not return here.
 */
package com.dravirel.bfqst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.beltaren.gp.GamePermission;
import com.beltaren.gp.listener.OnPermissionListener;

public class AuthorizationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GamePermission.init(this, new OnPermissionListener() {
			@Override
			public void onSuccess() {
				Log.i("SDKDelegate", "permision got...");
				StartMainActivity();
			}
		});
	}

	private void StartMainActivity() {
		Intent intent = new Intent(this, UnityPlayerActivity.class);
		startActivity(intent);
		finish();
	}
}
