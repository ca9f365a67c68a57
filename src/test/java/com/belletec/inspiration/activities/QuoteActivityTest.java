/*
 * Covers QuoteActivity's ways of filling its top quote: fetching for a given category, fetching
 * for the stored category when no extras are passed, and showing quote extras directly without any
 * fetch. It also covers the failure toast, the ordering and tapping of the database cards, and the
 * four menu entries. The FirebaseServer returned in setUp lets a test reset the database root and
 * seed children before the screen starts listening.
 */
package com.belletec.inspiration.activities;

import static com.belletec.inspiration.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.belletec.inspiration.R;
import com.belletec.inspiration.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.FirebaseServer;

@RunWith(RobolectricTestRunner.class)
public class QuoteActivityTest {

    private FirebaseServer database;

    @Before
    public void startStandIns() throws Exception {
        database = Screens.standIns();
    }

    /**
     * Builds the intent that takes the no-fetch branch, with all three quote extras.
     */
    private static Intent quote(String date, String quote, String author) {
        return new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class)
                .putExtra("date_textview", date).putExtra("quote_textview", quote).putExtra("author_textview", author);
    }

    /**
     * setup runs create, start and resume, so onCreate has already started any fetch and the
     * Firebase listener.
     */
    private static QuoteActivity start(Intent intent) {
        return Robolectric.buildActivity(QuoteActivity.class, intent).setup().get();
    }

    private static String text(QuoteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDaysQuoteOfTheGivenOrStoredCategory() throws Exception {
        QuoteActivity inspire = start(new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class)
                .putExtra("categoryKey", "inspire").putExtra("categoryItem", "Inspiring Quote of the day"));
        // The quote arrives from a background fetch, so the test waits for it before reading any
        // field.
        waitUntil(() -> text(inspire, R.id.textViewQuote).length() > 0);
        assertEquals("Inspiring Quote of the day", text(inspire, R.id.textViewTitle));
        // The served date must parse as today's date, which is then formatted as "d MMMM yyyy".
        assertEquals(new SimpleDateFormat("d MMMM yyyy").format(new Date()), text(inspire, R.id.textViewDate));
        assertTrue(text(inspire, R.id.textViewAuthor).length() > 0);

        // Without extras, as a notification opens it: the stored category.
        RuntimeEnvironment.getApplication().getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE)
                .edit().putString("love", "Quote of the day about Love").commit();
        // An intent with no extras at all makes the activity fall back to the stored preference.
        QuoteActivity love = start(new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class));
        waitUntil(() -> text(love, R.id.textViewQuote).length() > 0);
        assertEquals("Quote of the day about Love", text(love, R.id.textViewTitle));
        // Two different categories must give two different quotes.
        assertNotEquals(text(inspire, R.id.textViewQuote), text(love, R.id.textViewQuote));
    }

    @Test
    public void showsTheQuoteOfItsExtrasWithoutAFetch() {
        // The d/M/yyyy date "5/3/2020" is shown as "5 March 2020".
        QuoteActivity activity = start(quote("5/3/2020", "Stay hungry.", "Someone"));
        assertEquals(Arrays.asList("5 March 2020", "Stay hungry.", "Someone"), Arrays.asList(
                text(activity, R.id.textViewDate), text(activity, R.id.textViewQuote), text(activity, R.id.textViewAuthor)));
    }

    @Test
    public void showsAToastWhenTheFetchFails() throws Exception {
        // An unknown category key makes the fetch fail, and the catch shows the toast.
        start(new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class).putExtra("categoryKey", "nonsense"));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed to load the Quote. Have a look at LogCat.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTheStoredQuotesNewestFirstAndOpensATappedOne() throws Exception {
        // Clears the whole root so that only the two seeded quotes are listed.
        database.put("/", null);
        database.put("/a", stored("1/2/2020", "Older quote", "First Author"));
        database.put("/b", stored("5/3/2020", "Newer quote", "Second Author"));
        QuoteActivity activity = start(quote("1/1/2020", "Shown", "Author"));
        RecyclerView cards = activity.findViewById(R.id.recyclerViewQuotes);
        // Waits for exactly two cards, so leftover data from another test would make this time
        // out.
        waitUntil(() -> cards.getChildCount() == 2);
        List<String> texts = Screens.texts(activity);
        // The newer date must be shown above the older one.
        assertTrue(texts.indexOf("5 March 2020") < texts.indexOf("1 February 2020"));

        // The second card is the older quote, because the list is ordered newest first.
        cards.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuoteActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped card opens another QuoteActivity that carries its quote in the extras.
        assertEquals("Older quote", opened.getStringExtra("quote_textview"));
    }

    private static Map<String, Object> stored(String date, String quote, String author) {
        // LinkedHashMap keeps the fields in insertion order, in the same shape that
        // AddQuotesActivity writes.
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("date", date);
        value.put("quote", quote);
        value.put("author", author);
        return value;
    }

    @Test
    public void menuOpensEachScreen() {
        QuoteActivity activity = start(quote("1/1/2020", "Shown", "Author"));
        // The two arrays are parallel: each menu id at index i should open the screen class at the
        // same index.
        int[] items = {R.id.action_category_settings, R.id.action_add_quote, R.id.action_about, R.id.action_credits};
        Class<?>[] screens = {CategorySettingsActivity.class, AddQuotesActivity.class, AboutActivity.class, CreditsActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            // getNextStartedActivity consumes each intent, so every loop pass checks only the
            // screen that its own click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
