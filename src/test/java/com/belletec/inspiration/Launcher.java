/*
 * Prints what the first-run category screen shows, as a JUnit method run under Robolectric. It
 * starts the local Firebase and quotes servers, builds CategoryFirstTimeActivity through create,
 * start and resume, and waits until the category list has bound at least one row, since the
 * categories come from a network fetch. It then prints the screen's visible texts from top to
 * bottom.
 */
package com.belletec.inspiration;

import androidx.recyclerview.widget.RecyclerView;

import com.belletec.inspiration.activities.CategoryFirstTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README), not part of the test run: starts the stand-ins, builds the launcher activity
 * from the app's own manifest and resources, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Screens.standIns();
        CategoryFirstTimeActivity activity = Robolectric.buildActivity(CategoryFirstTimeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewCategories);
        // Without this wait the list could still be empty when its texts are read, because rows
        // appear only after the fetch returns.
        Screens.waitUntil(() -> list.getChildCount() > 0);
        System.out.println("\n--- " + activity.getClass().getSimpleName() + " shows:");
        for (String text : Screens.texts(activity)) {
            System.out.println(text);
        }
    }
}
