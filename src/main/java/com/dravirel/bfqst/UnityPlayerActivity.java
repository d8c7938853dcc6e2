package com.dravirel.bfqst;

import Common.EngineActivity;

import android.os.Bundle;

/** The game's activity: the engine runs in it and reaches the platform through it. */
public class UnityPlayerActivity extends EngineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlatform = new SDKDelegate();
        mPlatform.Init(this);
    }
}
