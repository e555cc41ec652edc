package org.cocos2dx.cpp;

import android.os.Bundle;

import com.lorlenor.music.AdmobLibrary;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The engine makes the frame layout its content view; the ad layer puts its
 * views into that frame.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdmobLibrary.initData(this, mFrameLayout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdmobLibrary.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdmobLibrary.onResume();
    }

    @Override
    protected void onDestroy() {
        AdmobLibrary.onDestroy();
        super.onDestroy();
    }
}
