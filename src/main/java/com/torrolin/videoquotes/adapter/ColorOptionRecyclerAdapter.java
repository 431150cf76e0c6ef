/*
 * Renders colour presets, each a ColorOptionInfo, as swatches with a tinted icon and sample text
 * over a background. The background is drawn in one of three ways, chosen by the BACKGROUND_TYPE
 * string: a solid colour, a two-colour top-to-bottom gradient, or a drawable looked up by its
 * THUMB name. Tapping the swatch background sends the position and its ColorOptionInfo to the
 * listener. setSelected stores an option ID, which onBindViewHolder compares with each option's ID
 * to draw the selected border. Colour strings go through Color.parseColor, so they must be in a
 * form it accepts, such as "#RRGGBB".
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videoquotes.Constants;
import com.torrolin.videoquotes.R;
import com.torrolin.videoquotes.model.ColorOptionInfo;

import java.util.ArrayList;

public class ColorOptionRecyclerAdapter extends RecyclerView.Adapter<ColorOptionRecyclerAdapter.ViewHolder> {

    ArrayList<ColorOptionInfo> mColorOptionInfos;
    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * Holds the ID of the selected option, not its list position; -1 selects nothing as long as no
     * option carries that ID.
     */
    private int colorOptionId =-1;

    public ColorOptionRecyclerAdapter(final Context mContext,ArrayList<ColorOptionInfo> mColorOptionInfos) {
        this.mContext = mContext;
        this.mColorOptionInfos = mColorOptionInfos;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageview_bg, imageview_component;
        public TextView textview;
        public View selected_view;

        public ViewHolder(View view) {
            super(view);

            imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_component = (ImageView) view.findViewById(R.id.imageview_component);
            textview = (TextView) view.findViewById(R.id.textview);
            selected_view = view.findViewById(R.id.selected_view);



            // Only the background image carries the click listener, not the whole item view.
            imageview_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   mListener.onItemClick(getLayoutPosition(),mColorOptionInfos.get(getLayoutPosition()));
                }
            });
        }
    }

    public void setListner(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position,ColorOptionInfo colorOptionInfo);
    }
    /**
     * Rebinding every row lets the previously selected option lose its border while the new one
     * gains it.
     */
    public void setSelected(int colorOptionId){
        this.colorOptionId=colorOptionId;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_option_recycler_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ColorOptionInfo colorOptionInfo = mColorOptionInfos.get(position);

        // The same TEXT_COLOR tints the icon and colours the sample text, so both preview the text
        // colour the option applies.
        holder.imageview_component.setColorFilter(Color.parseColor(colorOptionInfo.getTEXT_COLOR()));
        holder.textview.setTextColor(Color.parseColor(colorOptionInfo.getTEXT_COLOR()));
        // The font file name comes from a string resource and is turned into a Typeface by
        // Constants, then shown in bold.
        holder.textview.setTypeface(Constants.getTextTypefaceFont(mContext,this.mContext.getResources().getString(R.string.color_recycler_font)), Typeface.BOLD);

        // A type matching none of the three strings leaves whatever background the recycled view
        // last had.
        if(colorOptionInfo.getBACKGROUND_TYPE().equals("SOLID")){
            holder.imageview_bg.setBackgroundColor(Color.parseColor(colorOptionInfo.getSOLID_COLOR()));
        } else if(colorOptionInfo.getBACKGROUND_TYPE().equals("GRADIENT")){
            // For example, START_COLOR "#FF0000" and END_COLOR "#0000FF" give red at the top
            // fading to blue at the bottom; a corner radius of zero keeps the corners square.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor(colorOptionInfo.getSTART_COLOR()), Color.parseColor(colorOptionInfo.getEND_COLOR())});
            gradientDrawable.setCornerRadius(0f);
            holder.imageview_bg.setBackground(gradientDrawable);
        } else if(colorOptionInfo.getBACKGROUND_TYPE().equals("ANIMATED")){
            // Animated options show only the still drawable named by THUMB, resolved through
            // Constants.getResourceId.
            holder.imageview_bg.setBackgroundResource( Constants.getResourceId(mContext,"drawable",colorOptionInfo.getTHUMB()));
        }

        // Both branches set the border, so a recycled view never keeps another option's selection.
        if(this.colorOptionId ==  colorOptionInfo.getID()){
            holder.selected_view.setBackgroundResource(R.drawable.selected_border);
        }else {
            holder.selected_view.setBackgroundResource(R.drawable.item_rounded_shape);
        }

    }

    @Override
    public int getItemCount() {
        return mColorOptionInfos.size();
    }
}
