/*
 * Displays images from URLs in a grid, building each row view in code as a GlideImageView instead
 * of inflating a layout. setData supplies parallel lists of URLs and Sizes plus the span count.
 * Each bind hands the URL, its Size and the span count to the view. The lists must be set before
 * the RecyclerView asks for items.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videoquotes.utilities.Size;
import com.torrolin.videoquotes.view.GlideImageView;

import java.util.ArrayList;

public class ImageAdaptor extends RecyclerView.Adapter<ImageAdaptor.MyViewHolder> {

    Context mContext;

    private OnItemClickListener mListener;
    private ArrayList<String> mDataset;
    private ArrayList<Size> mSizeData;
    /**
     * Defaults to 2 columns until setData passes another value.
     */
    int spanCount=2;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public GlideImageView imageView;

        public MyViewHolder(GlideImageView imageView) {
            super(imageView);
            this.imageView = imageView;

            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps before a listener is set are ignored; the URL is read at click time, so
                    // it matches the recycled row's current item.
                    if (mListener != null)
                        mListener.onItemClick(getLayoutPosition(), mDataset.get(getLayoutPosition()));
                }
            });
        }
    }

    public ImageAdaptor(Context mContext) {
        this.mContext = mContext;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String url);
    }

    public void setListner(OnItemClickListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Only the references are stored and nothing is notified, so replacing data on a list already
     * on screen needs a separate notify call.
     */
    public void setData(ArrayList<String> mDataset, ArrayList<Size> mSizeData, int spanCount) {
        this.mDataset = mDataset;
        this.mSizeData = mSizeData;
        this.spanCount=spanCount;
    }

    @Override
    public ImageAdaptor.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GlideImageView v = new GlideImageView(this.mContext);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(ImageAdaptor.MyViewHolder holder, int position) {

        String url = mDataset.get(position);
        Size size = mSizeData.get(position);
        // The span count goes with each URL and size, so the view can lay itself out for that many
        // columns.
        holder.imageView.setUrlandSize(url,size,spanCount);
    }

    @Override
    public int getItemCount() {
        // The count comes from mDataset alone, so mSizeData needs at least as many entries or
        // onBindViewHolder throws.
        return mDataset.size();
    }
}
