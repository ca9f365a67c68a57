/*
 * Lets the user pick a quote category and opens the quote screen with it. onCreate first checks
 * for a saved selection and, if there is one, starts QuoteActivity with it; it then runs a
 * background task that hands a fixed JSON category list to handleCategoriesString. That method
 * parses the JSON on the UI thread, stores the category map as JSON and fills the RecyclerView.
 * Tapping a row enables Save, whose click stores the static category as the only saved selection
 * and opens QuoteActivity.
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
import com.belletec.inspiration.adapters.CategoriesRecyclerViewAdapter;
import com.belletec.inspiration.model.Category;
import com.belletec.inspiration.model.categoryResponse.Categories;
import com.belletec.inspiration.model.categoryResponse.CategoriesResponse;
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

public class CategoryFirstTimeActivity extends AppCompatActivity {

    /**
     * Name of the preference file holding the chosen category as a single key to label entry.
     */
    public static final String SELECTED_CATEGORY = "SelectedCategory";
    /**
     * Name of the preference file holding the whole category map as one JSON string.
     */
    public static final String CATEGORIES = "Categories";
    private Context context;
    private List<Categories> categories;
    private boolean hasCategory;
    private RecyclerView recyclerView;
    private CategoriesRecyclerViewAdapter categoriesRecyclerViewAdapter;
    private RecyclerView.LayoutManager recyclerViewLayoutManager;

    private Button saveButton;
    private SharedPreferences sharedPreferences;

    private static String file_url = "http://quotes.rest/qod/categories.json";

    private HashMap<String, String> categoryMap;

    /**
     * Public and static, so any class can set it; the Save click reads its key and label.
     */
    public static Category category;

    private String categoriesString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        recyclerView = findViewById(R.id.recyclerViewCategories);
        saveButton = findViewById(R.id.btnSave);
        // Save stays disabled until a row is tapped, which calls enableSaveButton.
        saveButton.setEnabled(false);
        recyclerView.setHasFixedSize(false);

        //using a linear layout manager for the list
        recyclerViewLayoutManager = new LinearLayoutManager(this);

        // This has to be set before isPreferencesSet runs just below, since that method reads
        // preferences through this field.
        context = CategoryFirstTimeActivity.this;

        // A saved selection sends the user straight to QuoteActivity; onCreate does not return
        // here, so the list is still fetched and Save still wired below.
        if (isPreferencesSet() > 0) {
            Intent intent = new Intent(CategoryFirstTimeActivity.this, QuoteActivity.class);
            String key = "";
            String item = "";

            HashMap<String, String> map = getMapOfSelectedCategories();
            // saveCategory clears the file before writing, so it normally holds one entry; if
            // there were several, the loop keeps whichever comes last.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                key = entry.getKey();
                item = entry.getValue();
            }
            intent.putExtra("categoryKey", key);
            intent.putExtra("categoryItem", item);
            startActivity(intent);
        }
        //Gets categories and initializes the categories menu/Recyclerview
        CategoryFetcher categoryFetcher = new CategoryFetcher();
        // doInBackground runs off the UI thread; results reach the views only through
        // runOnUiThread in handleCategoriesString.
        categoryFetcher.execute();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCategory(category);

                Intent categoryIntent = new Intent(CategoryFirstTimeActivity.this, QuoteActivity.class);
                categoryIntent.putExtra("categoryKey", category.getKey());
                categoryIntent.putExtra("categoryItem", category.getItem());
                startActivity(categoryIntent);
            }
        });
    }

    /**
     * A non-static inner task, so it calls this activity's methods directly; it returns null and
     * has no onPostExecute, so all UI work goes through the activity's runOnUiThread calls.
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
                //Bundled categories response
                String response = "{\n" +
                        "    \"success\": {\n" +
                        "        \"total\": 8\n" +
                        "    },\n" +
                        "    \"contents\": {\n" +
                        "        \"categories\": {\n" +
                        "            \"inspire\": \"Inspiring Quote of the day\",\n" +
                        "            \"management\": \"Management Quote of the day\",\n" +
                        "            \"sports\": \"Sports Quote of the day\",\n" +
                        "            \"life\": \"Quote of the day about life\",\n" +
                        "            \"funny\": \"Funny Quote of the day\",\n" +
                        "            \"love\": \"Quote of the day about Love\",\n" +
                        "            \"art\": \"Art quote of the day \",\n" +
                        "            \"students\": \"Quote of the day for students\"\n" +
                        "        }\n" +
                        "    },\n" +
                        "    \"baseurl\": \"https://theysaidso.com\",\n" +
                        "    \"copyright\": {\n" +
                        "        \"year\": 2022,\n" +
                        "        \"url\": \"https://theysaidso.com\"\n" +
                        "    }\n" +
                        "}";

                //Handles the response
                handleCategoriesString(response);


            } catch (Exception e) {
                Log.e(TAG, "Failed to send HTTP Categories request due to: " + e);
                // This runs on the background thread, so categoriesFailed posts its toast to the
                // UI thread.
                categoriesFailed(); //show error
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so MobileAds.initialize is called and a new ad request is loaded
        // each time the activity comes back to the foreground.
        initializeAdmobAd();

    }

    //handlesCategoriesString
    private void handleCategoriesString(String response) {
        // Kept in a field so the UI-thread Runnable below can read it; the method itself is called
        // from the background task.
        categoriesString = response;
        Runnable mUpdateResults = new Runnable() {
            public void run() {

                Gson gson = new Gson();
                try {
                    //convert json to java object
                    CategoriesResponse categoriesResponse = gson.fromJson(categoriesString, CategoriesResponse.class);
                    // The eight keys are fixed here; only the labels come from the parsed
                    // response.
                    categoryMap = new HashMap<String, String>();
                    categoryMap.put("inspire", categoriesResponse.getContents().getCategories().getInspire());
                    categoryMap.put("management", categoriesResponse.getContents().getCategories().getManagement());
                    categoryMap.put("sports", categoriesResponse.getContents().getCategories().getSports());
                    categoryMap.put("life", categoriesResponse.getContents().getCategories().getLife());
                    categoryMap.put("funny", categoriesResponse.getContents().getCategories().getFunny());
                    categoryMap.put("love", categoriesResponse.getContents().getCategories().getLove());
                    categoryMap.put("art", categoriesResponse.getContents().getCategories().getArt());
                    categoryMap.put("students", categoriesResponse.getContents().getCategories().getStudents());

                    // Overwrites the stored category list under "categories" in the CATEGORIES
                    // file.
                    saveMap("categories", categoryMap);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The list is built from categoryMap, so its order follows HashMap iteration, not
                // the order of the puts above.
                categoriesRecyclerViewAdapter = new CategoriesRecyclerViewAdapter(getCategoryList(categoryMap), context);
                recyclerView.setLayoutManager(recyclerViewLayoutManager);
                recyclerView.setAdapter(categoriesRecyclerViewAdapter);
                categoriesRecyclerViewAdapter.setOnClickListener(new CategoriesRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        enableSaveButton();
                    }
                });

                // Reads the stored JSON back and prints it to standard output, which Android sends
                // to the log.
                System.out.println("CATEGORIES: \n" + loadMap("categories"));
            }
        };
        runOnUiThread(mUpdateResults);
    }

    //Failed categories.
    private void categoriesFailed() {
        Runnable errorUpdate = new Runnable() {
            public void run() {
                Toast.makeText(CategoryFirstTimeActivity.this, "Failed to load Categories. Have a look at LogCat.", Toast.LENGTH_SHORT).show();
            }
        };
        runOnUiThread(errorUpdate);
    }

    //retrieve saved Categories in SharedPreferences
    private Map<String, String> loadMap(String key) {
        Map<String, String> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = this.getSharedPreferences(CATEGORIES, Context.MODE_PRIVATE);

        if (pSharedPref != null) {
            try {
                // A missing key falls back to "{}", which parses to an empty map.
                String jsonString = pSharedPref.getString(key, (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();

                while (keysItr.hasNext()) {
                    String itemKey = keysItr.next();
                    // Each value is cast to String; if the cast or the parse throws, the map comes
                    // back with only the entries read before the failure.
                    outputMap.put(itemKey, (String) jsonObject.get(itemKey));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputMap;
    }

    //save Categories in SharedPreferences
    private void saveMap(String key, HashMap<String, String> outputMap) {
        SharedPreferences pSharedPref = this.getSharedPreferences(CATEGORIES, Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            // The map becomes one JSON object, for example {"inspire":"Inspiring Quote of the
            // day",...}, stored as a string.
            JSONObject jsonObject = new JSONObject(outputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            // The remove is committed at once, then the new string is put and committed with the
            // same editor, so the key ends up holding the new JSON.
            editor.remove(key).commit();
            editor.putString(key, jsonString);
            editor.commit();
        }
    }

    //saves category to sharedPreferences
    public void saveCategory(Category c) {
        SharedPreferences sharedPref = context.getSharedPreferences(SELECTED_CATEGORY, Context.MODE_PRIVATE);
        // Clearing first leaves this pair as the file's only entry, which isPreferencesSet and
        // getMapOfSelectedCategories rely on.
        sharedPref.edit().clear().apply();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(c.getKey(), c.getItem());
        editor.apply();
    }

    //checks whether theres a saved category preference
    public int isPreferencesSet() {
        SharedPreferences sharedPref = context.getSharedPreferences(SELECTED_CATEGORY, Context.MODE_PRIVATE);
        // Returns the entry count rather than a boolean; callers treat any value above zero as a
        // saved selection.
        return sharedPref.getAll().size();
    }

    //gets the map of the selected category in SharedPreferences
    public HashMap<String, String> getMapOfSelectedCategories() {
        SharedPreferences sharedPref = context.getSharedPreferences(SELECTED_CATEGORY, Context.MODE_PRIVATE);
        return (HashMap<String, String>) sharedPref.getAll();
    }

    //Converts HashMap of Category to List of Categories
    private List<Category> getCategoryList(HashMap<String, String> cMap) {
        List<Category> list = new ArrayList<Category>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both branches add one Category per map entry; the forEach path is used only on API
            // 24 (N) and later.
            cMap.forEach((k, v) -> list.add(new Category(k, v)));
        } else {
            for (Map.Entry<String, String> entry : cMap.entrySet()) {
                list.add(new Category(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    private void initializeAdmobAd() {

        // The ad id comes from a string resource, and the banner view must exist in the current
        // layout.
        MobileAds.initialize(this, getString(R.string.admob_id));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void enableSaveButton(){
        saveButton.setEnabled(true);
    }
}
