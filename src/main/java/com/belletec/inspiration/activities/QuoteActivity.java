/*
 * Shows one quote at the top of the screen and, below it, a live list of every quote stored under
 * the Firebase root. onCreate fills the top in one of two ways. If the intent carries the quote
 * extras, it shows them at once. Otherwise it starts a QuoteFetcher for a category key, which
 * comes from the intent or from the stored preference. The fetch runs on an AsyncTask thread and
 * hands the parsed quote back through runOnUiThread to showQuote. Separately, a ValueEventListener
 * on rootRef rebuilds the card adapter on every database change. onDestroy detaches that same
 * listener.
 */
package com.belletec.inspiration.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belletec.inspiration.R;
import com.belletec.inspiration.adapters.RecyclerViewAdapter;
import com.belletec.inspiration.model.Quote;
import com.belletec.inspiration.util.Utility;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows one quote: the day's quote for categoryKey, or the quote handed over in the
 * date_textview / quote_textview / author_textview extras. Below it, the quote cards of the
 * database root.
 */
public class QuoteActivity extends AppCompatActivity {

    /**
     * The title is set only on the category path, so a screen opened with quote extras keeps the
     * layout's own title text.
     */
    private TextView textViewTitle, textViewDate, textViewQuote, textViewAuthor;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * rootRef and quotesListener are kept as fields so that onDestroy can remove exactly the
     * registration made in onCreate.
     */
    private Firebase rootRef;
    private ValueEventListener quotesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);

        textViewTitle = findViewById(R.id.textViewTitle);
        textViewDate = findViewById(R.id.textViewDate);
        textViewQuote = findViewById(R.id.textViewQuote);
        textViewAuthor = findViewById(R.id.textViewAuthor);
        recyclerView = findViewById(R.id.recyclerViewQuotes);
        // The RecyclerView renders nothing until it has a layout manager, so one is set before any
        // adapter can arrive.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Intent intent = getIntent();
        // Only the presence of quote_textview picks this branch. A missing date or author extra
        // comes back as null; a null date passes through getFormattedDate unchanged, and
        // setText(null) shows an empty field.
        if (intent.hasExtra("quote_textview")) {
            showQuote(intent.getStringExtra("date_textview"), intent.getStringExtra("quote_textview"),
                    intent.getStringExtra("author_textview"));
        } else {
            String key = intent.getStringExtra("categoryKey");
            String item = intent.getStringExtra("categoryItem");
            // Opened without a category (from a notification): the stored one, as the launcher reads it.
            if (key == null) {
                // The loop keeps the last entry it visits, so it relies on the preference file
                // holding a single category. An empty file leaves key and item null.
                Map<String, ?> map = getSharedPreferences(CategoryFirstTimeActivity.SELECTED_CATEGORY, Context.MODE_PRIVATE).getAll();
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    key = entry.getKey();
                    item = (String) entry.getValue();
                }
            }
            textViewTitle.setText(item);
            // Returns at once; the quote appears later, once the background request has finished.
            new QuoteFetcher().execute(key);
        }

        // The Firebase client needs the Android context before any Firebase reference is created,
        // so this call must come before the next line.
        Firebase.setAndroidContext(this);
        rootRef = new Firebase("https://quotes-db.firebaseio.example/");
        // Fires once with the current contents of the root, then again after every change below
        // it, for as long as the activity is alive.
        quotesListener = rootRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is rebuilt from scratch on each change, so a deleted child also
                // disappears from the cards.
                List<Quote> quotes = new ArrayList<Quote>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Each direct child of the root is mapped field by field into a Quote.
                    quotes.add(child.getValue(Quote.class));
                }
                // A new adapter is created on every change and replaces the previous one when it
                // is attached below.
                recyclerViewAdapter = new RecyclerViewAdapter(quotes, QuoteActivity.this);
                // The holders take the listener when they are created, so it is set before the
                // adapter is attached.
                recyclerViewAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The tapped position goes back to the adapter, which decides what to open
                        // for it.
                        recyclerViewAdapter.callBack(position);
                    }
                });
                recyclerView.setAdapter(recyclerViewAdapter);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                // A failed read is only logged; the cards keep whatever the last successful read
                // showed.
                Log.e("QuoteActivity", "Failed to read the quotes: " + firebaseError.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A closed screen stops listening, so the cards of screens still open are the only ones updated.
        rootRef.removeEventListener(quotesListener);
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it can call runOnUiThread and showQuote on the enclosing
     * activity.
     */
    class QuoteFetcher extends AsyncTask<String, Void, String> {

        public static final String SERVER_URL = "http://quotes.rest/qod.json?category=";
        private static final String TAG = "QuoteFetcher";

        @Override
        protected String doInBackground(String... keys) {
            try {
                //Gets HTTP response
                String response = Utility.HTTPGetCall(SERVER_URL + keys[0]);
                // Takes the first quote in contents.quotes. A missing key, an empty array or a
                // body that is not JSON throws JSONException, which the catch below handles.
                final JSONObject quote = new JSONObject(response).getJSONObject("contents")
                        .getJSONArray("quotes").getJSONObject(0);
                // doInBackground runs off the main thread, and views may only be changed on the
                // main thread, so the update is posted there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // optString returns an empty string for a missing field instead of
                        // throwing, so a partial quote is still shown.
                        showQuote(quote.optString("date"), quote.optString("quote"), quote.optString("author"));
                    }
                });
            } catch (Exception e) {
                // Catches any failure, whether IO, HTTP status or JSON, so the user sees a toast
                // instead of a crash.
                Log.e(TAG, "Failed to send HTTP Quote request due to: " + e);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(QuoteActivity.this, "Failed to load the Quote. Have a look at LogCat.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // No onPostExecute is defined, so the result value is never used.
            return null;
        }
    }

    private void showQuote(String date, String quote, String author) {
        // The date arrives in d/M/yyyy form; for example, "5/3/2020" is shown as "5 March 2020".
        textViewDate.setText(Utility.getFormattedDate(date));
        textViewQuote.setText(quote);
        textViewAuthor.setText(author);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quote, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen;
        // Each menu id maps to the screen it opens; all four share the single startActivity call
        // below.
        switch (item.getItemId()) {
            case R.id.action_category_settings:
                screen = CategorySettingsActivity.class;
                break;
            case R.id.action_add_quote:
                screen = AddQuotesActivity.class;
                break;
            case R.id.action_about:
                screen = AboutActivity.class;
                break;
            case R.id.action_credits:
                screen = CreditsActivity.class;
                break;
            default:
                // Ids not listed here are left to the default handling.
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        // Returning true marks the selection as handled.
        return true;
    }
}
