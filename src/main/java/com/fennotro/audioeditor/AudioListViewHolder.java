/*
 * Binds one row of the list. setIcon fills in the name and the length, and places the range bar on
 * a time line of the given seconds; the row's text then follows the bar's snapped values. When the
 * user releases a thumb, the row rewrites its time line text and then passes the new start and end
 * to the listener set through setListeners. The delete button passes the row's adapter position.
 * timeLineDuration is kept per holder, so later releases format the total with the value from the
 * last setIcon call.
 */
package com.fennotro.audioeditor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarFinalValueListener;
import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import java.util.concurrent.TimeUnit;

/**
 * A row of MusicListAdapter: either the "add" button or one audio with its name, a range bar
 * placing it on the time line, the time line text, a trim (edit) and a delete button.
 */
public class AudioListViewHolder extends RecyclerView.ViewHolder {

    /**
     * These are public, unlike the other views, so code outside the holder can reach them;
     * add_item and custom_lay are the two row kinds named in the class comment.
     */
    public View add_item, custom_lay, edit_icon;
    private View delete_icon;
    private TextView txt_audio_name, txt_time_line;
    private BubbleThumbRangeSeekbar audio_range_bar;
    private Activity mActivity;
    /**
     * Total seconds of the time line, shown as the third time in txt_time_line; it stays zero
     * until setIcon runs.
     */
    private int timeLineDuration;
    private OnValuesUpdateListener listener;

    /**
     * Callbacks from the row; both are skipped while no listener is set.
     */
    public interface OnValuesUpdateListener {
        void onValueUpdate(int left, int right);

        void onDelete(int position);
    }

    public AudioListViewHolder(View view, Activity activity) {
        super(view);
        mActivity = activity;
        add_item = view.findViewById(R.id.add_item);
        custom_lay = view.findViewById(R.id.custom_lay);
        edit_icon = view.findViewById(R.id.edit_icon);
        delete_icon = view.findViewById(R.id.delete_icon);
        txt_audio_name = (TextView) view.findViewById(R.id.txt_audio_name);
        txt_time_line = (TextView) view.findViewById(R.id.txt_time_line);
        audio_range_bar = (BubbleThumbRangeSeekbar) view.findViewById(R.id.audio_range_bar);

        audio_range_bar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // The text is updated before the listener is told, so it shows the released values
                // even when no listener is set.
                setTimeLine(minValue.intValue(), maxValue.intValue());
                if (listener != null) {
                    listener.onValueUpdate(minValue.intValue(), maxValue.intValue());
                }
            }
        });

        delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it stays right after rows above were
                    // added or removed; RecyclerView gives NO_POSITION while the row is leaving
                    // the list.
                    listener.onDelete(getAdapterPosition());
                }
            }
        });
    }

    /**
     * Shows the audio's name and length and places its start and end on a time line of
     * timeLineDuration seconds.
     */
    public void setIcon(AudioListViewHolder holder, int duration, int timeLineDuration, AudioInfo audioInfo) {
        holder.timeLineDuration = timeLineDuration;
        holder.txt_audio_name.setText(mActivity.getString(R.string.audio_name_length,
                audioInfo.getAudioName(), getTimeString(duration)));
        // The bar runs from 0 to timeLineDuration in steps of one, so one unit is one second and
        // the bubble shows the same number; apply() snaps the start and end into range, e.g. an
        // end of 90 on a 60 second line becomes 60.
        holder.audio_range_bar.setMaxValue(timeLineDuration);
        holder.audio_range_bar.setDuration(timeLineDuration);
        holder.audio_range_bar.setSteps(1);
        holder.audio_range_bar.setMinStartValue(audioInfo.getStartTime());
        holder.audio_range_bar.setMaxStartValue(audioInfo.getEndTime());
        holder.audio_range_bar.apply();
        // The text is built from the bar's snapped values rather than from audioInfo, so it
        // matches what the bar shows.
        holder.setTimeLine(holder.audio_range_bar.getSelectedMinValue().intValue(),
                holder.audio_range_bar.getSelectedMaxValue().intValue());
    }

    public void setListeners(OnValuesUpdateListener listener) {
        this.listener = listener;
    }

    private void setTimeLine(int start, int end) {
        txt_time_line.setText(mActivity.getString(R.string.audio_time_line, getTimeString(start),
                getTimeString(end), getTimeString(timeLineDuration)));
    }

    /**
     * Formats seconds as hours, minutes and seconds with at least two digits each, e.g. 3725 gives
     * 01:02:05; hours do not wrap, so 100 hours prints as 100.
     */
    private static String getTimeString(int seconds) {
        return String.format("%02d:%02d:%02d", TimeUnit.SECONDS.toHours(seconds),
                TimeUnit.SECONDS.toMinutes(seconds) % 60, seconds % 60);
    }
}
