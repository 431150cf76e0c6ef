/*
 * Shows each font as sample text drawn in that typeface, loaded from the app's assets by the path
 * stored in the array. A tap reports the position and font path to the listener. setSelected
 * stores a path, and every row whose path equals it gets the selected border while the rest get
 * the plain tab border.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videoquotes.R;

public class FontOptionRecyclerAdapter extends RecyclerView.Adapter<FontOptionRecyclerAdapter.ViewHolder> {

    private String[] mFontArray = null;
    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * Compared with each array entry using equals; it starts empty, so no font is bordered until
     * setSelected is called.
     */
    private String selectedFont = "";

    public FontOptionRecyclerAdapter(final Context mContext, String[]  mFontArray) {
        this.mContext = mContext;
        this.mFontArray = mFontArray;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textview;
        public View border_view;

        public ViewHolder(View view) {
            super(view);

            textview = (TextView) view.findViewById(R.id.textview);
            border_view = view.findViewById(R.id.border_view);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Position and array entry are both read at click time, so the reported font
                   // matches the row on screen.
                   mListener.onItemClick(getLayoutPosition(), mFontArray[getLayoutPosition()]);
                }
            });
        }
    }

    public void setListner(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String font);
    }


    public void setSelected(String selectedFont){
        this.selectedFont = selectedFont;
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // createFromAsset builds the typeface again on every bind, including each rebind after
        // setSelected, and throws if the path is not found in assets.
        holder.textview.setTypeface(Typeface.createFromAsset(mContext.getAssets(), mFontArray[position]));


        // Both branches set the border so a recycled row drops any stale selection.
        if(mFontArray[position].equals(selectedFont)){
            holder.border_view.setBackgroundResource(R.drawable.selected_border);
        }else{
            holder.border_view.setBackgroundResource(R.drawable.segmented_tab_border);
        }

    }

    @Override
    public int getItemCount() {
        return mFontArray.length;
    }
}
