/*
 * Exercises the add-quote form. The tests type into the three fields, check that Save is enabled
 * only when all three are non-empty, and check that the date picker opens on today and writes back
 * a d/M/yyyy string. A saved quote is looked up in FirebaseServer's data and must then appear
 * among the cards of a QuoteActivity. The database is shared across tests, so each lookup searches
 * for a distinct quote text instead of expecting an empty root.
 */
package com.belletec.inspiration.activities;

import static com.belletec.inspiration.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import com.belletec.inspiration.R;
import com.belletec.inspiration.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import standin.FirebaseServer;

@RunWith(RobolectricTestRunner.class)
public class AddQuotesActivityTest {

    private FirebaseServer database;
    private AddQuotesActivity activity;

    @Before
    public void setUp() throws Exception {
        // Servers start before the activity, so the activity finds the database already available.
        database = Screens.standIns();
        activity = Robolectric.buildActivity(AddQuotesActivity.class).setup().get();
    }

    /**
     * setText fires the field's text watchers just as typing would, which is what toggles Save.
     */
    private void type(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private boolean stored(String quote) {
        // The whole database root as plain Maps; anything that is not a Map, such as an empty
        // root, counts as not stored.
        Object root = database.get("/");
        if (root instanceof Map) {
            for (Object child : ((Map<?, ?>) root).values()) {
                if (quote.equals(((Map<?, ?>) child).get("quote"))) {
                    // The first child with the matching quote decides the result, and its date and
                    // author must match what was typed.
                    return "9/4/2021".equals(((Map<?, ?>) child).get("date")) && "Ann Author".equals(((Map<?, ?>) child).get("author"));
                }
            }
        }
        return false;
    }

    @Test
    public void saveWritesTheQuoteWhichThenShowsAmongTheCards() throws Exception {
        type(R.id.edtDate, "9/4/2021");
        type(R.id.edtQuote, "A quote added by hand.");
        type(R.id.edtAuthor, "Ann Author");
        assertTrue(activity.findViewById(R.id.btnSave).performClick());
        // The write completes asynchronously, so the test polls the database instead of checking
        // it once.
        waitUntil(() -> stored("A quote added by hand."));

        // Only quote_textview is passed, which takes the branch that skips the network fetch; the
        // test cares only about the cards.
        QuoteActivity quotes = Robolectric.buildActivity(QuoteActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class)
                .putExtra("quote_textview", "Shown")).setup().get();
        waitUntil(() -> Screens.texts(quotes).contains("A quote added by hand."));
    }

    @Test
    public void saveStaysDisabledWhileAFieldIsEmpty() {
        type(R.id.edtDate, "9/4/2021");
        type(R.id.edtQuote, "No author yet.");
        // Two filled fields out of three still leave Save disabled.
        assertFalse(activity.findViewById(R.id.btnSave).isEnabled());
        type(R.id.edtAuthor, "Ann Author");
        assertTrue(activity.findViewById(R.id.btnSave).isEnabled());
        // Clearing any one field disables Save again.
        type(R.id.edtQuote, "");
        assertFalse(activity.findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void dateFieldOpensAPickerOnTodayThatFillsIt() {
        activity.findViewById(R.id.edtDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as is the picker's month, so the two compare directly.
        assertArrayEquals(new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)},
                new int[]{picker.getYear(), picker.getMonth(), picker.getDayOfMonth()});

        // Month 2 is March in this zero-based scheme, so the field should read "5/3/2020".
        dialog.updateDate(2020, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The set-date callback runs through the main looper, so it is drained before the field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/3/2020", ((EditText) activity.findViewById(R.id.edtDate)).getText().toString());
    }
}
