package com.beltelio.helplauncherblind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run under Robolectric: starts a screen as the system would, answers the
 * TTS data check, and touches views the way a finger does.
 */
public final class Host {

    private Host() {
    }

    /** Creates, starts, resumes and lays out a screen, then answers its TTS data check. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        T activity = controller.get();
        answerTtsCheck(activity);
        idle(0);
        return activity;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    /** Answers a pending ACTION_CHECK_TTS_DATA with "voice data present". */
    public static void answerTtsCheck(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.peekNextStartedActivityForResult();
        if (started != null && TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(started.intent.getAction())) {
            shadow.getNextStartedActivityForResult();
            shadow.receiveResult(started.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger going down on the centre of a view, and up again: a single tap once confirmed. */
    public static void tap(Activity activity, View view) {
        int[] at = centre(view);
        touch(activity, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(activity, MotionEvent.ACTION_UP, at[0], at[1]);
        idle(500);
    }

    /** A finger resting on the centre of a view. */
    public static void press(Activity activity, View view) {
        int[] at = centre(view);
        touch(activity, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(activity, MotionEvent.ACTION_UP, at[0], at[1]);
        idle(0);
    }

    public static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    public static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The texts of every shown TextView below a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(texts(group.getChildAt(i)));
            }
        }
        return found;
    }

    /** The screen an activity asked the system to start last, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The app's preferences, where every screen keeps its settings. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
    }

    /** The speech engine the last screen created. */
    public static ShadowTextToSpeech voice() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** Starts a screen with its speech check passed, leaves it (pause, stop, destroy) and tells whether its engine was shut down. */
    public static boolean voiceShutDownOnLeaving(Class<? extends Activity> screen) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        answerTtsCheck(controller.get());
        ShadowTextToSpeech engine = voice();
        controller.pause().stop().destroy();
        return engine.isShutdown();
    }

    /** Lets the main looper run until work on other threads (filter, timers) is seen done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }
}
