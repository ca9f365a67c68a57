/*
 * Shows quotes as cards sorted by Utility.dateComparator and turns a tap on a card into an opening
 * of QuoteActivity. Each holder sends its adapter position to the OnItemClickListener it received
 * at creation. callBack(position) builds the intent with that quote's raw date, text and author.
 * setOnItemClickListener must be called before the first onCreateViewHolder, since holders keep
 * the listener they were given.
 */
package com.belletec.inspiration.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belletec.inspiration.R;
import com.belletec.inspiration.activities.QuoteActivity;
import com.belletec.inspiration.model.Quote;
import com.belletec.inspiration.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<Quote> quoteArrayList;
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Context context;

    //Constructor
    public RecyclerViewAdapter(List<Quote> quoteList, Context context) {
        // The list must be an ArrayList; the cast keeps the caller's object.
        this.quoteArrayList = (ArrayList<Quote>) quoteList;
        this.context = context;
        // Sorts the caller's own list in place, so its order changes too, and positions in
        // onBindViewHolder and callBack follow the sorted order.
        Collections.sort(this.quoteArrayList, Utility.dateComparator);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_view, parent, false);
        // The holder keeps the listener in effect now; setting a new one later doesn't reach
        // holders already created.
        return new RecyclerViewHolder(v, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, final int position) {

        // Shows the date formatted by Utility, while callBack sends the unformatted value from
        // getDate().
        holder.date_textview.setText(Utility.getFormattedDate(quoteArrayList.get(position).getDate()));
        holder.quote_textview.setText(quoteArrayList.get(position).getQuote());
        holder.author_textview.setText(quoteArrayList.get(position).getAuthor());
    }

    @Override
    public int getItemCount() {
        return quoteArrayList.size();
    }

    /**
     * The position indexes the sorted list, matching what the clicked card showed.
     */
    public void callBack(final int position) {

        Intent intent = new Intent(context, QuoteActivity.class);
        // Extras are keyed by these strings, so any reader of the intent must use the same names.
        intent.putExtra("date_textview", quoteArrayList.get(position).getDate());
        intent.putExtra("quote_textview", quoteArrayList.get(position).getQuote());
        intent.putExtra("author_textview", quoteArrayList.get(position).getAuthor());
        context.startActivity(intent);
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder{

        public TextView date_textview;
        public TextView quote_textview;
        public TextView author_textview;

        public RecyclerViewHolder(View itemView, final OnItemClickListener listener){
            super(itemView);
            date_textview = itemView.findViewById(R.id.date_card);
            quote_textview = itemView.findViewById(R.id.quote_card);
            author_textview = itemView.findViewById(R.id.author_card);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // NO_POSITION comes back while the item is being removed or the layout is
                        // pending; such taps are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
