/*
 * Plays the device and the user in Robolectric runs. prepare and grantPermissions set up what the
 * app expects before an activity is built, and chooseAccount and launchOnline answer the splash's
 * account chooser. swipe and pinch build touch sequences, and waitFor lets background threads
 * finish while the main looper keeps being drained. Every gesture and every wait idles the main
 * looper, so posted UI work has run before the caller checks the result.
 */
package com.dalteza.android.jbhoomi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.dalteza.android.jbhoomi.core.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The device's part in a run: the server is up, the data folder is there, the user answers. */
public final class Device {

    private Device() {
    }

    /** Starts the server stand-in and makes the app's data folder, which every device has. */
    public static void prepare() throws Exception {
        // Starts the ContentServer from the test sources before any server call is made.
        ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Made here, so code writing under the app's data folder finds it.
        new File("/data/data/" + app.getPackageName()).mkdirs();
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
    }

    /** Answers the account chooser the activity started. */
    public static void chooseAccount(Activity activity, int resultCode) {
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An empty result intent, so unlike the one AppStart supplies, it carries no account
        // extras.
        shadowOf(activity).receiveResult(chooser, resultCode, new Intent());
    }

    /** Runs the splash online as a user does; returns the pager intent it started. */
    public static Intent launchOnline() throws Exception {
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        chooseAccount(splash, Activity.RESULT_OK);
        // The splash finishing signals that it has started the pager; its start intent is then
        // read.
        waitFor("the pager", splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** A finger drag across the view, from one x to another, at mid height. */
    public static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Example: fromX 400 to toX 80 gives moves at 368, 336 and so on, reaching 80 on the
        // tenth; events are 10 ms apart and the up comes at 110 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two fingers moving apart (or together) vertically about the view's centre. */
    public static void pinch(View view, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, x, y, fromSpan));
        // POINTER_DOWN with pointer index 1 packed into the action bits adds the second finger.
        view.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, fromSpan));
        // Example: fromSpan 100 to toSpan 300 puts the fingers 120, 140 and so on up to 300 px
        // apart, so ScaleGestureDetector sees a growing span and reports factors above 1.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(fingers(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, 2, x, y,
                    fromSpan + (toSpan - fromSpan) * i / 10));
        }
        // The second finger lifts before the first, and the pointer-up event still lists both
        // pointers.
        view.dispatchTouchEvent(fingers(t, t + 130, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, toSpan));
        view.dispatchTouchEvent(fingers(t, t + 140, MotionEvent.ACTION_UP, 1, x, y, toSpan));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent fingers(long down, long time, int action, int count, float x, float y, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            // Pointer 0 sits span/2 above the centre and pointer 1 span/2 below, so their distance
            // is exactly span.
            coords[i].y = y + (i == 0 ? -span / 2 : span / 2);
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline, because the work being waited on runs on real threads.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // Each pass runs posted main-thread tasks, such as runOnUiThread work, then sleeps
            // briefly so other threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs anything posted at the moment the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
