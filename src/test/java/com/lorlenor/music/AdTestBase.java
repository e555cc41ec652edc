package com.lorlenor.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Launches AppActivity as the game does, after granting the manifest's permissions as an install
 * would. AdmobLibrary keeps its state in static fields, which outlive a test in Robolectric's
 * sandbox, so they go back to their first values before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    private static Map<Field, Object> initialState;

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected FrameLayout frame;

    @Before
    public void resetAdmobLibrary() throws Exception {
        if (initialState == null) {
            initialState = new HashMap<>();
            for (Field field : AdmobLibrary.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    initialState.put(field, field.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> entry : initialState.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    protected void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        frame = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Lets time pass for AdmobLibrary's timer threads, then runs what is due on the main looper. */
    protected static void pass(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
