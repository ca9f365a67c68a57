/*
 * Shows categories as radio-button rows and keeps one choice, which lives in the static field
 * CategoryFirstTimeActivity.category rather than in the adapter. Binding checks a row only when
 * its Category is the very same object as that field, since == compares references. Clicking a row
 * unchecks the remembered button, remembers the new one, stores the row's category and enables the
 * save button. That last step happens only when the context passed in is a
 * CategoryFirstTimeActivity.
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
import com.belletec.inspiration.activities.CategoryFirstTimeActivity;
import com.belletec.inspiration.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoriesRecyclerViewAdapter extends RecyclerView.Adapter<CategoriesRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<Category> categoryArrayList;
    private OnItemClickListener onItemClickListener;
    private Context context;

    /**
     * Holds the button of the chosen row, as last clicked or bound, so the next click can uncheck
     * it, keeping at most one row checked.
     */
    public RadioButton lastCheckedRB = null;

    public CategoriesRecyclerViewAdapter(List<Category> categoryList, Context appContext) {
        // The cast keeps the caller's list object, so it must be an ArrayList; any other List type
        // throws ClassCastException here.
        this.categoryArrayList = (ArrayList<Category>) categoryList;
        this.context = appContext;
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
    public void onBindViewHolder(@NonNull final CategoriesRecyclerViewAdapter.RecyclerViewHolder holder, final int position) {
        // Recycled holders keep their previous checked state, so only the chosen row is checked.
        if (categoryArrayList.get(position) == CategoryFirstTimeActivity.category) {
            holder.radioButtonCategoryKey.setChecked(true);
            // Remembering the bound chosen button lets the first click uncheck it, even before the
            // user has clicked anything.
            lastCheckedRB = holder.radioButtonCategoryKey;
        } else {
            holder.radioButtonCategoryKey.setChecked(false);
        }
        // The listener captures the position at bind time, so a click stores the category that was
        // at that index when the row was bound.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton checked_rb = (RadioButton)v;
                // Null until a chosen row has been bound or a row clicked, so the first click has
                // nothing to uncheck.
                if (lastCheckedRB != null) {
                    lastCheckedRB.setChecked(false);
                }

                lastCheckedRB = checked_rb;
                //set the truth value which will be used by parent activity to get the selected key item
                CategoryFirstTimeActivity.category = categoryArrayList.get(position);
                //enable the done button
                if (context instanceof CategoryFirstTimeActivity) ((CategoryFirstTimeActivity)context).enableSaveButton();
            }
        };

        // Replaces the empty listener set in the holder's constructor, so only this one runs on
        // click.
        holder.radioButtonCategoryKey.setOnClickListener(onClickListener);
        //get the one item from the List
        holder.textViewCategory.setText(categoryArrayList.get(position).getItem());
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder{

        public RadioButton radioButtonCategoryKey;
        public TextView textViewCategory;
        private int lastSelectedPosition;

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
