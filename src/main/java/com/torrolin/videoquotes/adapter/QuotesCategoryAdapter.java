/*
 * Shows category tiles, each with a title and a thumbnail that Glide loads from a drawable
 * resource named in a parallel list. The two lists stay index-aligned. addMyQuotesCategory and
 * removeMyQuotesCategory insert or drop the localized my_quotes entry at position 0 of both lists
 * together and notify the RecyclerView of that single change. Row taps pass the layout position to
 * an optional listener.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.videoquotes.R;

import java.util.ArrayList;

public class QuotesCategoryAdapter extends RecyclerView.Adapter<QuotesCategoryAdapter.MyViewHolder> {

    /**
     * Titles and drawable names must match in length and order, because getItemCount uses only the
     * titles and onBindViewHolder reads the same index from both lists.
     */
    private ArrayList<String> mTitleArrayList;
    private ArrayList<String> mDrawableArrayList;
    private Context mContext;
    private QuotesCategoryItemClickeListener listener;

    public QuotesCategoryAdapter(Context mContext, ArrayList<String> mTitleArrayList, ArrayList<String> mDrawableArrayList) {
        this.mContext = mContext;
        this.mTitleArrayList = mTitleArrayList;
        this.mDrawableArrayList = mDrawableArrayList;
    }

    public void setQuotesCategoryItemClickeListener(QuotesCategoryItemClickeListener listener) {
        this.listener = listener;
    }

    public interface QuotesCategoryItemClickeListener {
        void onItemClick(int position);
    }

    /**
     * Checking index 0 first means repeated calls never add a second my_quotes entry. get(0)
     * throws on an empty list, so at least one category must already be present.
     */
    public void addMyQuotesCategory(){
        if (!mTitleArrayList.get(0).equals(mContext.getResources().getString(R.string.my_quotes))){
            mTitleArrayList.add(0,mContext.getResources().getString(R.string.my_quotes));
            mDrawableArrayList.add(0, "ic_my_quotes");
            notifyItemInserted(0);
        }
    }

    /**
     * Removes index 0 only when it is the my_quotes entry, so calling this twice is harmless; it
     * also needs a non-empty list.
     */
    public void removeMyQuotesCategory(){
        if (mTitleArrayList.get(0).equals(mContext.getResources().getString(R.string.my_quotes))){
            mTitleArrayList.remove(0);
            mDrawableArrayList.remove(0);
            notifyItemRemoved(0);
        }
    }


    @Override
    public QuotesCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quotes_category, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(QuotesCategoryAdapter.MyViewHolder holder, int position) {
        String category_name = mTitleArrayList.get(position);
        holder.txt_CateName.setText(category_name);

        // getIdentifier returns 0 when no drawable has this name.
        int im = mContext.getResources().getIdentifier(mDrawableArrayList.get(position), "drawable", mContext.getPackageName());
        // thumbnail(0.1f) first shows a version at one tenth of the size, and no_image covers both
        // the loading state and a failed load.
        Glide.with(mContext)
                .load(im)
                .thumbnail(0.1f)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(holder.mThumbnail);
    }

    @Override
    public int getItemCount() {
        return mTitleArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_CateName;
        public ImageView mThumbnail;

        public MyViewHolder(View view) {
            super(view);
            mThumbnail = view.findViewById(R.id.thumbnail_image);
            txt_CateName = view.findViewById(R.id.txt_CateName);

            // The whole row is clickable here, not only the title text.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
