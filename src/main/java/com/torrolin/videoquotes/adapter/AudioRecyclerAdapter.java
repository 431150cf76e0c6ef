/*
 * Shows a list of resource-name strings as rows of text and highlights the row whose name matches
 * the current selection. Each name is looked up as a string resource through
 * Constants.getResourceId when its row is bound. Tapping a row hands the raw name back to the
 * registered listener. The caller sets that listener before rows are tapped, and calls
 * setSelectedItem to move the highlight, which rebinds every row.
 */
package com.torrolin.videoquotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videoquotes.Constants;
import com.torrolin.videoquotes.R;

public class AudioRecyclerAdapter extends RecyclerView.Adapter<AudioRecyclerAdapter.MyViewHolder> {
    private String[] dataArray;
    private Context mContext;
    private AudioRecyclerItemClickeListener listener;

    /**
     * Compared with each name in onBindViewHolder; it starts empty, so no row is highlighted until
     * setSelectedItem is called.
     */
    private String selectedResName = "";
    public AudioRecyclerAdapter(Context context, String[] dataArray) {
        this.mContext = context;
        this.dataArray=dataArray;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public MyViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.txt_item);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read at click time with getLayoutPosition, so a recycled
                    // holder reports the row it shows now, not the one it was created for.
                    listener.onItemClick(dataArray[getLayoutPosition()]);

                }
            });
        }
    }

    public interface AudioRecyclerItemClickeListener {
        void onItemClick(String resName);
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
        // The shown text is the string resource named by the entry, not the entry itself, so each
        // name must match a string resource of that name.
        holder.mTextView.setText(Constants.getResourceId(mContext,"string",dataArray[position]));
        // Both branches set the background because a recycled row may still carry the highlight
        // from an earlier item; the cast needs the item layout to wrap the text view directly in a
        // RelativeLayout.
        if(dataArray[position].equals(this.selectedResName)){
            ((RelativeLayout)holder.mTextView.getParent()).setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorHeader));
        }else{
            ((RelativeLayout)holder.mTextView.getParent()).setBackgroundColor(0);
        }
    }

    @Override
    public int getItemCount() {
        return dataArray.length;
    }
    /**
     * notifyDataSetChanged rebinds all rows, so the old highlight is cleared and the new one drawn
     * in one pass.
     */
    public void  setSelectedItem(String resName){
        this.selectedResName=resName;
        notifyDataSetChanged();
    }
}
