package com.lorlenor.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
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
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Launches AppActivity as the game does, after granting the manifest's permissions as an install
 * would. AdmobLibrary keeps its state in static fields, which outlive a test in Robolectric's
 * sandbox, so they go back to their first values before each test, and what the shadows recorded
 * is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    private static Map<Field, Object> initialState;

    private long launchedAt;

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
        ShadowAdmobLibrary.calls.clear();
        ShadowFirebaseAnalytics.events.clear();
    }

    /** Lets the start's timers (250 and 500 ms) fire within this test, not in the next one. */
    @After
    public void waitForStartTimers() throws InterruptedException {
        Thread.sleep(Math.max(0, launchedAt + 600 - System.currentTimeMillis()));
    }

    protected void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        launchedAt = System.currentTimeMillis();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        frame = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The parameters of each event of that name handed to FirebaseAnalytics.logEvent. */
    protected static List<Bundle> events(String name) {
        return ShadowFirebaseAnalytics.events.stream().filter(event -> event.name().equals(name))
                .map(ShadowFirebaseAnalytics.Event::params).collect(Collectors.toList());
    }

    /** How often the C++ side has received that callback. */
    protected static long calls(String callback) {
        return ShadowAdmobLibrary.calls.stream().filter(callback::equals).count();
    }

    /** Lets time pass for AdmobLibrary's timer threads, then runs what is due on the main looper. */
    protected static void pass(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
