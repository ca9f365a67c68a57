/*
 * Helpers shared by the tests and Launcher. standIns brings up the local servers for each test.
 * waitUntil polls a condition while it drains the Robolectric main looper, which is what runs the
 * posted runOnUiThread work and the listener callbacks. texts reads a screen the way a user sees
 * it: only visible, non-empty TextViews, ordered by their vertical position on screen.
 */
package com.belletec.inspiration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.FirebaseServer;
import standin.QuotesServer;

/** What the tests and the start share: the stand-ins, waiting, and reading a screen. */
public class Screens {

    /** Starts both stand-ins (once a JVM) and points the proxy settings at the quotes one. */
    public static FirebaseServer standIns() throws Exception {
        QuotesServer.startOnce().useAsProxy();
        // The returned FirebaseServer lets tests seed and read the database directly.
        return FirebaseServer.startOnce();
    }

    /** Runs the main looper until condition holds, as the app's threads and the network let it. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 20 seconds (20,000,000,000 ns).
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end; Thread.sleep(50)) {
            // Runs everything posted to the main looper. Without this, work handed back from
            // background threads would never execute under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // The test fails instead of hanging when the condition never holds.
        fail("timed out waiting");
    }

    /** The texts the screen shows, from top to bottom. */
    public static List<String> texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        // List.sort is stable, so views on the same row keep their view-tree order.
        views.sort(Comparator.comparingInt(view -> {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return location[1];
        }));
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static void collect(View view, List<TextView> texts) {
        // A hidden or gone view is skipped together with its whole subtree, so the children of a
        // hidden group never count as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so a field that has not been filled yet is absent from the
        // list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
