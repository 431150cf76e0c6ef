/*
 * Shows a grid of media files, each a VideoFile stored in a list of Objects, with a Glide-loaded
 * thumbnail and the file name taken from its path. A tap or long press on the root frame turns
 * that item's path into a Uri and sends it, with the position, to the listener, which must
 * implement both callbacks. removeItem and addItem change the shared list in place and notify
 * RecyclerView of that one change, so it animates it instead of rebinding everything. Every
 * element must be a VideoFile, since each access casts to it.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennotro.audioeditor.audioSelection.VideoFile;
import com.torrolin.videoquotes.R;
import com.torrolin.videoquotes.textureutils.ImageUtils;

import java.util.List;

public class GalleryImageRecyclerAdapter extends RecyclerView.Adapter<GalleryImageRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list is kept as is and is modified directly by removeItem and addItem, so the
     * caller sees those changes.
     */
    List<Object> images;
    private OnItemClickListener mListener;
    private Context mContext;




    public GalleryImageRecyclerAdapter(final Context mContext,List<Object> images) {
        this.mContext = mContext;
        this.images = images;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout root;
        public ImageView mThumbnail;
        public TextView filename;

        public ViewHolder(View view) {
            super(view);
            root = (FrameLayout) view.findViewById(R.id.root);
            mThumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);
            filename = (TextView) view.findViewById(R.id.txtHint);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uri.parse on a bare file path gives a Uri with no scheme unless the path
                    // includes one.
                    String path = ((VideoFile)images.get(getLayoutPosition())).getPath();
                    mListener.onItemClick(getLayoutPosition(),Uri.parse(path));
                }
            });

            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String path = ((VideoFile)images.get(getLayoutPosition())).getPath();

                    mListener.onItemLongClick(getLayoutPosition(), Uri.parse(path));
                    // Consumes the long press, so lifting the finger does not fire the click too.
                    return true;
                }
            });
        }
    }

    public void setListner(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Uri uri);
        void onItemLongClick(int position, Uri uri);
    }



    @Override
    public GalleryImageRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_grid_item_gallery_thumbnail, parent, false);
        return new GalleryImageRecyclerAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GalleryImageRecyclerAdapter.ViewHolder holder, int position) {
        String path = ((VideoFile)images.get(position)).getPath();
         // Glide loads straight from the file path; thumbnail(0.1f) shows a tenth-size preview
         // first, place_holder_gallery fills the view while loading, and no_image replaces files
         // that can't be decoded.
         Glide.with(mContext)
                 .load(path)
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.place_holder_gallery)
                    .error(R.drawable.no_image)
                    .into(holder.mThumbnail);
        String fileName = ImageUtils.extractFileNameWithextension(path.toString());
        holder.filename.setText(fileName);


    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    // Remove the item at the given position from the RecyclerView
    public void removeItem(int position) {
        // The list shrinks before notifyItemRemoved, so getItemCount already agrees with the
        // change; for example, removing position 2 from five items leaves four, and the old item 3
        // becomes position 2.
        images.remove(position);
        notifyItemRemoved(position);
    }

    // Insert a copy of the first item at the top of the RecyclerView
    public void addItem(int position) {
        // The same object reference is inserted at index 0, so the list then holds it twice; on an
        // empty list get(0) throws IndexOutOfBoundsException.
        images.add(0,images.get(0));
        notifyItemInserted(0);
    }
}
