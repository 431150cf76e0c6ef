/*
 * Lists aspect-ratio options as icon tiles, each ratio string in "width:height" form paired by
 * index with a drawable name. Every tile's outer layout is fixed at maxWidth by maxHeight, and
 * ImageUtils.getSizeUsingRatio sizes the inner ratio box to fit those bounds at the tile's ratio.
 * setSelected stores the chosen ratio and icon and rebinds every row. The matching tile gets the
 * full size, a white tint and a yellow background, while the others shrink by one dp and turn
 * gray. A tap reports the position, ratio and icon to the listener.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videoquotes.R;
import com.torrolin.videoquotes.textureutils.ImageUtils;

public class RatioOptionRecyclerAdapter extends RecyclerView.Adapter<RatioOptionRecyclerAdapter.ViewHolder> {

    private OnItemClickListener mListener;
    private Context mContext;
    private int maxWidth;
    private int maxHeight;

    /**
     * These are parallel arrays: mRatioImageArray[i] is the icon for mRatioArray[i], and the ratio
     * array alone sets the item count.
     */
    private String[] mRatioArray = null;
    private String[] mRatioImageArray = null;
    /**
     * No tile is highlighted until setSelected supplies a ratio and icon that match an entry.
     */
    private String selectedRatio = "";
    private String selectedRatioIcon = "";

    private int dp1;

    public RatioOptionRecyclerAdapter(Context context, String[] ratioArray,String[] ratioImageArray, int max_width, int max_height) {
        this.mContext = context;
        this.mRatioArray = ratioArray;
        this.mRatioImageArray = ratioImageArray;
        this.maxWidth = max_width;
        this.maxHeight = max_height;
        // One dp in pixels, rounded down to a whole pixel, used to shrink the unselected ratio
        // boxes.
        this.dp1 = (int) Math.floor(ImageUtils.dpToPx(mContext,1));
    }

    /**
     * A tile counts as selected only when both its ratio and its icon match, so two entries with
     * the same ratio but different icons stay distinct.
     */
    public void setSelected(String ratio,String ratioIcon){
        this.selectedRatio = ratio;
        this.selectedRatioIcon = ratioIcon;
        notifyDataSetChanged();
    }

    public void setListner(OnItemClickListener listner) {
        this.mListener = listner;
    }

    @NonNull
    @Override
    public RatioOptionRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ratio_option_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        String r = mRatioArray[position];
        // A string without a colon throws ArrayIndexOutOfBoundsException on sides[1], and a
        // non-numeric side throws NumberFormatException.
        String[] sides = r.split(":");
        int w = Integer.parseInt(sides[0]);
        int h = Integer.parseInt(sides[1]);
        // This full-bounds size is used only when the tile is selected; the else branch recomputes
        // it with smaller bounds.
        int[] sizes = ImageUtils.getSizeUsingRatio(w,h,maxWidth,maxHeight);


        // The outer box always takes the full bounds, so tiles line up whatever their ratio.
        holder.parent_layout.getLayoutParams().width = maxWidth;
        holder.parent_layout.getLayoutParams().height = maxHeight;

        holder.textview.setText(mRatioArray[position]);
        // The ratio label is filled in but hidden, so only the icon shows.
        holder.textview.setVisibility(View.GONE);

        int im = mContext.getResources().getIdentifier(mRatioImageArray[position], "drawable", mContext.getPackageName());
        holder.image.setImageResource(im);

        // A holder can be reused for either state, so both branches set every property they touch.
        if(mRatioArray[position].equals(selectedRatio) && mRatioImageArray[position].equals(selectedRatioIcon)){

            holder.ratio_layout.getLayoutParams().width = sizes[0];
            holder.ratio_layout.getLayoutParams().height = sizes[1];
            holder.image.setColorFilter(Color.WHITE);
            holder.ratio_layout.setBackgroundResource(R.drawable.round_solid_bg_yellow);

        }else{

            // Unselected items are drawn one dp smaller than the selected one
            w = Integer.parseInt(sides[0]);
            h = Integer.parseInt(sides[1]);
            // Both bounds are reduced by dp1; with dp1 = 2 and 100 by 100 bounds, the box must fit
            // within 98 by 98.
            sizes = ImageUtils.getSizeUsingRatio(w,h,maxWidth - dp1,maxHeight - dp1);

            holder.ratio_layout.getLayoutParams().width = sizes[0];
            holder.ratio_layout.getLayoutParams().height = sizes[1];
            // A transparent filter replaces the white tint a reused holder may still carry from an
            // earlier selected bind.
            holder.image.setColorFilter(Color.TRANSPARENT);
            holder.ratio_layout.setBackgroundResource(R.drawable.round_solid_bg_gray);
        }


    }

    @Override
    public int getItemCount() {
        return mRatioArray.length;
    }


    public interface OnItemClickListener {
        void onItemClick(int pos, String ratio,String ratioIcon);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout parent_layout;
        public RelativeLayout ratio_layout;
        public TextView textview;
        public ImageView image;

        public ViewHolder(View view) {
            super(view);


            parent_layout = view.findViewById(R.id.parent_layout);
            ratio_layout = view.findViewById(R.id.ratio_layout);
            textview = view.findViewById(R.id.textview);
            image = view.findViewById(R.id.image);

            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // mListener is called without a null check, so setListner must be called
                    // before any tile can be tapped.
                    mListener.onItemClick(getLayoutPosition(), mRatioArray[getLayoutPosition()],mRatioImageArray[getLayoutPosition()]);
                }
            });


        }
    }
}
