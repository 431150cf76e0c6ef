/*
 * Displays thumbnails of drawables whose resource names are held in a list of strings. At bind
 * time each name is resolved to a drawable id in the app package, and Glide loads it into the
 * row's thumbnail, showing no_image while it loads or if loading fails. A tap reports only the
 * adapter position to an optional listener, and the caller maps that back to its own list.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.videoquotes.R;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {

    private ArrayList<String> mBackgroundArrayList;
    private Context mContext;
    private BackgroundItemClickeListener listener;

    public BackgroundAdapter(final Context mContext, ArrayList<String> mBackgroundArrayList) {
        this.mContext = mContext;
        this.mBackgroundArrayList = mBackgroundArrayList;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mThumbnail,img_lock;
        public MyViewHolder(View view) {
            super(view);
            mThumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);
            img_lock=(ImageView)view.findViewById(R.id.img_lock);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The null check means taps made before setBackgroundItemClickeListener are
                    // ignored instead of failing.
                    if(listener!=null){
                        // The position is read when the tap happens, so it stays right after views
                        // are recycled.
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
    public interface BackgroundItemClickeListener {
        void onItemClick(int position);
    }

    public void setBackgroundItemClickeListener(BackgroundItemClickeListener listener) {
        this.listener = listener;
    }

    @Override
    public BackgroundAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background_list, parent, false);
        return new BackgroundAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BackgroundAdapter.MyViewHolder holder, int position) {
        // getIdentifier searches only this app's package for a drawable with that name and returns
        // 0 when none exists.
        int id  = mContext.getResources().getIdentifier(mBackgroundArrayList.get(position), "drawable", mContext.getPackageName());
        // thumbnail(0.1f) first shows a copy at a tenth of full size, dontAnimate skips the fade
        // so a recycled row swaps images at once, and centerCrop fills the view by trimming the
        // edges.
        Glide
                .with(mContext)
                .load(id)
                .thumbnail(0.1f)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(holder.mThumbnail);
    }

    @Override
    public int getItemCount() {
        return mBackgroundArrayList.size();
    }
}
