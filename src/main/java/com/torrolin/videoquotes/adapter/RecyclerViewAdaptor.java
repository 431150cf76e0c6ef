/*
 * Displays category cards, each showing a name and a thumbnail that Glide loads from the string at
 * the same index of categoryThumbs. Each row's root view is used as a FrameLayout. A tap reports
 * the layout position and the name at that position to an optional listener.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.videoquotes.R;

import java.util.ArrayList;

public class RecyclerViewAdaptor extends RecyclerView.Adapter<RecyclerViewAdaptor.MyViewHolder> {

    /**
     * The constructor replaces these empty lists with the caller's lists, keeping them by
     * reference; thumbs must be index-aligned with the names and at least as long.
     */
    ArrayList<String> displayCategoryNames = new ArrayList<>();
    ArrayList<String> categoryThumbs = new ArrayList<>();
    Context context;

    private RecyclerViewAdaptor.OnItemClickListener mListener;
    int spanCount = 2;

    public RecyclerViewAdaptor(Context mContext, ArrayList<String> displayCategoryNames, ArrayList<String> categoryThumbs) {
        this.context = mContext;
        this.displayCategoryNames = displayCategoryNames;
        this.categoryThumbs = categoryThumbs;
    }

    public void setListner(RecyclerViewAdaptor.OnItemClickListener listner) {
        this.mListener = listner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        // The cast requires category_item's root to be a FrameLayout; any other root throws
        // ClassCastException here.
        return new MyViewHolder((FrameLayout) view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String categoryName = displayCategoryNames.get(position);
        String categoryThumb = categoryThumbs.get(position);

        holder.textView.setText(categoryName);
        // Glide takes the thumbnail string as its model, such as a URL or a file path.
        Glide.with(context).load(categoryThumb).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return displayCategoryNames.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public FrameLayout frameLayout;

        public MyViewHolder(FrameLayout item) {
            super(item);
            this.frameLayout = item;

            this.imageView = this.frameLayout.findViewById(R.id.imageView);
            this.textView = this.frameLayout.findViewById(R.id.textView);
            this.frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The name is read from the list when the tap happens, so it reflects any
                        // later change at that position.
                        mListener.onItemClick(getLayoutPosition(), displayCategoryNames.get(getLayoutPosition()));
                    }
                }
            });

        }
    }

    public void setSpanCount(int count) {
        spanCount = count;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, String name);
    }
}
