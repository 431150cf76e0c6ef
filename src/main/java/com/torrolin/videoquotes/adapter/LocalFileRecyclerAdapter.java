/*
 * Lists audio files, held as AudioFile objects in a list of Objects, by name and highlights the
 * row whose path equals the selected path. Tapping a row casts its element to AudioFile and sends
 * it to the listener. setSelectedItem stores the new path and rebinds every row, so only the match
 * stays highlighted. Rows reuse the audio list item layout, whose text view must sit directly in a
 * RelativeLayout.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.audioeditor.audioSelection.AudioFile;
import com.torrolin.videoquotes.R;

import java.util.List;

public class LocalFileRecyclerAdapter extends RecyclerView.Adapter<LocalFileRecyclerAdapter.MyViewHolder> {

    private List<Object> files;
    private Context mContext;
    private AudioRecyclerItemClickeListener  listener;

    /**
     * Starts empty, so no row matches until a path is selected; matching is on the full path, so
     * two files with the same name are told apart.
     */
    private String selectedPath = "";
    public LocalFileRecyclerAdapter(Context context, List<Object> files) {
        this.mContext = context;
        this.files = files;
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
                    // The position is read at click time, and the cast needs every list element to
                    // be an AudioFile.
                    listener.onItemClick((AudioFile)files.get(getLayoutPosition()));
                }
            });
        }
    }

    public interface AudioRecyclerItemClickeListener {
        void onItemClick(AudioFile audioFile);
    }

    public void setAudioRecyclerItemClickeListener(AudioRecyclerItemClickeListener listener) {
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
        AudioFile file = (AudioFile)files.get(position);
        holder.mTextView.setText(file.getName());

        // Both branches set the background so a recycled row drops a highlight left from another
        // file; 0 is a fully transparent colour.
        if(file.getPath().equals(this.selectedPath)){
            ((RelativeLayout)holder.mTextView.getParent()).setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorHeader));
        }else{
            ((RelativeLayout)holder.mTextView.getParent()).setBackgroundColor(0);
        }

    }

    @Override
    public int getItemCount() {
        return files.size();
    }
    /**
     * Stores the path and rebinds every row, so the old highlight clears and the new one appears
     * in one pass.
     */
    public void  setSelectedItem(String path){
        this.selectedPath=path;
        notifyDataSetChanged();
    }
}
