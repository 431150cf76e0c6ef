/*
 * Shows a list of quote strings, each row holding the text and a heart button whose icon shows
 * whether the DatabaseHandler already stores that quote. Each bind asks the database for the row's
 * state. Tapping the heart deletes or inserts the quote and changes the icon only when that call
 * reports success. Tapping the text passes the row's layout position to the optional click
 * listener. The list is kept by reference, so a caller that changes it must notify the adapter
 * itself.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videoquotes.R;
import com.torrolin.videoquotes.db.DatabaseHandler;

import java.util.ArrayList;

public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.MyViewHolder> {

    private QuotesItemClickeListener listener;
    /**
     * Backing list shared with the caller; the positions passed to the listener index into this
     * list.
     */
    private ArrayList<String> mQuotesArrayList;
    private Context mContext;
    private DatabaseHandler mDatabaseHandler;

    public QuotesAdapter(Context context, ArrayList<String> quotesArrayList, DatabaseHandler databaseHandler) {
        mContext = context;
        mQuotesArrayList = quotesArrayList;
        mDatabaseHandler = databaseHandler;
    }

    /**
     * Can be left unset or set to null, in which case text taps do nothing.
     */
    public void setQuotesItemClickeListener(QuotesItemClickeListener listener) {
        this.listener = listener;
    }

    public interface QuotesItemClickeListener {
        void onItemClick(int position);
    }


    @Override
    public QuotesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quotes_list, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(QuotesAdapter.MyViewHolder holder, int position) {
        holder.textView1.setText(mQuotesArrayList.get(position));
        // The favourite state is read from the database on every bind rather than cached, so a
        // rebound row picks up changes made elsewhere.
        if (mDatabaseHandler.isQuoteExist(mQuotesArrayList.get(position))) {
            holder.btn_favourite.setImageResource(R.drawable.heart_full);
        } else {
            holder.btn_favourite.setImageResource(R.drawable.heart_empty);
        }
    }

    @Override
    public int getItemCount() {
        return mQuotesArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textView1;
        public ImageView btn_favourite;

        public MyViewHolder(View view) {
            super(view);
            textView1 = view.findViewById(R.id.textView1);
            btn_favourite = view.findViewById(R.id.btn_favourite);

            // Only the text view triggers the item click; the heart button has its own handler
            // below.
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });

            // Toggles the quote's favourite state in the database
            btn_favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The quote is read again at tap time through getLayoutPosition, so it is the
                    // one shown in the current layout rather than the one captured at bind time.
                    if (mDatabaseHandler.isQuoteExist(mQuotesArrayList.get(getLayoutPosition()))) {
                        // The icon changes only if deleteQuote returns true, so a failed delete
                        // leaves the full heart showing.
                        if (mDatabaseHandler.deleteQuote(mQuotesArrayList.get(getLayoutPosition()))) {
                            btn_favourite.setImageResource(R.drawable.heart_empty);
                        }
                    } else {
                        long id = mDatabaseHandler.insertQuotes(mQuotesArrayList.get(getLayoutPosition()), mDatabaseHandler.getReadableDatabase());
                        // An id below zero is treated as a failed insert and keeps the empty
                        // heart.
                        if (id >= 0) {
                            btn_favourite.setImageResource(R.drawable.heart_full);
                        }
                    }
                }
            });

        }
    }
}
