/*
 * Shows template thumbnails as animated GIFs and marks one template as selected. On each bind the
 * holder's container is emptied, and a new GifDrawable is decoded from the drawable named by the
 * template's THUMB and played inside a fresh GifImageView. onViewRecycled recycles that drawable
 * when its holder is recycled. setSelected matches on template ids rather than positions and
 * rebinds every row to move the border. Taps on the container report the position and TemplateInfo
 * to the listener.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videoquotes.GLTextureView;
import com.torrolin.videoquotes.R;
import com.torrolin.videoquotes.model.TemplateInfo;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TemplateRecyclerAdapter extends RecyclerView.Adapter<TemplateRecyclerAdapter.ViewHolder> {

    private OnItemClickListener mListener;
    ArrayList<TemplateInfo> mTemplateInfos;
    private Context mContext;
    /**
     * Starts at -1, so no border is drawn unless a template has that id.
     */
    private int selectedId = -1;

    public TemplateRecyclerAdapter(Context context, ArrayList<TemplateInfo> templateInfos) {
        this.mContext = context;
        this.mTemplateInfos = templateInfos;
    }

    public void setListner(OnItemClickListener listner) {
        this.mListener = listner;
    }


    /**
     * Takes a TEMPLATE_ID, not an adapter position.
     */
    public void setSelected(int id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TemplateRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        try {
            // Plays the template's GIF thumbnail from drawable resources
            int id = mContext.getResources().getIdentifier(mTemplateInfos.get(position).getTHUMB(), "drawable", mContext.getPackageName());
            // Clears the previous GifImageView so views do not pile up in a reused holder.
            holder.rel.removeAllViews();

            // This throws if no drawable has the THUMB name or the resource can't be decoded; the
            // container then stays empty, and the border is still updated below.
            holder.gifDrawable = new GifDrawable(mContext.getResources(), id);
            GifImageView gifImageView = new GifImageView(mContext);
            gifImageView.setImageDrawable(holder.gifDrawable);
            holder.rel.addView(gifImageView);
            // Plays the animation at 70% of its normal speed.
            holder.gifDrawable.setSpeed(0.7f);
            holder.gifDrawable.start();

        } catch (Exception | Error e) {
            // Error is caught as well, so a failure such as running out of memory while decoding
            // skips the thumbnail and the bind carries on.
            e.printStackTrace();
        }


        if (mTemplateInfos.get(position).getTEMPLATE_ID() == selectedId) {
            holder.border_view.setBackgroundResource(R.drawable.selected_border);
        } else {
            holder.border_view.setBackgroundResource(R.drawable.item_rounded_shape);
        }
    }


    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Recycling frees the GIF's bitmap. The isRecycled check keeps it from being recycled
        // twice, and removing the view keeps anything from drawing the recycled drawable.
        if (holder.gifDrawable != null) {
            if (!holder.gifDrawable.isRecycled()) {
                holder.gifDrawable.recycle();
                holder.rel.removeAllViews();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mTemplateInfos.size();
    }


    public interface OnItemClickListener {
        void onItemClick(int pos, TemplateInfo templateInfo);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public GLTextureView textureView;
        public RelativeLayout rel;
        /**
         * Holds the drawable of the latest bind so onViewRecycled can free it.
         */
        public GifDrawable gifDrawable = null;
        public View border_view;

        public ViewHolder(View view) {
            super(view);
            rel = view.findViewById(R.id.rel);
            border_view = view.findViewById(R.id.border_view);

            rel.setClickable(true);
            rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mListener is called without a null check, so setListner must be called
                    // before any item can be tapped.
                    mListener.onItemClick(getLayoutPosition(), mTemplateInfos.get(getLayoutPosition()));
                }
            });

        }
    }

}
