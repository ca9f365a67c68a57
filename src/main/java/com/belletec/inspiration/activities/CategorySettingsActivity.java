/*
 * Lets the user change the saved quote category. onCreate starts a background task that fetches
 * the category JSON through Utility.HTTPGetCall and hands it to handleCategoriesString. That
 * method parses the JSON on the UI thread, stores the map as JSON and builds a list adapter that
 * is also given the currently saved key. Save stores the static category as the only saved
 * selection and opens QuoteActivity with its key and label. The preference files it reads and
 * writes have the same names as those in CategoryFirstTimeActivity, so both screens share the
 * saved state.
 */
package com.belletec.inspiration.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belletec.inspiration.R;
import com.belletec.inspiration.adapters.CategorySettingsRecyclerViewAdapter;
import com.belletec.inspiration.model.Category;
import com.belletec.inspiration.model.categoryResponse.Categories;
import com.belletec.inspiration.model.categoryResponse.CategoriesResponse;
import com.belletec.inspiration.util.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CategorySettingsActivity extends AppCompatActivity {

    /**
     * Preference file for the chosen category, kept as a single key to label entry.
     */
    public static final String SELECTED_CATEGORY = "SelectedCategory";
    /**
     * Preference file for the category map, stored as one JSON string.
     */
    public static final String CATEGORIES = "Categories";
    private Context context;
    private List<Categories> categories;
    private boolean hasCategory;
    private RecyclerView recyclerView;
    private CategorySettingsRecyclerViewAdapter categorySettingsRecyclerViewAdapter;
    private RecyclerView.LayoutManager recyclerViewLayoutManager;

    private Button saveButton;
    private SharedPreferences sharedPreferences;

    private static String file_url = "http://quotes.rest/qod/categories.json";

    private HashMap<String, String> categoryMap;

    public static Category category;

    private String categoriesString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_settings);

        recyclerView = findViewById(R.id.recyclerViewCategories);
        // Save starts enabled here. Its click reads the static category, which the adapter sets
        // when it binds the pre-checked row and when a row is tapped.
        saveButton = findViewById(R.id.btnSave);
        // With fixed size off, the RecyclerView may resize when the adapter's contents change.
        recyclerView.setHasFixedSize(false);

        //using a linear layout manager for the list
        recyclerViewLayoutManager = new LinearLayoutManager(this);

        // This has to be set before isPreferencesSet runs just below, since that method reads
        // preferences through this field.
        context = CategorySettingsActivity.this;

        if (isPreferencesSet() > 0) {
            Intent intent = new Intent(CategorySettingsActivity.this, QuoteActivity.class);
            String key = "";
            String item = "";

            HashMap<String, String> map = getMapOfSelectedCategories();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                key = entry.getKey();
                item = entry.getValue();
            }
            intent.putExtra("categoryKey", key);
            intent.putExtra("categoryItem", item);
        }
        //Gets categories and initializes the categories menu/Recyclerview
        CategoryFetcher categoryFetcher = new CategoryFetcher();
        // The fetch runs whether or not a selection is saved; the saved key is passed in later,
        // when the adapter is built.
        categoryFetcher.execute();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCategory(category);

                Intent categoryIntent = new Intent(CategorySettingsActivity.this, QuoteActivity.class);
                categoryIntent.putExtra("categoryKey", category.getKey());
                categoryIntent.putExtra("categoryItem", category.getItem());
                startActivity(categoryIntent);
            }
        });
    }

    /**
     * An inner task that calls this activity's methods directly; doInBackground returns null and
     * all UI updates are posted through runOnUiThread.
     */
    class CategoryFetcher extends AsyncTask<Void, Void, String> {

        public static final String SERVER_URL = "http://quotes.rest/qod/categories.json";
        private static final String TAG = "CategoryFetcher";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                //Gets HTTP response
                String response = Utility.HTTPGetCall(SERVER_URL);

                //Handles the HTTP response
                handleCategoriesString(response);

            } catch (Exception e) {
                Log.e(TAG, "Failed to send HTTP Categories request due to: " + e);
                categoriesFailed(); //show error
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume, so the ad SDK is initialized and a new banner request loaded
        // each time.
        initializeAdmobAd();

    }

    //handlesCategoriesString
    private void handleCategoriesString(String response) {
        // Kept in a field for the UI-thread Runnable; the caller is the background task.
        categoriesString = response;
        Runnable mUpdateResults = new Runnable() {
            public void run() {

                Gson gson = new Gson();
                try {
                    //convert json to java object
                    CategoriesResponse categoriesResponse = gson.fromJson(categoriesString, CategoriesResponse.class);
                    // The eight category keys are fixed; only the labels come from the response.
                    categoryMap = new HashMap<String, String>();
                    categoryMap.put("inspire", categoriesResponse.getContents().getCategories().getInspire());
                    categoryMap.put("management", categoriesResponse.getContents().getCategories().getManagement());
                    categoryMap.put("sports", categoriesResponse.getContents().getCategories().getSports());
                    categoryMap.put("life", categoriesResponse.getContents().getCategories().getLife());
                    categoryMap.put("funny", categoriesResponse.getContents().getCategories().getFunny());
                    categoryMap.put("love", categoriesResponse.getContents().getCategories().getLove());
                    categoryMap.put("art", categoriesResponse.getContents().getCategories().getArt());
                    categoryMap.put("students", categoriesResponse.getContents().getCategories().getStudents());

                    // Replaces the stored JSON under "categories" in the CATEGORIES file.
                    saveMap("categories", categoryMap);

                } catch (Exception e) {
                    // A response that can't be parsed is a failed load: the error toast shows and
                    // no list is built.
                    e.printStackTrace();
                    categoriesFailed();
                    return;
                }

                // The third argument is the saved key from selectKeyForCategory, or an empty
                // string when nothing is saved; list order follows HashMap iteration.
                categorySettingsRecyclerViewAdapter = new CategorySettingsRecyclerViewAdapter(getCategoryList(categoryMap), context, selectKeyForCategory());
                recyclerView.setLayoutManager(recyclerViewLayoutManager);
                recyclerView.setAdapter(categorySettingsRecyclerViewAdapter);
                // The row click listener is empty, so a tap triggers nothing in this activity
                // itself.
                categorySettingsRecyclerViewAdapter.setOnClickListener(new CategorySettingsRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });
            }
        };
        runOnUiThread(mUpdateResults);
    }

    //Failed categories.
    private void categoriesFailed() {
        Runnable errorUpdate = new Runnable() {
            public void run() {
                Toast.makeText(CategorySettingsActivity.this, "Failed to load Categories. Have a look at LogCat.", Toast.LENGTH_SHORT).show();
            }
        };
        runOnUiThread(errorUpdate);
    }

    //save Categories in SharedPreferences
    private void saveMap(String key, HashMap<String, String> outputMap) {
        SharedPreferences pSharedPref = this.getSharedPreferences(CATEGORIES, Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            // The whole map becomes one JSON object string, with one property per category key.
            JSONObject jsonObject = new JSONObject(outputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            // The remove is committed first, then the new string is put and committed through the
            // same editor, leaving the key holding the new JSON.
            editor.remove(key).commit();
            editor.putString(key, jsonString);
            editor.commit();
        }
    }

    //saves category to sharedPreferences
    public void saveCategory(Category c) {
        SharedPreferences sharedPref = context.getSharedPreferences(SELECTED_CATEGORY, Context.MODE_PRIVATE);
        // Clearing before writing leaves the chosen pair as the file's only entry, which
        // selectKeyForCategory relies on when it takes a single key.
        sharedPref.edit().clear().apply();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(c.getKey(), c.getItem());
        editor.apply();
    }

    //checks whether theres a saved category preference
    public int isPreferencesSet() {
        SharedPreferences sharedPref = context.getSharedPreferences(SELECTED_CATEGORY, Context.MODE_PRIVATE);
        // Counts the entries; callers test for a value above zero.
        return sharedPref.getAll().size();
    }

    //gets the map of the selected category in SharedPreferences
    public HashMap<String, String> getMapOfSelectedCategories() {
        SharedPreferences sharedPref = context.getSharedPreferences(SELECTED_CATEGORY, Context.MODE_PRIVATE);
        return (HashMap<String, String>) sharedPref.getAll();
    }

    /**
     * Returns the key of the saved selection, or an empty string when the file is empty; with
     * several entries, the last one iterated wins.
     */
    private String selectKeyForCategory() {
        String key = "";
        if (isPreferencesSet() > 0) {
            HashMap<String, String> map = getMapOfSelectedCategories();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                key = entry.getKey();
            }
        }
        return key;
    }

    //retrieve saved Categories in SharedPreferences
    private Map<String, String> loadMap(String key) {
        Map<String, String> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = this.getSharedPreferences(CATEGORIES, Context.MODE_PRIVATE);

        if (pSharedPref != null) {
            try {
                // A missing key falls back to "{}", and the result is then an empty map.
                String jsonString = pSharedPref.getString(key, (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();

                while (keysItr.hasNext()) {
                    String itemKey = keysItr.next();
                    // Values are cast to String; a failure stops the loop and returns what was
                    // read so far.
                    outputMap.put(itemKey, (String) jsonObject.get(itemKey));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputMap;
    }

    //Converts HashMap of Category to List of Categories
    private List<Category> getCategoryList(HashMap<String, String> cMap) {
        List<Category> list = new ArrayList<Category>();
        // Both branches give one Category per map entry; forEach is used only from API 24 (N) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cMap.forEach((k, v) -> list.add(new Category(k, v)));
        } else {
            for (Map.Entry<String, String> entry : cMap.entrySet()) {
                list.add(new Category(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    private void initializeAdmobAd() {

        // The app id is read from a string resource, and the layout must contain the adView
        // banner.
        MobileAds.initialize(this, getString(R.string.admob_id));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
