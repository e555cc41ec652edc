/*
 * Events pile up in one static list shared by every FirebaseAnalytics instance and every test.
 * AdTestBase clears the list before each test, and its events() helper filters it by name.
 */
package com.lorlenor.music;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the events handed to the real FirebaseAnalytics.logEvent: records and logs each under
 * the tag "Event", then passes it on.
 */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    /**
     * One logEvent call: the event name and the parameters as they were passed.
     */
    public record Event(String name, Bundle params) {
    }

    public static final List<Event> events = new ArrayList<>();

    @RealObject
    private FirebaseAnalytics real;

    @Implementation
    public void logEvent(String name, Bundle params) {
        // The Bundle is kept by reference, so tests can compare it by identity with the Bundle the
        // code built.
        events.add(new Event(name, params));
        Log.i("Event", name + " " + params);
        // @Direct makes the reflector call the real, unshadowed logEvent. Calling real.logEvent
        // here would come straight back into this shadow.
        reflector(LogEvent.class, real).logEvent(name, params);
    }

    @ForType(FirebaseAnalytics.class)
    private interface LogEvent {
        @Direct
        void logEvent(String name, Bundle params);
    }
}
