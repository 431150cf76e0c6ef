/*
 * Backs a RecyclerView with a list of AudioInfo whose last entry is a slot shown as an add button,
 * while every earlier entry is shown as an audio row with a range control and an edit icon. Range
 * changes are written straight back into that row's AudioInfo. The edit icon opens
 * AudioTrimmerActivity for a result under TRIM_AUDIO, and the add button opens SelectAudio under
 * 0x300. The hosting Activity gets both results and can insert new items through
 * addAudioInfoObject.
 */
package com.fennotro.audioeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.audioeditor.audioEditing.AudioTrimmerActivity;
import com.fennotro.audioeditor.audioSelection.SelectAudio;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's own list object, so set, remove and insert here also change the
     * caller's list.
     */
    private List<AudioInfo> arrayList = new ArrayList<>();
    /**
     * Snapshot copied once in the constructor; later inserts and deletes never reach it, and it is
     * what the add button sends to SelectAudio as "data".
     */
    private ArrayList<AudioInfo> arrayListAudio = new ArrayList<>();
    private int timeLineDuration=0;
    private Activity mContext;
    /**
     * Request code under which the hosting Activity receives the trimmer's result in
     * onActivityResult.
     */
    private static int TRIM_AUDIO=1077;


    public MusicListAdapter(Context context, ArrayList<AudioInfo> arrayList,int timeLineDuration) {
        // The cast requires an Activity, because startActivityForResult and
        // overridePendingTransition are Activity methods; any other Context throws
        // ClassCastException here.
        this.mContext = (Activity) context;
        this.arrayList = arrayList;
        this.timeLineDuration=timeLineDuration;
        arrayListAudio.addAll(arrayList);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_list, parent, false);
        return new AudioListViewHolder(view,mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // Only AudioListViewHolder is ever created, so this cast always holds.
        AudioListViewHolder holder = (AudioListViewHolder) viewHolder;
        setUpListItem(holder, arrayList.get(pos),pos);
    }

    // The last row is the "add" button; all other rows show an audio item
    private void setUpListItem(AudioListViewHolder holder, AudioInfo audioInfo,int position) {

        // With 3 entries, positions 0 and 1 show audio and position 2 shows only the add button.
        if (position==arrayList.size()-1){
            holder.add_item.setVisibility(View.VISIBLE);
            holder.custom_lay.setVisibility(View.GONE);
        } else {
            holder.add_item.setVisibility(View.GONE);
            holder.custom_lay.setVisibility(View.VISIBLE);
            holder.setIcon(holder, audioInfo.getDuration(), timeLineDuration,audioInfo);
            Log.e("sizeupdate",""+arrayList.size());
            // The listener captures this bind's position and audioInfo, so thumb moves change that
            // same object.
            holder.setListeners(new AudioListViewHolder.OnValuesUpdateListener() {
                @Override
                public void onValueUpdate(int leftThumbPos, int rightThumbPos) {

                    audioInfo.setStartTime(leftThumbPos);
                    audioInfo.setEndTime(rightThumbPos);
                    // audioInfo is already changed in place; set stores it again at the bound
                    // index.
                    arrayList.set(position,audioInfo);

                    Log.e("sizeupdate",audioInfo.getStartTime()+".."+audioInfo.getEndTime()+".."+audioInfo.getCropStartTime());

                }

                @Override
                public void onDelete(int position) {
                    Log.e("position",""+position);
                    // Removes by object rather than by the callback's index, then rebinds every
                    // row so each captured position is refreshed.
                    arrayList.remove(audioInfo);
                    notifyDataSetChanged();
                }
            });
        }

        holder.add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectAudio.class);
                intent.putExtra("IsNeedRecorder", false);

                intent.putExtra("MaxNumber", 2);
                intent.putExtra("isNeedFolderList",true);
                intent.putParcelableArrayListExtra("data",arrayListAudio);
                mContext.startActivityForResult(intent, 0x300);
            }
        });

        holder.edit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AudioTrimmerActivity.class);
                intent.putExtra("audioInfo", audioInfo);
                // Sent so that the trimmer echoes it back as "audioPos" and the caller knows which
                // row was trimmed.
                intent.putExtra("audioPos",position);
                mContext.startActivityForResult(intent,TRIM_AUDIO);
                mContext.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    public void addAudioInfoObject(AudioInfo audioInfo) {
        // Inserts just before the add slot so the slot stays last: with size 3 the item goes to
        // index 2 and the slot moves to 3. An empty list gives index -1 and throws
        // IndexOutOfBoundsException.
        arrayList.add(arrayList.size()-1, audioInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
