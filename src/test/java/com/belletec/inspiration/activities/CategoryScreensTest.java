/*
 * Covers the two category pickers against the local quotes server. Each test reads the
 * "SelectedCategory" preferences to check what was saved, and uses the next started intent to
 * check that QuoteActivity gets the chosen key and title. Rows load asynchronously, so every check
 * waits for them first. The h240dp tests use a short screen so that scrolling recycles rows, which
 * shows whether a checked state survives rebinding. The last two tests redirect the HTTP proxy to
 * a dead port or to a server that returns an HTML page, and expect the failure toast.
 */
package com.belletec.inspiration.activities;

import static com.belletec.inspiration.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belletec.inspiration.R;
import com.belletec.inspiration.Screens;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

    private SharedPreferences selected;

    @Before
    public void setUp() throws Exception {
        Screens.standIns();
        // These are the same preferences that QuoteActivity and the category screens read; tests
        // seed them to simulate a returning user.
        selected = RuntimeEnvironment.getApplication().getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
    }

    private static RecyclerView rows(Activity activity) throws Exception {
        RecyclerView rows = activity.findViewById(R.id.recyclerViewCategories);
        // Rows appear only after the categories fetch returns.
        waitUntil(() -> rows.getChildCount() > 0);
        return rows;
    }

    /** Scrolls to the last row and back, so the first rows are bound again, as a user's scroll does. */
    private static void scrollAwayAndBack(RecyclerView rows) throws Exception {
        // Position 7 is treated as the end of the list: the wait below expects the last category's
        // title to be visible.
        rows.scrollToPosition(7);
        waitUntil(() -> Screens.texts((Activity) rows.getContext()).contains("Funny Quote of the day"));
        rows.scrollToPosition(0);
        waitUntil(() -> Screens.texts((Activity) rows.getContext()).contains("Quote of the day about Love"));
    }

    /**
     * Counts only rows currently attached to the RecyclerView, which covers just the visible part
     * of the list.
     */
    private static int checkedRows(RecyclerView rows) {
        int checked = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            checked += ((RadioButton) rows.getChildAt(i).findViewById(R.id.radioButtonCategory)).isChecked() ? 1 : 0;
        }
        return checked;
    }

    /**
     * Matches on the row's title text, and only among the bound rows, so the row must be on
     * screen.
     */
    private static RadioButton radio(RecyclerView rows, String item) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.textViewCategory)).getText().toString().equals(item)) {
                return rows.getChildAt(i).findViewById(R.id.radioButtonCategory);
            }
        }
        throw new AssertionError("no row " + item);
    }

    private static void assertOpensQuotes(Activity activity, String key, String item) {
        // Reads the intent the activity started without actually launching the next screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(key, next.getStringExtra("categoryKey"));
        assertEquals(item, next.getStringExtra("categoryItem"));
    }

    @Test
    public void firstRunSavesTheTappedCategoryAndOpensItsQuotes() throws Exception {
        CategoryFirstTimeActivity activity = Robolectric.buildActivity(CategoryFirstTimeActivity.class).setup().get();
        RecyclerView rows = rows(activity);
        assertTrue(Screens.texts(activity).contains("Funny Quote of the day"));
        // Save starts disabled because no category has been chosen yet.
        assertFalse(activity.findViewById(R.id.btnSave).isEnabled());

        radio(rows, "Funny Quote of the day").performClick();
        assertTrue(activity.findViewById(R.id.btnSave).performClick());
        // After saving, exactly one entry must remain, mapping the key to its title.
        assertEquals(Collections.singletonMap("funny", "Funny Quote of the day"), selected.getAll());
        assertOpensQuotes(activity, "funny", "Funny Quote of the day");
        // The screen's ad view must have started a load request.
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void firstRunKeepsTheTappedRowCheckedAfterAScroll() throws Exception {
        CategoryFirstTimeActivity activity = Robolectric.buildActivity(CategoryFirstTimeActivity.class).setup().get();
        RecyclerView rows = rows(activity);
        radio(rows, "Quote of the day about Love").performClick();
        scrollAwayAndBack(rows);
        assertTrue(radio(rows, "Quote of the day about Love").isChecked());
        // Exactly one checked row after rebinding means no recycled row inherited the checked
        // state.
        assertEquals(1, checkedRows(rows));
    }

    @Test
    public void returningStartOpensTheStoredCategory() {
        // The title is stored with its trailing space, and the assertion below expects it back
        // exactly as stored.
        selected.edit().putString("art", "Art quote of the day ").commit();
        CategoryFirstTimeActivity activity = Robolectric.buildActivity(CategoryFirstTimeActivity.class).setup().get();
        // With a stored category the first-run screen goes straight to QuoteActivity, without
        // waiting for any rows.
        assertOpensQuotes(activity, "art", "Art quote of the day ");
    }

    @Test
    public void settingsPreChecksTheStoredCategoryWhichSaveKeeps() throws Exception {
        // The static field is cleared so that the pre-checked row depends only on the stored
        // preference.
        CategorySettingsActivity.category = null;
        selected.edit().putString("love", "Quote of the day about Love").commit();
        CategorySettingsActivity activity = Robolectric.buildActivity(CategorySettingsActivity.class).setup().get();
        assertTrue(radio(rows(activity), "Quote of the day about Love").isChecked());
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());

        activity.findViewById(R.id.btnSave).performClick();
        // Saving without tapping anything keeps the stored category.
        assertOpensQuotes(activity, "love", "Quote of the day about Love");
    }

    @Test
    public void settingsSavesAnotherTappedCategoryLeavingOneChecked() throws Exception {
        selected.edit().putString("love", "Quote of the day about Love").commit();
        CategorySettingsActivity activity = Robolectric.buildActivity(CategorySettingsActivity.class).setup().get();
        RecyclerView rows = rows(activity);
        radio(rows, "Sports Quote of the day").performClick();
        // Tapping another row unchecks the one that was pre-checked.
        assertFalse(radio(rows, "Quote of the day about Love").isChecked());

        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(Collections.singletonMap("sports", "Sports Quote of the day"), selected.getAll());
        assertOpensQuotes(activity, "sports", "Sports Quote of the day");
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void settingsSavesTheTappedCategoryAfterAScroll() throws Exception {
        selected.edit().putString("love", "Quote of the day about Love").commit();
        CategorySettingsActivity activity = Robolectric.buildActivity(CategorySettingsActivity.class).setup().get();
        RecyclerView rows = rows(activity);
        radio(rows, "Sports Quote of the day").performClick();
        scrollAwayAndBack(rows);
        assertTrue(radio(rows, "Sports Quote of the day").isChecked());
        // Only the tapped row is checked after rebinding; the pre-checked row did not come back.
        assertEquals(1, checkedRows(rows));

        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(Collections.singletonMap("sports", "Sports Quote of the day"), selected.getAll());
    }

    @Test
    public void settingsShowsAToastWhenTheServerIsDown() throws Exception {
        // Points the HTTP proxy at port 1, so the categories request cannot connect. The standIns
        // call in setUp sets the proxy again for the next test.
        System.setProperty("http.proxyPort", "1");
        Robolectric.buildActivity(CategorySettingsActivity.class).setup();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed to load Categories. Have a look at LogCat.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowsAToastWhenTheServerAnswersAPageThatIsNotJson() throws Exception {
        // Binding to port 0 lets the OS choose a free loopback port.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html>Sign in to use this Wi-Fi</html>".getBytes(StandardCharsets.UTF_8);
            // The status is 200, so the failure must come from parsing the body, not from the HTTP
            // check.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        try {
            System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
            Robolectric.buildActivity(CategorySettingsActivity.class).setup();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Failed to load Categories. Have a look at LogCat.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped with no delay, even when an assertion fails.
            portal.stop(0);
        }
    }
}
