/*
 * Shows the same radio-button category list for the settings screen, but picks the starting choice
 * by key text instead of object identity. The constructor scans the list once for the last
 * category whose key matches categoryKey, ignoring case, and stores its 1-based position. Binding
 * checks that row and writes its Category into CategorySettingsActivity.category. A click unchecks
 * the remembered button, moves the stored position to the clicked row and writes that category.
 * The list must be filled before construction, because the scan runs only there.
 */
package com.belletec.inspiration.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belletec.inspiration.R;
import com.belletec.inspiration.activities.CategorySettingsActivity;
import com.belletec.inspiration.model.Category;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategorySettingsRecyclerViewAdapter extends RecyclerView.Adapter<CategorySettingsRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<Category> categoryArrayList;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * This is 1-based, and 0 means no key matched and no row was clicked.
     */
    private int lastSelectedCategoryPosition;
    private String categoryKey;
    public RadioButton lastCheckedRB = null;

    public CategorySettingsRecyclerViewAdapter(List<Category> categoryList, Context appContext, String categoryKey) {
        // The list must be an ArrayList, or the cast throws ClassCastException; the caller's
        // object is kept, not copied.
        this.categoryArrayList = (ArrayList<Category>) categoryList;
        this.context = appContext;
        this.categoryKey = categoryKey;
        // Runs once, so items added or changed after construction don't move the initial choice.
        getLastSelectedItem();
    }


    public void setOnClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new RecyclerViewHolder(v, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final CategorySettingsRecyclerViewAdapter.RecyclerViewHolder holder, final int position) {
        // If the third item matched the key, the stored value is 3 and index 2 is checked; a
        // stored 0 gives -1, which no position equals, so nothing starts checked.
        if (position == lastSelectedCategoryPosition-1) {
            holder.radioButtonCategoryKey.setChecked(true);
            // The pre-checked row is the current choice: the next click unchecks it, and Save
            // stores it while no other row is clicked.
            lastCheckedRB = holder.radioButtonCategoryKey;
            CategorySettingsActivity.category = categoryArrayList.get(position);

        } else {
            holder.radioButtonCategoryKey.setChecked(false);
        }
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton checked_rb = (RadioButton)v;
                if (lastCheckedRB != null) {
                    lastCheckedRB.setChecked(false);
                }

                lastCheckedRB = checked_rb;
                // The clicked row becomes the one that binding checks, so a scroll keeps it. The
                // choice itself goes into a static field on the activity.
                lastSelectedCategoryPosition = position + 1;
                CategorySettingsActivity.category = categoryArrayList.get(position);
            }
        };

        // Replaces the holder's empty constructor listener on each bind, so a recycled holder uses
        // its current position.
        holder.radioButtonCategoryKey.setOnClickListener(onClickListener);
        //get the one item from the List
        holder.textViewCategory.setText(categoryArrayList.get(position).getItem());
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

    // 1-based position of the last category whose key matches categoryKey
    private void getLastSelectedItem() {
        // Later matches overwrite earlier ones: for keys a, B, b and categoryKey "b", the result
        // is 3. With no match the field stays 0.
        int position = 0;
        Iterator<Category> iterator = categoryArrayList.iterator();
        while (iterator.hasNext()) {
            // Counting before the test makes the first item 1, so 0 stays free to mean "no match".
            position++;
            // A null categoryKey never matches, because equalsIgnoreCase(null) returns false; a
            // category with a null key throws NullPointerException.
            if (iterator.next().getKey().equalsIgnoreCase(categoryKey)) {
                lastSelectedCategoryPosition = position;
            }
        }
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder{

        public RadioButton radioButtonCategoryKey;
        public TextView textViewCategory;

        public RecyclerViewHolder(View itemView, final OnItemClickListener listener){
            super(itemView);
            radioButtonCategoryKey = itemView.findViewById(R.id.radioButtonCategory);
            textViewCategory = itemView.findViewById(R.id.textViewCategory);

            //radio button click.
            radioButtonCategoryKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
