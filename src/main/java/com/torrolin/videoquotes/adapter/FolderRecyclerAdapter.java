/*
 * Lists media folders, each a Directory, by name with a folder icon chosen by the FolderType given
 * at construction. Rows reuse the audio list item layout. Tapping a row passes the whole Directory
 * to the listener, which must be set before rows are tapped. setSelectedItem stores a name and
 * rebinds all rows.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.audioeditor.audioSelection.Directory;
import com.torrolin.videoquotes.R;

import java.util.ArrayList;

public class FolderRecyclerAdapter extends RecyclerView.Adapter<FolderRecyclerAdapter.MyViewHolder> {
    /**
     * Only VIDEO changes the icon in onBindViewHolder; MUSIC and IMAGE both show the music folder
     * icon.
     */
    public enum FolderType {MUSIC,VIDEO,IMAGE}
    private ArrayList<Directory> directories;
    private Context mContext;
    private FolderType mFolderType;
    private FolderRecyclerItemClickeListener  listener;

    private String selectedResName = "";
    public FolderRecyclerAdapter(Context context, ArrayList<Directory> directories,FolderType folderType) {
        this.mContext = context;
        this.directories=directories;
        this.mFolderType=folderType;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView ic_audio;
        public MyViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.txt_item);
            ic_audio = (ImageView) view.findViewById(R.id.ic_audio);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The row's position is read at click time, so after recycling it still points
                    // at the folder shown.
                    listener.onItemClick(directories.get(getLayoutPosition()));

                }
            });
        }
    }

    public interface FolderRecyclerItemClickeListener {
        void onItemClick(Directory<Object> directory);
    }

    public void setFolderRecyclerItemClickeListener(FolderRecyclerItemClickeListener listener) {
        this.listener = listener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_audio_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mTextView.setText(directories.get(position).getName());
        // The music icon is set first as the default for every row, so a recycled row always
        // starts from a known icon before VIDEO overrides it.
        holder.ic_audio.setImageResource(R.drawable.ic_music_folder);
        // For an adapter built with FolderType.VIDEO, each row ends with ic_video_folder; with
        // MUSIC or IMAGE the first setImageResource stands.
        if(mFolderType==FolderType.VIDEO){
            holder.ic_audio.setImageResource(R.drawable.ic_video_folder);

        }
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }
    /**
     * Rebinds every row through notifyDataSetChanged after storing the name.
     */
    public void  setSelectedItem(String resName){
        this.selectedResName=resName;
        notifyDataSetChanged();
    }
}
